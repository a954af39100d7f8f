/*
 * Reports scores and achievements to Google Play Games through GameHelper, and queues anything it
 * cannot send in an AccomplishmentsOutbox kept in preferences. The constructor builds the
 * achievement key map, loads the outbox, and registers a listener. On sign-in success that
 * listener runs a pending callback and flushes the outbox. submitScore and unlockAchievement send
 * at once when signed in, and fall back to the outbox when signed out or when the service reports
 * failure; a success removes the matching outbox entry. The host activity must forward onStart,
 * onStop, onPause and onActivityResult so GameHelper keeps its connection and the outbox is saved.
 */
package io.github.teldenia.hexchains;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;
import com.google.example.games.basegameutils.GameHelper;

import io.github.teldenia.hexchains.domain.GameMode;
import io.github.teldenia.hexchains.manager.AchievementsManager.Achievement;
import io.github.teldenia.hexchains.util.AccomplishmentsOutbox;

import java.util.HashMap;
import java.util.Map;

public class AndroidGameServicesImpl implements AndroidGameServices {

	 /**
	  * Action to run once after the next successful sign-in. It is cleared after running so a
	  * later sign-in does not repeat it. Only one is held: calling signIn again before success
	  * replaces it, and a failed sign-in leaves it in place.
	  */
	 Runnable signInCallback = null;

	final Activity activity;
	final GameHelper gameHelper;
	/**
	 * Unsent scores and achievement keys; written to disk only from onPause.
	 */
	AccomplishmentsOutbox outbox;

	/**
	 * Achievement enum names mapped to Play Games IDs read from string resources; filled once in
	 * the constructor.
	 */
	private Map<String, String> achievementIds = new HashMap<String, String>();
	/**
	 * When true, logDebug writes to logcat and also shows each message as a toast.
	 */
	private boolean debug = false;

	public AndroidGameServicesImpl(Activity activity) {

		this.activity = activity;
		// Must follow the activity assignment, since the map is read from the activity's
		// resources.
		fillAchievementsMap();

		gameHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
		gameHelper.enableDebugLog(debug);
		gameHelper.setMaxAutoSignInAttempts(1);

		outbox = new AccomplishmentsOutbox(Gdx.app.getPreferences("games.prefs"));

		// Loads saved entries for every GameMode before setup, so a sign-in that succeeds during
		// setup already sees them.
		outbox.loadFromDisk(GameMode.values());

		gameHelper.setup(new GameHelper.GameHelperListener() {
			public void onSignInFailed() {
				logDebug("sign in failed");
			}

			public void onSignInSucceeded() {
				logDebug("sign in succeeded");
				if (signInCallback != null) {
					signInCallback.run();
					signInCallback = null;
				}
				if (outbox.hasData()) {
					logDebug("sending data from outbox");
					sendDataFromOutbox();
				}
			}
		});

		logDebug("game services created");
	}

