/*
 * Opens the store's get-coins menu with 300 coins. The premium row and the three coin packs show
 * N/A, credit nothing and leave a dialog. The video row adds 100 coins. Once the provider reports
 * no video loaded, the same row pays nothing and shows the video_unavailable text.
 */
package io.github.teldenia.hexchains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import io.github.teldenia.hexchains.domain.GetCoinsMenu;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StoreTest {
    /** The get-coins menu's rows in order: premium, the three coin packs, the video. */
    static Actor[] rows(GetCoinsMenu menu) {
        Actor[] c = menu.getChildren().toArray(Actor.class);
        // Takes every third child starting at index 4. A change in how many children the menu adds
        // before or between its rows would shift these indexes.
        return new Actor[] {c[4], c[7], c[10], c[13], c[16]};
    }

    @Test
    public void unpaidPurchasesCreditNothingAndAVideoPaysAHundred() {
        GameHost host = GameHost.launchWithCoins(300);
        host.tap(host.button("Store"), 1);
        GetCoinsMenu menu = host.find(GetCoinsMenu.class);
        assertNotNull(menu);
        assertTrue(host.texts().contains("300"));
        assertEquals(4, Collections.frequency(host.texts(), "N/A"));

        Actor[] rows = rows(menu);
        for (int i = 0; i < 4; i++) host.tap(rows[i], 1);
        assertEquals(300, host.game.getStoreSystem().getCoins());
        assertFalse(host.game.isPremium());
        // Only the latest dialog is checked, after all four taps, so this does not show which tap
        // raised it.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        host.tap(rows[4], 1);
        // 300 + 100 = 400, both in the store system and in the shown coin text.
        assertEquals(400, host.game.getStoreSystem().getCoins());
        assertTrue(host.texts().contains("400"));

        ((AdmobADProvider) host.activity.getADProvider()).videoLoaded.set(false);
        // videoLoaded is now false, so the same row pays nothing and the total stays 400.
        host.tap(rows[4], 1);
        assertEquals(400, host.game.getStoreSystem().getCoins());
        assertTrue(host.texts().contains(host.game.getBundle().get("video_unavailable")));
    }
}
