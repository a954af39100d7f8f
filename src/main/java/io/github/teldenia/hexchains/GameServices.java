/*
 * Platform-neutral contract for achievement display and unlocking and per-mode leaderboard scores.
 */
package io.github.teldenia.hexchains;

import io.github.teldenia.hexchains.domain.GameMode;

public interface GameServices {

	void showAchievements();

	void showLeaderboards();

	void unlockAchievement(String key);

	void submitScore(GameMode mode, int score);

}
