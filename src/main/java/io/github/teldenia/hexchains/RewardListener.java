package io.github.teldenia.hexchains;

/** Listener notified when a reward is granted. */
public interface RewardListener {
	
	public void onRewarded(int reward);
}
