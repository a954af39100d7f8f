/*
 * Unlocks game-service achievements from gameplay events, passing each Achievement constant's
 * name() as the identifier. Most unlocks go through unlockIfNotUnlocked, which keeps a boolean
 * flag per achievement in the shared Preferences so the service is called once per flag. The
 * empty-erase achievements instead key off a persisted running counter. Event methods ignore
 * values outside the ranges they handle.
 */
package io.github.teldenia.hexchains.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import io.github.teldenia.hexchains.HexChains;

public class AchievementsManager {
    private Preferences preferences;
    /**
     * Running total of emptyErased calls, loaded from the "EMPTY" preference (0 when the key is
     * absent in libGDX Preferences) and written back on every increment.
     */
    private int emptyCount;

    private final HexChains game = (HexChains) Gdx.app.getApplicationListener();

    public AchievementsManager() {
        preferences = game.getPreferences();
        emptyCount  = preferences.getInteger("EMPTY");
    }

    /**
     * Uses the flag key "TUT_PASSED", so only the first call reaches the game service.
     */
    public void tutorPassed() {
        unlockIfNotUnlocked(Achievement.TUTOR, "TUT_PASSED");
    }

    /**
     * Handles chip values 5 to 25; the guard returns early for anything outside that range, and
     * each value inside it maps to its own CHIP_n constant and "Cn" flag key, e.g. 12 unlocks
     * CHIP_12 under "C12".
     */
    public void newChipNumber(int num) {
        if(num < 5 || num > 25)
            return;

        switch (num) {
            case 5:  unlockIfNotUnlocked(Achievement.CHIP_5,  "C5");  break;
            case 6:  unlockIfNotUnlocked(Achievement.CHIP_6,  "C6");  break;
            case 7:  unlockIfNotUnlocked(Achievement.CHIP_7,  "C7");  break;
            case 8:  unlockIfNotUnlocked(Achievement.CHIP_8,  "C8");  break;
            case 9:  unlockIfNotUnlocked(Achievement.CHIP_9,  "C9");  break;
            case 10: unlockIfNotUnlocked(Achievement.CHIP_10, "C10"); break;
            case 11: unlockIfNotUnlocked(Achievement.CHIP_11, "C11"); break;
            case 12: unlockIfNotUnlocked(Achievement.CHIP_12, "C12"); break;
            case 13: unlockIfNotUnlocked(Achievement.CHIP_13, "C13"); break;
            case 14: unlockIfNotUnlocked(Achievement.CHIP_14, "C14"); break;
            case 15: unlockIfNotUnlocked(Achievement.CHIP_15, "C15"); break;
            case 16: unlockIfNotUnlocked(Achievement.CHIP_16, "C16"); break;
            case 17: unlockIfNotUnlocked(Achievement.CHIP_17, "C17"); break;
            case 18: unlockIfNotUnlocked(Achievement.CHIP_18, "C18"); break;
            case 19: unlockIfNotUnlocked(Achievement.CHIP_19, "C19"); break;
            case 20: unlockIfNotUnlocked(Achievement.CHIP_20, "C20"); break;
            case 21: unlockIfNotUnlocked(Achievement.CHIP_21, "C21"); break;
            case 22: unlockIfNotUnlocked(Achievement.CHIP_22, "C22"); break;
            case 23: unlockIfNotUnlocked(Achievement.CHIP_23, "C23"); break;
            case 24: unlockIfNotUnlocked(Achievement.CHIP_24, "C24"); break;
            case 25: unlockIfNotUnlocked(Achievement.CHIP_25, "C25"); break;
        }
    }

    /**
     * Handles chain lengths 7 to 30; below 7 the guard returns, and values above 30 match no case
     * and do nothing, e.g. 31 unlocks nothing.
     */
    public void chipsMatched(int amount) {
        if(amount < 7)
           return;

        switch (amount) {
            case 7:  unlockIfNotUnlocked(Achievement.CHAIN_7,  "CH7");  break;
            case 8:  unlockIfNotUnlocked(Achievement.CHAIN_8,  "CH8");  break;
            case 9:  unlockIfNotUnlocked(Achievement.CHAIN_9,  "CH9");  break;
            case 10: unlockIfNotUnlocked(Achievement.CHAIN_10, "CH10"); break;
            case 11: unlockIfNotUnlocked(Achievement.CHAIN_11, "CH11"); break;
            case 12: unlockIfNotUnlocked(Achievement.CHAIN_12, "CH12"); break;
            case 13: unlockIfNotUnlocked(Achievement.CHAIN_13, "CH13"); break;
            case 14: unlockIfNotUnlocked(Achievement.CHAIN_14, "CH14"); break;
            case 15: unlockIfNotUnlocked(Achievement.CHAIN_15, "CH15"); break;
            case 16: unlockIfNotUnlocked(Achievement.CHAIN_16, "CH16"); break;
            case 17: unlockIfNotUnlocked(Achievement.CHAIN_17, "CH17"); break;
            case 18: unlockIfNotUnlocked(Achievement.CHAIN_18, "CH18"); break;
            case 19: unlockIfNotUnlocked(Achievement.CHAIN_19, "CH19"); break;
            case 20: unlockIfNotUnlocked(Achievement.CHAIN_20, "CH20"); break;
            case 21: unlockIfNotUnlocked(Achievement.CHAIN_21, "CH21"); break;
            case 22: unlockIfNotUnlocked(Achievement.CHAIN_22, "CH22"); break;
            case 23: unlockIfNotUnlocked(Achievement.CHAIN_23, "CH23"); break;
            case 24: unlockIfNotUnlocked(Achievement.CHAIN_24, "CH24"); break;
            case 25: unlockIfNotUnlocked(Achievement.CHAIN_25, "CH25"); break;
            case 26: unlockIfNotUnlocked(Achievement.CHAIN_26, "CH26"); break;
            case 27: unlockIfNotUnlocked(Achievement.CHAIN_27, "CH27"); break;
            case 28: unlockIfNotUnlocked(Achievement.CHAIN_28, "CH28"); break;
            case 29: unlockIfNotUnlocked(Achievement.CHAIN_29, "CH29"); break;
            case 30: unlockIfNotUnlocked(Achievement.CHAIN_30, "CH30"); break;
        }
    }

