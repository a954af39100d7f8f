/*
 * Plays whole games through GameHost: opening modes from the menu, tapping cells, ending, leaving
 * and relaunching, while checking labels, preferences and private fields. The static helpers here
 * are shared with the other tests in the package. start launches into a mode, and grid, dispenser
 * and label read private fields by name through reflection. put, linkAround and fillBoardButOne
 * shape the board before taps, and board and cards turn state into strings so a game can be
 * compared after a save and reload.
 */
package io.github.teldenia.hexchains.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import io.github.teldenia.hexchains.AndroidGameServicesImpl;
import io.github.teldenia.hexchains.GameHost;
import io.github.teldenia.hexchains.screen.GameScreen;
import io.github.teldenia.hexchains.screen.MenuScreen;
import io.github.teldenia.hexchains.util.AccomplishmentsOutbox;
import io.github.teldenia.hexchains.util.SecureIntHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Playing a game, from the menu through AndroidLauncher and taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayTest {
    @Test
    public void unlimitedPlacesChipsAndCollapsesLinkedOnes() {
        GameHost host = start("Unlimited");
        GameScreen screen = (GameScreen) host.game.getScreen();
        // The mode comes from the menu button tapped in start.
        assertEquals(GameMode.UNLIMITED, GameHost.getField(GameScreen.class, screen, "mode"));
        GameField f = field(host);
        assertNotNull(f.getStage());
        assertNotNull(host.game.getDomainObjectManager().getCardHolder().getStage());
        // Starting labels: score 0, multiplier 1, and 10 coins from the daily reward taken in
        // start.
        assertTrue(host.texts().containsAll(Arrays.asList("0", "points", "1", "mult", "coins", "10")));
        // The tray starts full with five chips.
        assertEquals(5, Arrays.asList(dispenser(f)).stream().filter(c -> c != null).count());

        int chips = chipCount(f);
        Chip first = dispenser(f)[0];
        Cell e = linkAround(f, -1);
        tapCell(host, f, e);
        assertSame(first, e.chip);
        // A placement that links nothing adds two chips to the board: the placed one and one more.
        assertEquals(chips + 2, chipCount(f));

        int n = dispenser(f)[0].getNumber();
        e = linkAround(f, n);
        tapCell(host, f, e);
        // The first tap on a cell that would link four marks it. The second places the chip and
        // merges the group into one chip of n + 1.
        assertTrue(e.linked);
        tapCell(host, f, e);
        assertEquals(n + 1, e.chip.getNumber());
        assertTrue(f.getScore() > 0);
        assertEquals(String.valueOf(f.getScore()), label(screen, "scoreLabel"));
        // One collapse raises the multiplier label from 1 to 2.
        assertEquals("2", label(screen, "multiplierLabel"));
    }

    @Test
    public void shortCountsChipsDownAndEmptiesTheDispenserAtTheLimit() {
        // The item list is written together with its check value, the hashCode of the list joined
        // with a fixed string. SHORT_ADD_6 lifts the Short limit from 48 to 54 chips.
        prefs().edit().putString("ITEMS", "SHORT_ADD_6,")
                .putInt("ITEMS_TIME", ("SHORT_ADD_6," + "LDF9LKjF2DKdJL4").hashCode()).commit();
        GameHost host = start("Short");
        GameScreen screen = (GameScreen) host.game.getScreen();
        assertEquals("Chips left: 54", label(screen, "chipsLeftLabel"));
        GameField f = field(host);
        tapCell(host, f, linkAround(f, -1));
        assertEquals("Chips left: 53", label(screen, "chipsLeftLabel"));

        // As if 47 more chips were taken.
        GameHost.setField(GameField.class, f, "givenChips", 48);
        ((SecureIntHolder) GameHost.getField(GameField.class, f, "dispensedChips")).set(53);
        for (int i = 0; i < 6; i++) tapCell(host, f, linkAround(f, -1));
        assertEquals("Chips left: 0", label(screen, "chipsLeftLabel"));
        assertEquals(Arrays.asList(new Chip[5]), Arrays.asList(dispenser(f)));
    }

    @Test
    public void noMovesEndsTheGameWithResultsRecordsAndCoins() {
        GameHost host = start("Unlimited");
        GameField f = field(host);
        int coins = host.game.getStoreSystem().getCoins();
        tapCell(host, f, fillBoardButOne(f));
        // Placing the last chip on a board with no links leaves no move.
        assertTrue(host.texts().contains("No moves left!"));
        host.tap(host.button("End game"), 5);

        int score = f.getScore();
        assertTrue(score > 0);
        // Ending the game clears the board.
        assertEquals(0, chipCount(f));
        assertTrue(host.texts().containsAll(Arrays.asList("Game Results", "Score", "Matches", "Longest chain",
                "Top chip", "Top multiplier", "Coins earned", String.valueOf(score), "Record!")));
        SecureIntHolder record = new SecureIntHolder();
        // decode returning true shows the saved best score was read under that salt.
        assertTrue(record.decode(prefs().getString("UNLIMITED_SR", ""), "UNLIMITED_SCORE_RECORD"));
        assertEquals(score, record.getValue());
        Label earned = (Label) GameHost.getField(GameOverMenu.class, host.find(GameOverMenu.class), "coinsValue");
        assertTrue(f.getCoins() > 0);
        assertEquals(f.getCoins() + "", earned.getText().toString());
        // Coins earned in the game are added to the stored total.
        assertEquals(coins + f.getCoins(), host.game.getStoreSystem().getCoins());
        AccomplishmentsOutbox outbox = (AccomplishmentsOutbox) GameHost.getField(AndroidGameServicesImpl.class,
                host.game.getGameServices(), "outbox");
        // The score is also queued in the game services outbox for the mode.
        assertEquals(score, outbox.getScore(GameMode.UNLIMITED));

        // Play starts a new game from the results: the score label is back to 0 and at least 12
        // chips are dealt.
        host.tap(host.iconButton("play"), 1);
        assertFalse(host.texts().contains("Game Results"));
        assertEquals("0", label((GameScreen) host.game.getScreen(), "scoreLabel"));
        assertTrue(chipCount(f) >= 12);

        tapCell(host, f, fillBoardButOne(f));
        host.tap(host.button("End game"), 5);
        // Home from the results returns to the menu.
        host.tap(host.iconButton("home"), 2);
        assertTrue(host.game.getScreen() instanceof MenuScreen);
        assertNotNull(host.button("Unlimited"));
    }

    @Test
    public void leavingAGameSavesItAndOpeningTheModeAfterARelaunchRestoresIt() {
        GameHost host = start("Unlimited");
        GameField f = field(host);
        Cell e = linkAround(f, dispenser(f)[0].getNumber());
        tapCell(host, f, e);
        tapCell(host, f, e);
        String board = board(f);
        String cards = cards(host);
        String score = label((GameScreen) host.game.getScreen(), "scoreLabel");
        // Finishing the activity saves the game. start then launches a new host over the same
        // preferences.
        host.finish();

        host = start("Unlimited");
        f = field(host);
        assertEquals(board, board(f));
        assertEquals(cards, cards(host));
        assertEquals(score, label((GameScreen) host.game.getScreen(), "scoreLabel"));
        // The multiplier of 2 from the collapse is restored too.
        assertEquals("2", label((GameScreen) host.game.getScreen(), "multiplierLabel"));
    }

    static SharedPreferences prefs() {
        // The preferences file the game writes its saves and records to. Tests read and edit it
        // directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("hexchains.prefs", Context.MODE_PRIVATE);
    }

    /** Launches without the tutorial, takes a daily reward and opens the mode of that button. */
    static GameHost start(String mode) {
        // A last reward day long ago gives a reward of 10 on any day.
        prefs().edit().putBoolean("FIRST_LAUNCH", false).putLong("LD", 1).commit();
        GameHost host = GameHost.launch();
        host.run(1);
        // OK closes the daily reward popup shown after the launch.
        host.tap(host.button("OK"), 1);
        // Seeded just before the mode opens, so any draws from MathUtils.random while dealing
        // repeat on each run. The cells that linkAround and fillBoardButOne find depend on that
        // board.
        MathUtils.random.setSeed(7);
        host.tap(host.button(mode), 2);
        return host;
    }

    static GameField field(GameHost host) {
        // Private fields are read by name, so renaming gameField, grid, dispenserChips or the
        // label fields in the game breaks these helpers.
        return (GameField) GameHost.getField(GameScreen.class, host.game.getScreen(), "gameField");
    }

    static String label(GameScreen screen, String name) {
        return ((Label) GameHost.getField(GameScreen.class, screen, name)).getText().toString();
    }

    static Cell[][] grid(GameField f) {
        return (Cell[][]) GameHost.getField(GameField.class, f, "grid");
    }

    static Chip[] dispenser(GameField f) {
        return (Chip[]) GameHost.getField(GameField.class, f, "dispenserChips");
    }

    static int chipCount(GameField f) {
        int n = 0;
        // Null entries are grid positions with no cell and are skipped. Only cells holding a chip
        // count.
        for (Cell[] column : grid(f)) for (Cell c : column) if (c != null && !c.isEmpty()) n++;
        return n;
    }

    /** The numbers on the board and in the dispenser, and which chip glows. */
    static String board(GameField f) {
        StringBuilder sb = new StringBuilder();
        // Columns in grid order, one token per position followed by a comma: "." for no cell or an
        // empty cell, otherwise the number, with "*" if glowing. For example, no cell, a glowing 3
        // and an empty cell give ".,3*,.,".
        for (Cell[] column : grid(f))
            for (Cell c : column) sb.append(c == null || c.isEmpty() ? "." : c.chip.getNumber() + (c.chip.isGlowing() ? "*" : "")).append(',');
        // Then the five tray slots, with "." for an empty slot.
        for (Chip c : dispenser(f)) sb.append(c == null ? "." : c.getNumber()).append(',');
        return sb.toString();
    }

    static String cards(GameHost host) {
        CardHolder holder = host.game.getDomainObjectManager().getCardHolder();
        StringBuilder sb = new StringBuilder();
        // Card types in holder order, with "null" for an empty slot, so a restored holder compares
        // as one string.
        for (io.github.teldenia.hexchains.domain.cards.Card c : holder.cards) sb.append(c == null ? null : c.getType()).append(',');
        return sb.toString();
    }

    /** Taps the centre of a cell, then runs a second. */
    static void tapCell(GameHost host, GameField f, Cell c) {
        float w = (Float) GameHost.getField(GameField.class, f, "cellWidth");
        float h = (Float) GameHost.getField(GameField.class, f, "cellHeight");
        // The cell's x and y are its corner in field coordinates. Adding half the cell size moves
        // to the centre, and the conversion gives the stage coordinates that tapStage expects.
        Vector2 p = f.localToStageCoordinates(new Vector2(c.x + w / 2, c.y + h / 2));
        host.tapStage(p.x, p.y);
        host.run(1);
    }

    /** Puts a chip of that number in the cell, as the tutorial does. */
    static void put(GameField f, Cell c, int number) {
        Cell[][] g = grid(f);
        // Finds the cell's indices by identity over a 7 by 7 grid, because addChipToGrid takes
        // indices, not a cell.
        for (int x = 0; x < 7; x++) for (int y = 0; y < 7; y++) if (g[x][y] == c) f.addChipToGrid(number, x, y);
    }

    /**
     * An empty cell with three empty neighbours, which get chips of number n (none if n is -1), so
     * that a chip n put in the cell links four.
     */
    static Cell linkAround(GameField f, int n) {
        for (Cell[] column : grid(f))
            for (Cell e : column) {
                // Skips positions with no cell and cells already holding a chip.
                if (e == null || !e.isEmpty()) continue;
                List<Cell> free = new ArrayList<>();
                for (Cell c : e.neighbors) if (c != null && c.isEmpty()) free.add(c);
                // The first empty cell in grid order with three or more empty neighbours is used.
                // When it has more, only the first three are filled.
                if (free.size() < 3) continue;
                // With n of -1 the neighbours stay empty, so a chip placed in the cell links
                // nothing.
                if (n >= 0) for (int k = 0; k < 3; k++) put(f, free.get(k), n);
                return e;
            }
        throw new AssertionError("no room on the board");
    }

    /**
     * Fills every empty cell but one with chips that match no neighbour; the one left has no
     * neighbour of the dispenser's first number, so placing that chip fills the board with no move.
     */
    static Cell fillBoardButOne(GameField f) {
        // The number of the chip the next placement will put down.
        int n = dispenser(f)[0].getNumber();
        Cell free = null;
        for (Cell[] column : grid(f))
            for (Cell c : column) {
                if (c == null || !c.isEmpty()) continue;
                // Only the first empty cell with no neighbour numbered n is kept free; later empty
                // cells are filled.
                if (free == null && !hasNeighbour(c, n)) {
                    free = c;
                    continue;
                }
                // Takes the lowest number from 5 up that no neighbour holds, so no neighbouring
                // pair shares a number. With neighbours 5 and 6, the cell gets 7.
                int num = 5;
                while (hasNeighbour(c, num)) num++;
                put(f, c, num);
            }
        // Checks that filling left no cell linked before the last chip is placed.
        for (Cell[] column : grid(f)) for (Cell c : column) assertFalse(c != null && c.linked);
        return free;
    }

    private static boolean hasNeighbour(Cell c, int number) {
        for (Cell n : c.neighbors) if (n != null && !n.isEmpty() && n.chip.getNumber() == number) return true;
        return false;
    }
}
