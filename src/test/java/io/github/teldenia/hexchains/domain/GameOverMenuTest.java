/*
 * Checks that GameOverMenu.setData saves each of five Short records only when that record is
 * beaten, and that it sets the matching show flag.
 */
package io.github.teldenia.hexchains.domain;

import static io.github.teldenia.hexchains.domain.PlayTest.prefs;
import static org.junit.Assert.assertEquals;

import io.github.teldenia.hexchains.GameHost;
import io.github.teldenia.hexchains.util.SecureIntHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameOverMenuTest {
    /**
     * The three arrays are parallel. Entry i holds the preference key suffix, the decoding salt
     * suffix and the flag field for one record, in the order of setData's first five arguments.
     */
    private static final String[] KEYS = {"_SR", "_MAR", "_CHR", "_CPR", "_MUR"};
    private static final String[] SALTS = {"_SCORE_RECORD", "_MATCHES_RECORD", "_CHAIN_RECORD", "_CHIP_RECORD", "_MULTIPLIER_RECORD"};
    private static final String[] MARKS = {"showScoreRecord", "showMatchesRecord", "showChainRecord", "showChipRecord", "showMultiplierRecord"};

    @Test
    public void onlyBetterResultsReplaceTheSavedRecordsAndAreMarked() {
        GameHost.launch();
        GameOverMenu menu = new GameOverMenu();
        menu.setData(900, 9, 8, 7, 6, 1, GameMode.SHORT);
        // The first results become the records and are all marked.
        assertRecords(menu, true, 900, 9, 8, 7, 6);
        menu.setData(800, 8, 7, 6, 5, 1, GameMode.SHORT);
        // Lower values in every stat leave the records at 900, 9, 8, 7, 6 with no flag set.
        assertRecords(menu, false, 900, 9, 8, 7, 6);
        menu.setData(901, 10, 9, 8, 7, 1, GameMode.SHORT);
        // Beating each stat by one replaces every record.
        assertRecords(menu, true, 901, 10, 9, 8, 7);
    }

    private static void assertRecords(GameOverMenu menu, boolean marked, int... records) {
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(MARKS[i], marked, GameHost.getField(GameOverMenu.class, menu, MARKS[i]));
            SecureIntHolder record = new SecureIntHolder();
            // Each record is stored encoded under the mode name plus the key, and is decoded with
            // the mode name plus the salt, such as "SHORT_SR" with "SHORT_SCORE_RECORD".
            record.decode(prefs().getString("SHORT" + KEYS[i], ""), "SHORT" + SALTS[i]);
            assertEquals(KEYS[i], records[i], record.getValue());
        }
    }
}
