/*
 * Runs the real activity through GameHost to check two start-up behaviours: the back key on the
 * menu finishes at once unless the stored launch count makes the rate dialog due, and the daily
 * reward computed from stored preferences. Each test writes the shared preferences the game reads,
 * and noonToday() moves the default time zone, which restoreZone() puts back after every test.
 */
package io.github.teldenia.hexchains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExitAndRewardTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("hexchains.prefs", Context.MODE_PRIVATE);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void backOnTheMenuExitsAtOnceUntilTheRateDialogIsDue() {
        GameHost host = GameHost.launchOnMenu();
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.activity.isFinishing());
        // One launch has been counted, so LAUNCH_TIMES reads 1.
        assertEquals(1, prefs.getInt("LAUNCH_TIMES", 0));
        host.finish();

        // With the count preset to 4 before this launch, the back key shows the rate dialog
        // instead of finishing.
        prefs.edit().putInt("LAUNCH_TIMES", 4).commit();
        host = GameHost.launchOnMenu();
        host.key(KeyEvent.KEYCODE_BACK);
        // One second of frames lets the dialog appear before its labels are read.
        host.run(1);
        assertFalse(host.activity.isFinishing());
        assertTrue(host.texts().contains("Enjoying Hex Chains? Please rate it. Thank you!"));
        host.tap(host.button("Rate now"), 1);
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=io.github.teldenia.hexchains", store.getDataString());
        // Tapping Rate now both opens the store page and finishes the activity.
        assertTrue(host.activity.isFinishing());
        host.finish();

        // Once the dialog has been answered, back on a later launch exits at once again.
        host = GameHost.launchOnMenu();
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void dailyRewardGrowsOnTheNextDayAndComesOnceADay() {
        long today = GameHost.noonToday();
        // LD set one day before today, with LT at 3, makes this launch pay 40 coins and promise 50
        // for tomorrow.
        prefs.edit().putLong("LD", today - 1).putInt("LT", 3).commit();
        GameHost host = GameHost.launch();
        host.run(1);
        assertTrue(host.texts().contains("Daily reward: 40 coins! Come back tomorrow for 50 coins."));
        assertEquals(40, host.game.getStoreSystem().getCoins());
        host.tap(host.button("OK"), 1);
        host.finish();

        host = GameHost.launch();
        host.run(1);
        // A second launch on the same day shows no reward popup, and the balance stays at 40.
        assertNull(host.button("OK"));
        assertEquals(40, host.game.getStoreSystem().getCoins());
    }
}
