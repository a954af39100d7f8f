/*
 * Exercises GameField rules through taps on a launched game: erasing tray chips near the Short
 * chip limit, the empty chip under the subtract and match cards, and saving and restoring a game.
 * Private fields are read and set by reflection through GameHost. The shared helpers in PlayTest
 * place chips and tap cells.
 */
package io.github.teldenia.hexchains.domain;

import static io.github.teldenia.hexchains.domain.PlayTest.board;
import static io.github.teldenia.hexchains.domain.PlayTest.dispenser;
import static io.github.teldenia.hexchains.domain.PlayTest.field;
import static io.github.teldenia.hexchains.domain.PlayTest.label;
import static io.github.teldenia.hexchains.domain.PlayTest.linkAround;
import static io.github.teldenia.hexchains.domain.PlayTest.prefs;
import static io.github.teldenia.hexchains.domain.PlayTest.put;
import static io.github.teldenia.hexchains.domain.PlayTest.start;
import static io.github.teldenia.hexchains.domain.PlayTest.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import io.github.teldenia.hexchains.GameHost;
import io.github.teldenia.hexchains.domain.cards.Card;
import io.github.teldenia.hexchains.domain.cards.CardErase;
import io.github.teldenia.hexchains.domain.cards.CardMatch;
import io.github.teldenia.hexchains.domain.cards.CardPickup;
import io.github.teldenia.hexchains.domain.cards.CardSubOne;
import io.github.teldenia.hexchains.screen.GameScreen;
import io.github.teldenia.hexchains.util.SecureIntHolder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the field. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameFieldTest {
    @Test
    public void anErasedTrayChipIsReplacedAndCountedBeforeAndAtTheShortLimit() {
        GameHost host = start("Short");
        GameField f = field(host);
        // One chip short of the limit of 48: five in the tray, 42 placed.
        GameHost.setField(GameField.class, f, "givenChips", 42);
        ((SecureIntHolder) GameHost.getField(GameField.class, f, "dispensedChips")).set(47);
        // The first tray chip is erased while one chip is still to dispense. A chip is then placed
        // on a cell whose neighbours are empty, so nothing collapses.
        useCard(host, new CardErase());
        host.tap(dispenser(f)[0], 1);
        tapCell(host, f, linkAround(f, -1));

        // At the limit, with the tray no longer full.
        tapCell(host, f, linkAround(f, -1));
        useCard(host, new CardErase());
        host.tap(dispenser(f)[0], 1);
        while (dispenser(f)[0] != null) tapCell(host, f, linkAround(f, -1));
        assertEquals("Chips left: 0", label((GameScreen) host.game.getScreen(), "chipsLeftLabel"));
        // Arrays.asList(new Chip[5]) is a list of five nulls, one per tray slot.
        assertEquals(Arrays.asList(new Chip[5]), Arrays.asList(dispenser(f)));
    }

    @Test
    public void anEmptyChipCountsOnceWhenSubtractedAndAMatchOfItScoresNoLessThanZero() {
        GameHost host = start("Unlimited");
        GameField f = field(host);
        // A cell with three empty neighbours, so a single chip put there links nothing.
        Cell e = linkAround(f, -1);
        put(f, e, 0);
        useCard(host, new CardPickup());
        // The pickup card moves the 0 chip from the cell into the first tray slot.
        tapCell(host, f, e);
        assertEquals(0, dispenser(f)[0].getNumber());

        // The count stored under EMPTY before the card, read from the same preferences file the
        // game writes.
        int empty = prefs().getInt("EMPTY", 0);
        useCard(host, new CardSubOne());
        host.tap(dispenser(f)[0], 1);
        // Subtracting from the 0 chip raises the count by exactly one.
        assertEquals(empty + 1, prefs().getInt("EMPTY", 0));

        // A match of fewer than four chips adds no negative score.
        put(f, e, 0);
        int score = f.getScore();
        useCard(host, new CardMatch());
        tapCell(host, f, e);
        // Matching the lone 0 chip turns it into a 1 while the score stays where it was.
        assertEquals(1, e.chip.getNumber());
        assertEquals(score, f.getScore());
    }

    @Test
    public void aSavedGameRoundTripsAndATamperedOneStartsANewGame() {
        GameHost host = start("Short");
        GameField f = field(host);
        // The neighbours get the number of the first tray chip, so the first tap marks a link of
        // four and the second collapses it.
        Cell e = linkAround(f, dispenser(f)[0].getNumber());
        tapCell(host, f, e);
        tapCell(host, f, e);
        String state = state(host);
        // The message shows the whole state string when the check fails.
        assertTrue(state, f.getMatches() == 1 && f.getMaxMultiplier() == 2 && f.getMaxChain() >= 4);

        leaveAndOpen(host, null);
        // Reopening after a plain save must rebuild the same board, tray, stats and chips-left
        // label.
        assertEquals(state, state(host));

        // Changes the first "-2," in the saved Short string to "1,", and the game must then start
        // fresh instead of loading it.
        leaveAndOpen(host, prefs().getString("SHORT", "").replaceFirst("-2,", "1,"));
        // These read f, the field fetched before leaving, so they rely on the screen keeping the
        // same GameField instance.
        assertEquals(0, f.getScore());
        assertEquals(0, f.getMatches());
    }

    private static String state(GameHost host) {
        GameField f = field(host);
        // Board tokens followed by score, matches, longest chain, top multiplier, top chip and the
        // chips-left label, so one string equality covers the whole state.
        return board(f) + f.getScore() + "," + f.getMatches() + "," + f.getMaxChain() + "," + f.getMaxMultiplier()
                + "," + f.getMaxChip() + "," + label((GameScreen) host.game.getScreen(), "chipsLeftLabel");
    }

    /** Pauses, goes home, sets the saved board if given and opens Short again. */
    private static void leaveAndOpen(GameHost host, String board) {
        host.tap(host.iconButton("pause"), 1);
        host.tap(host.iconButton("home"), 2);
        if (board != null) prefs().edit().putString("SHORT", board).commit();
        host.tap(host.button("Short"), 2);
    }

    /** Puts the card in the holder and taps it. */
    private static void useCard(GameHost host, Card card) {
        CardHolder holder = host.game.getDomainObjectManager().getCardHolder();
        holder.addCard(card, true);
        // Runs the host once after adding, so the card can be tapped where it sits in the holder.
        host.run(1);
        host.tap(card, 1);
    }
}
