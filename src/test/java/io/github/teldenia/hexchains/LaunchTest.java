/*
 * Launches the whole game under Robolectric on a 360x640dp xxhdpi screen and checks the first
 * start. The menu must show its buttons and icon buttons and the first daily reward of 10 coins.
 * Once the game pauses, those coins must be in the preferences file. The second test opens
 * Upgrades from the menu and closes it back to the menu.
 */
package io.github.teldenia.hexchains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.screen.MenuScreen;
import io.github.teldenia.hexchains.screen.UpgradesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchTest {
    @Test
    public void startsOnTheMenuWithTheFirstDaysReward() {
        GameHost host = GameHost.launch();
        host.run(1);
        assertTrue(host.game.getScreen() instanceof MenuScreen);
        for (String text : new String[] {"Unlimited", "Short", "Upgrades", "Store", "OK"})
            assertNotNull(text, host.button(text));
        for (String style : new String[] {"help", "sound", "leaderboards", "achievements"})
            assertNotNull(style, host.iconButton(style));
        assertTrue(host.texts().contains("Daily reward: 10 coins! Come back tomorrow for 20 coins."));
        assertEquals(10, host.game.getStoreSystem().getCoins());

        host.tap(host.button("OK"), 1);
        // After pause() the prefs hold a CNS entry, and a newly built StoreSystem also reports 10.
        // This checks that the reward is read back from storage, not only held by the running
        // game's StoreSystem.
        host.game.pause();
        assertEquals(null, host.button("OK"));
        assertTrue(Gdx.app.getPreferences("hexchains.prefs").contains("CNS"));
        assertEquals(10, new io.github.teldenia.hexchains.manager.StoreSystem().getCoins());
    }

    @Test
    public void upgradesOpenBehindTheGatesAndCloseBackToTheMenu() {
        GameHost host = GameHost.launch();
        host.run(1);
        host.tap(host.button("OK"), 1);
        // The longer runs after taps that switch screens give the switch time to finish before
        // getScreen() is checked. The reward dialog is closed first, as in the test above.
        host.tap(host.button("Upgrades"), 3);
        assertTrue(host.game.getScreen() instanceof UpgradesScreen);

        host.tap(host.iconButton("close"), 3);
        assertTrue(host.game.getScreen() instanceof MenuScreen);
        assertNotNull(host.button("Unlimited"));
    }
}