	/**
	 * Stores the callback first, then starts the user-initiated sign-in on the UI thread. The
	 * callback runs later from onSignInSucceeded. The catch covers only posting the runnable; a
	 * sign-in failure arrives through onSignInFailed instead.
	 */
	public void signIn(Runnable callback) {
		logDebug("signing in to game services");
		signInCallback = callback;
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});

		} catch (Exception e) {
			logDebug("Log in failed: " + e.getMessage());
		}

	}

	public boolean isSignedIn() {
		logDebug("check for sign in: " + gameHelper.isSignedIn());
		return gameHelper.isSignedIn();

	}

	@Override
	public void submitScore(final GameMode mode, final int score) {
		// Scores of zero or below are neither sent nor queued.
		if (score > 0) {
			if (isSignedIn()) {
				logDebug("submiting data to lederboards: score = " + score);
				String id = "";
				// Only UNLIMITED and SHORT have leaderboard IDs; any other mode returns without
				// sending or queueing.
				switch (mode) {
				case UNLIMITED:
					id = activity.getString(R.string.leaderboard_unlimited);
					break;
				case SHORT:
					id = activity.getString(R.string.leaderboard_short);
					break;

				default:
					return;
				}
				// The result arrives asynchronously. On failure the score goes to the outbox so
				// the next sign-in retries it; on success any queued score for that mode is
				// removed. Example: submitScore(SHORT, 120) while signed out stores 120; after
				// sign-in the flush calls submitScore(SHORT, 120), and success clears it.
				PendingResult<SubmitScoreResult> pr = Games.Leaderboards.submitScoreImmediate(gameHelper.getApiClient(), id, score);
				pr.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
					@Override
					public void onResult(SubmitScoreResult result) {
						if (result.getStatus().isSuccess()) {
							logDebug("score submitted successfully");
							outbox.removeScoreResult(mode);
						} else {
							outbox.setScore(mode, score);
						}
					}
				});
			} else {
				logDebug("saving data to outbox: score = " + score);
				outbox.setScore(mode, score);
			}
		}
	}

	@Override
	public void unlockAchievement(final String key) {
		if (isSignedIn()) {
			logDebug("submiting data to lederboards: achievement key = " + key);
			// Keys with no mapping or an empty ID are dropped without being queued, even when
			// signed in.
			String id = achievementIds.get(key);
			if (id != null && !id.equals("")) {
				PendingResult<UpdateAchievementResult> pr = Games.Achievements.unlockImmediate(gameHelper.getApiClient(), id);
				pr.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
					@Override
					public void onResult(UpdateAchievementResult result) {
						if (result.getStatus().isSuccess()) {
							logDebug("achievement submitted successfully");
							outbox.removeAchievement(key);
						} else {
							logDebug("achievement not submitted, saving to outbox");
							outbox.addAchievement(key);
						}
					}
				});
			}
		} else {
			// Signed out, the key is queued even if it has no mapped ID; the flush then drops it
			// once signed in.
			logDebug("saving achievement to outbox: key = " + key);
			outbox.addAchievement(key);
		}
	}

	@Override
	public void showLeaderboards() {
		// When signed out, this starts sign-in with a callback that calls this method again, so
		// the leaderboards open after sign-in succeeds. If sign-in fails, nothing is shown.
		if (isSignedIn()) {
			logDebug("showing leaderboards");
			activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), 100);
		} else {
			logDebug("showing leaderboards: not signed in, try to sign in");
			signIn(new Runnable() {
				@Override
				public void run() {
					showLeaderboards();
				}
			});
		}
	}

	@Override
	public void showAchievements() {
		if (isSignedIn()) {
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 100);
		} else {
			// Same deferred retry as showLeaderboards: the achievements screen opens only after
			// sign-in succeeds.
			signIn(new Runnable() {
				@Override
				public void run() {
					showAchievements();
				}
			});
		}
	}

	@Override
	public void onStart(Activity activity) {
		gameHelper.onStart(activity);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		// Saving on pause lets loadFromDisk restore queued entries the next time this class is
		// constructed.
		outbox.saveToDisk();

	}

	@Override
	public void onStop() {
		gameHelper.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so GameHelper can process sign-in resolution results before the
		// disconnect check.
		gameHelper.onActivityResult(requestCode, resultCode, data);
		// reconnect required: drop the stale connection
		if (resultCode == 10001) {
			if (isSignedIn()) {
				gameHelper.disconnect();
			}
		}
	}

	/**
	 * Replays queued entries through submitScore and unlockAchievement, so each one is checked for
	 * sign-in again. It is also requeued on failure or removed on success by those methods'
	 * callbacks. It runs from the sign-in success listener.
	 */
	final void sendDataFromOutbox() {
		for (GameMode mode : GameMode.values()) {
			if (outbox.getScore(mode) > 0) {
				submitScore(mode, outbox.getScore(mode));
			}
		}

		for (String id : outbox.getAchievementIds()) {
			unlockAchievement(id);
		}
	}

	/**
	 * Does nothing unless debug is set. The toast is posted to the UI thread, so this can be
	 * called from callbacks off that thread.
	 */
	final void logDebug(final String log) {
		if (debug) {
			Log.d("HexChainsGPG", log);
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, log, Toast.LENGTH_LONG).show();

				}
			});

		}
	}

	/**
	 * Keys are Achievement constant names, so callers of unlockAchievement must pass those names;
	 * an enum constant missing here is silently ignored when signed in.
	 */
	private void fillAchievementsMap() {
		achievementIds.put(Achievement.TUTOR.name(), activity.getString(R.string.achievement_tutorial_passed));
		achievementIds.put(Achievement.CHIP_5.name(), activity.getString(R.string.achievement_chip_5));
		achievementIds.put(Achievement.CHIP_6.name(), activity.getString(R.string.achievement_chip_6));
		achievementIds.put(Achievement.CHIP_7.name(), activity.getString(R.string.achievement_chip_7));
		achievementIds.put(Achievement.CHIP_8.name(), activity.getString(R.string.achievement_chip_8));
		achievementIds.put(Achievement.CHIP_9.name(), activity.getString(R.string.achievement_chip_9));
		achievementIds.put(Achievement.CHIP_10.name(), activity.getString(R.string.achievement_chip_10));
		achievementIds.put(Achievement.CHIP_11.name(), activity.getString(R.string.achievement_chip_11));
		achievementIds.put(Achievement.CHIP_12.name(), activity.getString(R.string.achievement_chip_12));
		achievementIds.put(Achievement.CHIP_13.name(), activity.getString(R.string.achievement_chip_13));
		achievementIds.put(Achievement.CHIP_14.name(), activity.getString(R.string.achievement_chip_14));
		achievementIds.put(Achievement.CHIP_15.name(), activity.getString(R.string.achievement_chip_15));
		achievementIds.put(Achievement.CHIP_16.name(), activity.getString(R.string.achievement_chip_16));
		achievementIds.put(Achievement.CHIP_17.name(), activity.getString(R.string.achievement_chip_17));
		achievementIds.put(Achievement.CHIP_18.name(), activity.getString(R.string.achievement_chip_18));
		achievementIds.put(Achievement.CHIP_19.name(), activity.getString(R.string.achievement_chip_19));
		achievementIds.put(Achievement.CHIP_20.name(), activity.getString(R.string.achievement_chip_20));
		achievementIds.put(Achievement.CHIP_21.name(), activity.getString(R.string.achievement_chip_21));
		achievementIds.put(Achievement.CHIP_22.name(), activity.getString(R.string.achievement_chip_22));
		achievementIds.put(Achievement.CHIP_23.name(), activity.getString(R.string.achievement_chip_23));
		achievementIds.put(Achievement.CHIP_24.name(), activity.getString(R.string.achievement_chip_24));
		achievementIds.put(Achievement.CHIP_25.name(), activity.getString(R.string.achievement_chip_25));
		achievementIds.put(Achievement.CHAIN_7.name(), activity.getString(R.string.achievement_7chain));
		achievementIds.put(Achievement.CHAIN_8.name(), activity.getString(R.string.achievement_8chain));
		achievementIds.put(Achievement.CHAIN_9.name(), activity.getString(R.string.achievement_9chain));
		achievementIds.put(Achievement.CHAIN_10.name(), activity.getString(R.string.achievement_10chain));
		achievementIds.put(Achievement.CHAIN_11.name(), activity.getString(R.string.achievement_11chain));
		achievementIds.put(Achievement.CHAIN_12.name(), activity.getString(R.string.achievement_12chain));
		achievementIds.put(Achievement.CHAIN_13.name(), activity.getString(R.string.achievement_13chain));
		achievementIds.put(Achievement.CHAIN_14.name(), activity.getString(R.string.achievement_14chain));
		achievementIds.put(Achievement.CHAIN_15.name(), activity.getString(R.string.achievement_15chain));
		achievementIds.put(Achievement.CHAIN_16.name(), activity.getString(R.string.achievement_16chain));
		achievementIds.put(Achievement.CHAIN_17.name(), activity.getString(R.string.achievement_17chain));
		achievementIds.put(Achievement.CHAIN_18.name(), activity.getString(R.string.achievement_18chain));
		achievementIds.put(Achievement.CHAIN_19.name(), activity.getString(R.string.achievement_19chain));
		achievementIds.put(Achievement.CHAIN_20.name(), activity.getString(R.string.achievement_20chain));
		achievementIds.put(Achievement.CHAIN_21.name(), activity.getString(R.string.achievement_21chain));
		achievementIds.put(Achievement.CHAIN_22.name(), activity.getString(R.string.achievement_22chain));
		achievementIds.put(Achievement.CHAIN_23.name(), activity.getString(R.string.achievement_23chain));
		achievementIds.put(Achievement.CHAIN_24.name(), activity.getString(R.string.achievement_24chain));
		achievementIds.put(Achievement.CHAIN_25.name(), activity.getString(R.string.achievement_25chain));
		achievementIds.put(Achievement.CHAIN_26.name(), activity.getString(R.string.achievement_26chain));
		achievementIds.put(Achievement.CHAIN_27.name(), activity.getString(R.string.achievement_27chain));
		achievementIds.put(Achievement.CHAIN_28.name(), activity.getString(R.string.achievement_28chain));
		achievementIds.put(Achievement.CHAIN_29.name(), activity.getString(R.string.achievement_29chain));
		achievementIds.put(Achievement.CHAIN_30.name(), activity.getString(R.string.achievement_30chain));
		achievementIds.put(Achievement.COMBO_2.name(), activity.getString(R.string.achievement_2_chains_combo));
		achievementIds.put(Achievement.COMBO_3.name(), activity.getString(R.string.achievement_3_chains_combo));
		achievementIds.put(Achievement.COMBO_4.name(), activity.getString(R.string.achievement_4_chains_combo));
		achievementIds.put(Achievement.COMBO_5.name(), activity.getString(R.string.achievement_5_chains_combo));
		achievementIds.put(Achievement.COMBO_6.name(), activity.getString(R.string.achievement_6_chains_combo));
		achievementIds.put(Achievement.COMBO_7.name(), activity.getString(R.string.achievement_7_chains_combo));
		achievementIds.put(Achievement.COMBO_8.name(), activity.getString(R.string.achievement_8_chains_combo));
		achievementIds.put(Achievement.COMBO_9.name(), activity.getString(R.string.achievement_9_chains_combo));
		achievementIds.put(Achievement.EMPTY_100.name(), activity.getString(R.string.achievement_empty_100));
		achievementIds.put(Achievement.EMPTY_200.name(), activity.getString(R.string.achievement_empty_200));
		achievementIds.put(Achievement.EMPTY_300.name(), activity.getString(R.string.achievement_empty_300));
		achievementIds.put(Achievement.EMPTY_400.name(), activity.getString(R.string.achievement_empty_400));
		achievementIds.put(Achievement.EMPTY_500.name(), activity.getString(R.string.achievement_empty_500));
		achievementIds.put(Achievement.EMPTY_1000.name(), activity.getString(R.string.achievement_empty_1000));
	}
}