    /**
     * Handles combos 2 to 9; a combo of 1 or less returns early, and 10 or more matches no case.
     */
    public void chainCombo(int combo) {
        if(combo < 2)
            return;

        switch (combo) {
            case 2: unlockIfNotUnlocked(Achievement.COMBO_2, "CM2"); break;
            case 3: unlockIfNotUnlocked(Achievement.COMBO_3, "CM3"); break;
            case 4: unlockIfNotUnlocked(Achievement.COMBO_4, "CM4"); break;
            case 5: unlockIfNotUnlocked(Achievement.COMBO_5, "CM5"); break;
            case 6: unlockIfNotUnlocked(Achievement.COMBO_6, "CM6"); break;
            case 7: unlockIfNotUnlocked(Achievement.COMBO_7, "CM7"); break;
            case 8: unlockIfNotUnlocked(Achievement.COMBO_8, "CM8"); break;
            case 9: unlockIfNotUnlocked(Achievement.COMBO_9, "CM9"); break;
        }
    }

    /**
     * Flushes on every call so the count survives a restart. Unlocks fire only on exact counts,
     * and because the counter rises by one, each threshold is hit once as the stored count climbs:
     * the 100th call unlocks EMPTY_100, and calls 101 to 199 unlock nothing. These unlocks bypass
     * the flag keys, so no per-achievement record is kept for them.
     */
    public void emptyErased() {
        emptyCount++;
        preferences.putInteger("EMPTY", emptyCount);
        preferences.flush();

        switch (emptyCount) {
            case 100:  game.getGameServices().unlockAchievement(Achievement.EMPTY_100.name());  break;
            case 200:  game.getGameServices().unlockAchievement(Achievement.EMPTY_200.name());  break;
            case 300:  game.getGameServices().unlockAchievement(Achievement.EMPTY_300.name());  break;
            case 400:  game.getGameServices().unlockAchievement(Achievement.EMPTY_400.name());  break;
            case 500:  game.getGameServices().unlockAchievement(Achievement.EMPTY_500.name());  break;
            case 1000: game.getGameServices().unlockAchievement(Achievement.EMPTY_1000.name()); break;
        }
    }

    /**
     * Flag keys default to false when missing, so the first sighting triggers the unlock. The flag
     * is written and flushed right after the service call, so later calls with the same key skip
     * the service. Keys must stay distinct per achievement, since a shared key would block the
     * second one.
     */
    private void unlockIfNotUnlocked(Achievement achievement, String prefKey) {
        if(!preferences.getBoolean(prefKey)) {
            game.getGameServices().unlockAchievement(achievement.name());
            preferences.putBoolean(prefKey, true);
            preferences.flush();
        }
    }

    /**
     * Constant names double as the achievement identifiers sent to game services via name(), so
     * renaming a constant changes the identifier sent.
     */
    public enum Achievement {
        TUTOR,
        CHIP_5,
        CHIP_6,
        CHIP_7,
        CHIP_8,
        CHIP_9,
        CHIP_10,
        CHIP_11,
        CHIP_12,
        CHIP_13,
        CHIP_14,
        CHIP_15,
        CHIP_16,
        CHIP_17,
        CHIP_18,
        CHIP_19,
        CHIP_20,
        CHIP_21,
        CHIP_22,
        CHIP_23,
        CHIP_24,
        CHIP_25,
        CHAIN_7,
        CHAIN_8,
        CHAIN_9,
        CHAIN_10,
        CHAIN_11,
        CHAIN_12,
        CHAIN_13,
        CHAIN_14,
        CHAIN_15,
        CHAIN_16,
        CHAIN_17,
        CHAIN_18,
        CHAIN_19,
        CHAIN_20,
        CHAIN_21,
        CHAIN_22,
        CHAIN_23,
        CHAIN_24,
        CHAIN_25,
        CHAIN_26,
        CHAIN_27,
        CHAIN_28,
        CHAIN_29,
        CHAIN_30,
        COMBO_2,
        COMBO_3,
        COMBO_4,
        COMBO_5,
        COMBO_6,
        COMBO_7,
        COMBO_8,
        COMBO_9,
        EMPTY_100,
        EMPTY_200,
        EMPTY_300,
        EMPTY_400,
        EMPTY_500,
        EMPTY_1000
    }
}
