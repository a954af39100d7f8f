/*
 * Buys items on the Upgrades screen and checks their cost, the refusals and that unlocks persist.
 * It then checks that the Fourth card and +6 chips upgrades change a Short game. Items are
 * collected by walking the stage after the screen opens, so list index follows stage order. Index
 * 3 is the Fourth card, costing 4000, and index 4 is +6 chips.
 */
package io.github.teldenia.hexchains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import io.github.teldenia.hexchains.domain.CardHolder;
import io.github.teldenia.hexchains.domain.PurchasableItem;
import io.github.teldenia.hexchains.domain.UpgradeItem;
import io.github.teldenia.hexchains.domain.cards.Card;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UpgradesTest {

    /** Opens the Upgrades screen and returns its items in list order. */
    static List<UpgradeItem> openUpgrades(GameHost host) {
        // The run of 3 after the tap lets the screen switch finish before the stage is walked.
        host.tap(host.button("Upgrades"), 3);
        List<UpgradeItem> items = new ArrayList<>();
        // Visits every actor under the stage root and keeps only UpgradeItems, in the order the
        // walk meets them.
        for (Actor a : GameHost.actors(host.game.getStage().getRoot()))
            if (a instanceof UpgradeItem) items.add((UpgradeItem) a);
        return items;
    }

    @Test
    public void unlockingAnItemPaysForItAndSurvivesARelaunch() {
        GameHost host = GameHost.launchWithCoins(5000);
        List<UpgradeItem> items = openUpgrades(host);
        assertEquals(7, items.size());
        List<String> texts = host.texts();
        for (String text : new String[] {"Erase card", "+2 card", "Match card", "Fourth card", "+6 chips",
                "+12 chips", "+24 chips", "1000", "2000", "3000", "4000", "8000"})
            assertTrue(text, texts.contains(text));

        host.tap(items.get(3), 1);
        // 5000 − 4000 = 1000, so the Fourth card costs 4000.
        assertEquals(1000, host.game.getStoreSystem().getCoins());
        assertTrue(host.game.getStoreSystem().isUnlocked(PurchasableItem.FOUR_CARDS));
        assertTrue(host.texts().contains("Unlocked"));

        host.tap(items.get(4), 1);
        // With 1000 coins the +6 chips item is refused, and neither the coins nor the unlock
        // change.
        assertTrue(host.texts().contains("Not enough coins!"));
        assertFalse(host.game.getStoreSystem().isUnlocked(PurchasableItem.SHORT_ADD_6));
        assertEquals(1000, host.game.getStoreSystem().getCoins());
        host.finish();

        // This launch sets only 1000 coins, yet FOUR_CARDS is still unlocked, so the unlock was
        // stored across the relaunch.
        host = GameHost.launchWithCoins(1000);
        assertTrue(host.game.getStoreSystem().isUnlocked(PurchasableItem.FOUR_CARDS));
        items = openUpgrades(host);
        host.tap(items.get(3), 1);
        // Buying an unlocked item again is refused and takes no coins.
        assertTrue(host.texts().contains("You have already unlocked this."));
        assertEquals(1000, host.game.getStoreSystem().getCoins());
    }

    @Test
    public void fourCardsAddsAHolderPlaceAndShortAddsRaiseTheShortLimit() {
        GameHost host = GameHost.launchWithCoins(6000);
        List<UpgradeItem> items = openUpgrades(host);
        // 6000 pays 4000 for the Fourth card and leaves 2000 for +6 chips, which the first test
        // showed costs more than 1000.
        host.tap(items.get(3), 1);
        host.tap(items.get(4), 1);
        host.tap(host.iconButton("close"), 3);
        host.tap(host.button("Short"), 3);
        // +6 raises the Short game's chip count from 48 to 54.
        assertTrue(host.texts().contains("Chips left: 54"));
        CardHolder holder = host.game.getDomainObjectManager().getCardHolder();
        int cards = 0;
        // Only Card children are counted. Four cards means the extra holder place was filled when
        // the game dealt.
        for (Actor a : holder.getChildren()) if (a instanceof Card) cards++;
        assertEquals(4, cards);
    }
}
