/*
 * Checks that AccomplishmentsOutbox holds pending scores and achievement ids, keeps the higher
 * score per game mode, and survives a save and load through Android shared preferences under
 * Robolectric. Each load() builds a new outbox on the same preferences, so assertions see only
 * what saveToDisk wrote. The second half removes every entry, saves and reloads to confirm nothing
 * pending is left.
 */
package io.github.teldenia.hexchains.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import io.github.teldenia.hexchains.domain.GameMode;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccomplishmentsOutboxTest {
    /**
     * libGDX's AndroidPreferences wraps the app's games.prefs file, so state written by one outbox
     * is visible to the next within the test.
     */
    private final Preferences prefs = new AndroidPreferences(
            RuntimeEnvironment.getApplication().getSharedPreferences("games.prefs", Context.MODE_PRIVATE));

    @Test
    public void keepsTheHigherScoreAndRoundTripsThroughPreferencesUntilSent() {
        AccomplishmentsOutbox outbox = new AccomplishmentsOutbox(prefs);
        // A score of 0 alone does not count as data to send.
        outbox.setScore(GameMode.SHORT, 0);
        assertFalse(outbox.hasData());
        outbox.setScore(GameMode.SHORT, 300);
        // The later, lower score is dropped: 300 is kept, not 200.
        outbox.setScore(GameMode.SHORT, 200);
        outbox.addAchievement("CHIP_5");
        outbox.addAchievement("TUTOR");
        outbox.saveToDisk();

        AccomplishmentsOutbox read = load();
        assertTrue(read.hasData());
        assertEquals(300, read.getScore(GameMode.SHORT));
        // A mode never set reads back as 0.
        assertEquals(0, read.getScore(GameMode.UNLIMITED));
        assertEquals(new HashSet<>(Arrays.asList("CHIP_5", "TUTOR")), read.getAchievementIds());

        read.removeScoreResult(GameMode.SHORT);
        read.removeAchievement("CHIP_5");
        read.removeAchievement("TUTOR");
        read.saveToDisk();
        AccomplishmentsOutbox sent = load();
        assertFalse(sent.hasData());
        assertEquals(0, sent.getScore(GameMode.SHORT));
        assertTrue(sent.getAchievementIds().isEmpty());
    }

    private AccomplishmentsOutbox load() {
        AccomplishmentsOutbox outbox = new AccomplishmentsOutbox(prefs);
        // Every GameMode is passed, so scores of all modes are read back.
        outbox.loadFromDisk(GameMode.values());
        return outbox;
    }
}
