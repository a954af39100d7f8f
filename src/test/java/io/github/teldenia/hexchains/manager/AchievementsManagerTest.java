/*
 * Drives AchievementsManager through the launched game and compares the achievement ids it
 * unlocks, captured by host.recordUnlocks(), with a list built from the expected ranges. Every
 * trigger is fired twice for each n from 0 to 40, so an exact match proves ids outside a range are
 * never sent and ids inside one are sent once.
 */
package io.github.teldenia.hexchains.manager;

import static org.junit.Assert.assertEquals;

import io.github.teldenia.hexchains.GameHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AchievementsManagerTest {
    @Test
    public void eachAchievementInItsRangeIsSentOnce() {
        GameHost host = GameHost.launch();
        List<String> sent = host.recordUnlocks();
        List<String> expected = new ArrayList<>();
        AchievementsManager achievements = host.game.getAchievementsManager();
        for (int round = 0; round < 2; round++) {
            achievements.tutorPassed();
            for (int n = 0; n <= 40; n++) {
                achievements.newChipNumber(n);
                achievements.chipsMatched(n);
                achievements.chainCombo(n);
            }
        }
        // The list must match in order too: TUTOR first, then for each n its CHIP, CHAIN and COMBO
        // ids in the loop's firing order.
        expected.add("TUTOR");
        for (int n = 0; n <= 40; n++) {
            if (n >= 5 && n <= 25) expected.add("CHIP_" + n);
            if (n >= 7 && n <= 30) expected.add("CHAIN_" + n);
            if (n >= 2 && n <= 9) expected.add("COMBO_" + n);
        }
        assertEquals(expected, sent);

        sent.clear();
        // 1001 erasures cross 100 through 500 and 1000 once each, and the count is kept in
        // preferences under EMPTY.
        for (int n = 0; n < 1001; n++) achievements.emptyErased();
        assertEquals(Arrays.asList("EMPTY_100", "EMPTY_200", "EMPTY_300", "EMPTY_400", "EMPTY_500", "EMPTY_1000"), sent);
        sent.clear();
        // A fresh manager continues the stored count, 1001 + 1 = 1002, and sends nothing at 1002.
        new AchievementsManager().emptyErased();
        assertEquals(1002, host.game.getPreferences().getInteger("EMPTY"));
        assertEquals(Collections.emptyList(), sent);
    }
}
