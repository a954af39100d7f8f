/*
 * Checks the daily coin reward that building a CoinsRewardPopup grants. Each case writes the last
 * reward day and the streak to the preferences, builds a popup, then checks the coins added, the
 * message, and the day and streak saved back.
 */
package io.github.teldenia.hexchains.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Preferences;

import io.github.teldenia.hexchains.GameHost;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CoinsRewardPopupTest {
    /**
     * Captured when the test object is built, so restoreZone can put back any change to the
     * default zone made during a test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private GameHost host;
    private long today;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void rewardFollowsTheDaysSinceTheLastLaunch() {
        today = GameHost.noonToday();
        host = GameHost.launch();
        // Yesterday continues the streak: 8 days pays 90 now and 100 next, and from 10 days on the
        // reward stays at 100.
        assertReward(today - 1, 8, 90, 100, 9);
        assertReward(today - 1, 10, 100, 100, 11);
        // A gap of two days, or a last day after today, restarts the streak at 1 with a reward of
        // 10.
        assertReward(today - 2, 7, 10, 20, 1);
        assertReward(today + 1, 7, 10, 20, 1);

        // A second popup on the same day pays nothing, keeps the streak, and show does not attach
        // it to any parent.
        CoinsRewardPopup none = assertReward(today, 7, 0, 0, 7);
        none.show();
        assertFalse(none.hasParent());
    }

    private CoinsRewardPopup assertReward(long lastDay, int daysInRow, int reward, int next, int daysAfter) {
        Preferences prefs = host.game.getPreferences();
        // Flushed so the popup built next sees these values.
        prefs.putLong("LD", lastDay).putInteger("LT", daysInRow).flush();
        int coins = host.game.getStoreSystem().getCoins();
        CoinsRewardPopup popup = new CoinsRewardPopup();
        assertEquals(reward, host.game.getStoreSystem().getCoins() - coins);
        assertEquals("Daily reward: " + reward + " coins! Come back tomorrow for " + next + " coins.",
                popup.messageLabel.getText().toString());
        assertEquals(today, prefs.getLong("LD"));
        assertEquals(daysAfter, prefs.getInteger("LT"));
        return popup;
    }
}
