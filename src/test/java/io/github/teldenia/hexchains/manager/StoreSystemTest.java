/*
 * Checks that StoreSystem persists coins and unlocked items in the game's preferences and that a
 * new StoreSystem reading them back rejects altered data. storeItems writes the ITEMS list and its
 * ITEMS_TIME checksum directly, so the test can plant lists that a real purchase never produces.
 */
package io.github.teldenia.hexchains.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;

import io.github.teldenia.hexchains.GameHost;
import io.github.teldenia.hexchains.domain.PurchasableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StoreSystemTest {
    /**
     * The checksum is the String hashCode of the list with a fixed suffix appended; a nonzero
     * checksumOffset plants a mismatch. libGDX's Android preferences keep puts pending until
     * flush(), so a new StoreSystem would not see them without it.
     */
    static void storeItems(Preferences prefs, String items, int checksumOffset) {
        prefs.putString("ITEMS", items);
        prefs.putInteger("ITEMS_TIME", (items + "LDF9LKjF2DKdJL4").hashCode() + checksumOffset);
        prefs.flush();
    }

    @Test
    public void storedItemsAndCoinsAreReadBackOnlyWhenIntact() {
        GameHost host = GameHost.launchWithCoins(0);
        Preferences prefs = host.game.getPreferences();
        host.game.getStoreSystem().addCoins(1234);
        host.game.getStoreSystem().unlock(PurchasableItem.FOUR_CARDS);
        host.game.getStoreSystem().unlock(PurchasableItem.CARD_MATCH);

        // A second StoreSystem on the same preferences must reproduce what the first stored.
        StoreSystem read = new StoreSystem();
        assertEquals(1234, read.getCoins());
        assertTrue(read.isUnlocked(PurchasableItem.FOUR_CARDS) && read.isUnlocked(PurchasableItem.CARD_MATCH));
        assertFalse(read.isUnlocked(PurchasableItem.CARD_ERASE));

        storeItems(prefs, "FOUR_CARDS,", 1);
        assertFalse(new StoreSystem().isUnlocked(PurchasableItem.FOUR_CARDS));
        // Even with a matching checksum, this list leaves FOUR_CARDS locked.
        storeItems(prefs, "FOUR_CARDS,GOLDEN_CARDS,", 0);
        assertFalse(new StoreSystem().isUnlocked(PurchasableItem.FOUR_CARDS));

        // CNS holds two slash-separated parts; flipping the 1024 bit of the second part makes the
        // stored coins read back as 0.
        String[] coins = prefs.getString("CNS").split("/");
        prefs.putString("CNS", coins[0] + "/" + (Integer.parseInt(coins[1]) ^ 1024)).flush();
        assertEquals(0, new StoreSystem().getCoins());
    }
}
