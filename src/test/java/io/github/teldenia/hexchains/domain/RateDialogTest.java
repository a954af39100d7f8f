/*
 * Checks when RateDialog is due, from its stored launch count, install date and refusal flag, and
 * what its Later and Don't like buttons store.
 */
package io.github.teldenia.hexchains.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;

import io.github.teldenia.hexchains.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RateDialogTest {
    /**
     * Milliseconds in a day and in a minute. The minute puts the install date just inside or just
     * past five days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L, MINUTE = 60 * 1000L;

    @Test
    public void dueFromTheFifthExitOrFiveDaysAfterTheFirstUntilRefused() {
        GameHost host = GameHost.launch();
        Preferences prefs = host.game.getPreferences();
        prefs.putLong("INSTALL_DATE", System.currentTimeMillis() - 5 * DAY + MINUTE).putInteger("LAUNCH_TIMES", 3).flush();
        // Only the stored count changes between these two calls, so the first call must raise it:
        // the first is not due and the second is.
        assertFalse(new RateDialog().shouldShowRateDialog());
        assertTrue(new RateDialog().shouldShowRateDialog());

        prefs.putLong("INSTALL_DATE", System.currentTimeMillis() - 5 * DAY - MINUTE).putInteger("LAUNCH_TIMES", 0).flush();
        // Past five days since install, the dialog is due even with a count of 0.
        assertTrue(new RateDialog().shouldShowRateDialog());

        prefs.putBoolean("DONT_SHOW_RATE", true).flush();
        // The refusal flag overrides both. The count stays at 1 after this call, so a refused
        // check does not raise it.
        assertFalse(new RateDialog().shouldShowRateDialog());
        assertEquals(1, prefs.getInteger("LAUNCH_TIMES"));
    }

    @Test
    public void laterStartsTheCountAgainAndDontLikeStopsAsking() {
        GameHost host = GameHost.launch();
        Preferences prefs = host.game.getPreferences();
        prefs.putInteger("LAUNCH_TIMES", 4).flush();
        new RateDialog().show();
        host.run(1);
        host.tap(host.button("Later"), 1);
        // Either button also finishes the activity.
        assertTrue(host.activity.isFinishing());
        // Later removes both the count and the install date, so the dialog is not due until they
        // build up again.
        assertFalse(prefs.contains("LAUNCH_TIMES"));
        assertFalse(prefs.contains("INSTALL_DATE"));
        assertFalse(new RateDialog().shouldShowRateDialog());
        host.finish();

        host = GameHost.launch();
        prefs = host.game.getPreferences();
        prefs.putInteger("LAUNCH_TIMES", 4).flush();
        new RateDialog().show();
        host.run(1);
        host.tap(host.button("Don't like"), 1);
        assertTrue(host.activity.isFinishing());
        assertTrue(prefs.getBoolean("DONT_SHOW_RATE"));
        prefs.putInteger("LAUNCH_TIMES", 10).flush();
        // Once refused, even a count of 10 does not make it due.
        assertFalse(new RateDialog().shouldShowRateDialog());
    }
}
