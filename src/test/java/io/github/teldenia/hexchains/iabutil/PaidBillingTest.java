/*
 * Drives purchases through the store menu with IabHelper.sPaid set, under which tapping a row
 * credits the purchase. It then checks the coin totals and premium status, and that premium leaves
 * the ad counter at zero.
 */
package io.github.teldenia.hexchains.iabutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import io.github.teldenia.hexchains.GameHost;
import io.github.teldenia.hexchains.domain.GetCoinsMenu;
import io.github.teldenia.hexchains.manager.ADManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Billing set to paid, which only test code in this package may do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PaidBillingTest {
    @After
    public void unpaid() {
        // sPaid is static, so it is reset after each test to keep it out of the others.
        IabHelper.sPaid = false;
    }

    /** Opens the store from the menu; returns its premium row and its three coin pack rows. */
    static Actor[] openStore(GameHost host) {
        host.tap(host.button("Store"), 1);
        Actor[] c = host.find(GetCoinsMenu.class).getChildren().toArray(Actor.class);
        // Children 4, 7, 10 and 13 of the menu are the rows. Any change to the menu's layout
        // shifts these indexes.
        return new Actor[] {c[4], c[7], c[10], c[13]};
    }

    @Test
    public void paidPacksCreditTheirCoinsAndPremiumGivesItsGiftOnceAndNoAds() {
        IabHelper.sPaid = true;
        GameHost host = GameHost.launchWithCoins(0);
        Actor[] rows = openStore(host);
        host.tap(rows[1], 1);
        // The packs credit 2000, 5000 and 10000 coins, giving running totals of 2000, 7000 and
        // 17000.
        assertEquals(2000, host.game.getStoreSystem().getCoins());
        host.tap(rows[2], 1);
        assertEquals(7000, host.game.getStoreSystem().getCoins());
        host.tap(rows[3], 1);
        assertEquals(17000, host.game.getStoreSystem().getCoins());
        assertTrue(host.texts().contains("17000"));

        assertFalse(host.game.isPremium());
        host.tap(rows[0], 1);
        assertTrue(host.game.isPremium());
        // Premium also adds a gift of 1000 coins.
        assertEquals(18000, host.game.getStoreSystem().getCoins());
        assertTrue(host.texts().contains("Purchased"));
        // A second premium purchase adds nothing and shows a notice, which OK closes.
        host.tap(rows[0], 1);
        assertTrue(host.texts().contains("You have already bought this."));
        host.tap(host.button("OK"), 1);
        host.key(Input.Keys.BACK);
        host.run(1);

        // Past the 20 s that ADManager waits before its first interstitial.
        GameHost.setField(ADManager.class, host.game.getAdManager(), "createTime", 0L);
        host.tap(host.button("Unlimited"), 3);
        host.key(Input.Keys.BACK);
        host.run(1);
        host.tap(host.iconButton("home"), 3);
        assertTrue(host.button("Store") != null);
        // Opening a game and going home with the wait over still leaves adsCounter at 0 while
        // premium is on.
        assertEquals(0, GameHost.getField(ADManager.class, host.game.getAdManager(), "adsCounter"));
        host.finish();

        // After a relaunch with 18000 coins, buying premium again restores it without paying the
        // gift a second time.
        host = GameHost.launchWithCoins(18000);
        rows = openStore(host);
        host.tap(rows[0], 1);
        assertTrue(host.game.isPremium());
        assertEquals(18000, host.game.getStoreSystem().getCoins());
    }
}
