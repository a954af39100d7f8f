/*
 * Declares the ad operations the game uses: interstitials, rewarded video with an availability
 * check, and lifecycle hooks.
 */
package io.github.teldenia.hexchains;

public interface ADProvider {

    boolean isRewardedVideoAvailable();

    void loadInterstitial();

    void showInterstitial();

    void showRewarded(RewardListener rewardListener);

    void onPause();

    void onResume();

    void onDestroy();
}
