/*
 * Runs a scripted tutorial on first launch and otherwise restores or starts a board game. The
 * constructor builds a ClassicBoard as cardRow, links it to the shared dispenser in both
 * directions and groups the two in an overlay. show() clears the FIRST_LAUNCH preference, forcing
 * TUTORIAL mode once. In tutorial mode it lays out the shade, hint and text, places four starting
 * chips and sets a TutorialCallback as the board's pendingBonus. That begins the chain
 * TutorialCallback, TutorialStepTask, TutorialStage, which builds each later step. In other modes
 * tryAdvance restores saved state, and restart runs when that fails.
 */
package app.tutorial;

import android.content.SharedPreferences;

import app.ads.consent.MainGame;
import app.board.CardTray;
import app.board.ChipDispenser;
import app.board.ClassicBoard;
import app.board.GameHud;
import app.board.GameMode;
import app.board.GateTransition;
import app.board.HexBoard;
import app.events.BoardListener;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.google.android.gms.internal.ads.qt;

import j0.K_2;

public final class FirstTutorialScreen extends BaseTutorialScreen {

    public final A0.e_2 overlay;
    public GameMode savedMode;    // mode that was set before the first launch switched to TUTORIAL
    public boolean returnPending; // set when the first launch replaced another mode with TUTORIAL
    public Image shade;
    public Label tapHint;
    public Label tutorialText;

    public FirstTutorialScreen() {

        super();

        final ClassicBoard classicBoard = new ClassicBoard();
        this.cardRow = classicBoard;
        classicBoard.cardTray = this.cardSlots;
        // With a view width of 720 the board is about 715 wide and 789 tall.
        classicBoard.setSize(MainGame.viewWidth * 0.9931F,
            MainGame.viewWidth * 1.0963542F);
        this.cardRow.setPosition((this.root.getWidth() - this.cardRow.getWidth()) / 2.0F,
            this.root.getHeight() * 0.21679688F);
        HexBoard hexBoard = this.cardRow;
        hexBoard.eventListener = new BoardListener(24, this);
        ChipDispenser dispenser = this.board;
        // The board and dispenser hold references to each other, so either can reach the other
        // during play.
        hexBoard.hint = dispenser;
        dispenser.game = hexBoard;
        (this.overlay = new A0.e_2())
            .setSize(this.root.getWidth(), this.root.getHeight());
        // The overlay is sized to the root and is added back to the root on every show().
        this.overlay.addActor(this.board);
        this.overlay.addActor(this.cardRow);

    }

    @Override
    public final void show() {

        super.show();
        A0.e_2 root = this.root;
        float centerX = root.getWidth() / 2.0F;
        CardTray tray = this.cardSlots;
        // Centred horizontally with a negative y. With a view width of 720, y is about -76.8, so
        // the tray extends below the root's bottom edge.
        tray.setPosition(centerX - tray.getWidth() / 2.0F, -MainGame.viewWidth.floatValue() * 0.1066F);
        root.addActor(this.overlay);
        GameHud hud = this.counterWidget;
        root.addActor(hud);
        A0.b_2 record = this.recordLabel;
        root.addActor(record);
        root.addActor(tray);
        MainGame game = (MainGame) this.game;
        // The key defaults to true, so a fresh install with no stored value counts as a first
        // launch.
        final boolean firstLaunch = ((SharedPreferences) game.prefs.o)
            .getBoolean("FIRST_LAUNCH", true);

        if (firstLaunch) {
            // First launch: switch to the tutorial and remember the previous mode
            GameMode currentMode = this.mode;
            // savedMode and returnPending are set only when a mode other than TUTORIAL was
            // replaced.
            if (currentMode == GameMode.TUTORIAL) {
                this.returnPending = false;
            } else {
                this.savedMode = currentMode;
                this.returnPending = true;
            }

            this.mode = GameMode.TUTORIAL;
            qt prefs = game.prefs;
            // The flag is written as false, so this branch runs once unless the preference is
            // cleared.
            prefs.a();
            ((SharedPreferences.Editor) prefs.p)
                .putBoolean("FIRST_LAUNCH", false);
            game.prefs.b();
        }

        // Reached either on first launch or whenever the mode was already TUTORIAL.
        if (this.mode == GameMode.TUTORIAL) {

            // Tutorial mode: build the overlay and lay out the first step
            record.remove();

            this.cardRow.mode = GameMode.TUTORIAL;
            ChipDispenser dispenser = this.board;
            dispenser.mode = GameMode.TUTORIAL;

            (this.shade = new Image(((K_2) game.fontHolder.atlas).f("shade")))
                .setSize(b0.e_2.b.b, MainGame.viewWidth * 0.427F);
            this.shade.setPosition(root.getWidth() / 2f - this.shade.getWidth() / 2f, root.getHeight() * 0.53F);
            (this.tapHint = new Label(game.bundle.c("tap_to_cont"), (Skin) game.fontHolder.skin)).setAlignment(Align.center);
            this.tapHint.setWidth(this.cardRow.getWidth());
            // The tap hint is aligned with the board's left edge at 15% of the root height, and
            // touch is disabled on it.
            this.tapHint.setPosition(this.cardRow.getX(), root.getHeight() * 0.15F);
            A0.b_2 hintActor = this.tapHint;
            A0.j_2 disabled = A0.j_2.disabled;
            hintActor.setTouchable(disabled);
            (this.tutorialText = new Label("0", (Skin) game.fontHolder.skin)).setAlignment(Align.center);
            this.tutorialText.setWrap(true);
            this.tutorialText.setWidth(root.getWidth() * 0.94F);
            A0.b_2 textActor = this.tutorialText;
            float textX = root.getWidth() / 2f - this.tutorialText.getWidth() / 2f;
            float shadeY = this.shade.getY();
            // The text sits 0.17 view widths above the shade's y; with a view width of 720 that is
            // about 122 units higher.
            textActor.setPosition(textX, MainGame.viewWidth.floatValue() * 0.17F + shadeY);
            this.tutorialText.setTouchable(disabled);
            root.addActor(this.shade);
            root.addActor(this.tutorialText);
            tray.reset();
            hud.setCardsButtonVisible(true);
            this.cardRow.reset();
            dispenser.reset();
            hud.setScore(0);
            hud.setLevel(1);
            this.cardRow.placeChipAt(1, 2, 5);
            this.cardRow.placeChipAt(1, 3, 5);
            this.cardRow.placeChipAt(1, 4, 5);
            this.cardRow.placeChipAt(1, 3, 6);
            this.tutorialText.setText(game.bundle.c("tut1"));
            // TutorialCallback 0 leads to TutorialStepTask 3, which attaches the first
            // TutorialStage to the shade.
            this.cardRow.pendingBonus = new TutorialCallback(this, 0);
        } else if (!this.tryAdvance()) {
            // Nothing saved to restore: start a new game
            this.restart();
        }

        // The gate's task is TutorialStepTask 2, which passes inputHandler to b0.e_2.d.r, so the
        // screen's handler is installed only through this gate.
        GateTransition gate = game.adHelper.d();
        gate.close(new TutorialStepTask(this, 2));
        ((A0.i_2) this.stage).w(gate);
    }

    @Override
    public final void saveProgress() {
        MainGame game = (MainGame) this.game;
        qt prefs = game.prefs;
        this.board.save(prefs);
        // Dispenser, board and tray are written in that order, and prefs.b() runs once after all
        // three. The tray's data is keyed by the current mode.
        this.cardRow.saveState(game.prefs);
        GameMode gameMode = this.mode;
        this.cardSlots.save(gameMode, game.prefs);
        game.prefs.b();
    }

    @Override
    public final void restart() {

        // Restart removes the hint panel if it is attached. It then ends the board's game, resets
        // and refills the dispenser, deals new cards, refreshes the record label and clears
        // needsUpdate.
        A0.b_2 panel = this.hintPanel;
        if (panel != null && panel.hasParent()) {
            this.hintPanel.remove();
        }

        this.cardRow.onGameOver();
        ChipDispenser dispenser = this.board;
        dispenser.reset();
        dispenser.fillSlots();
        this.cardSlots.dealCards();
        this.updateRecord();
        this.needsUpdate = false;

    }

    /**
     * Restores saved state and returns true only when all three loads succeed. The record label is
     * refreshed first, even when a load fails. Loading stops at the first failure; earlier loads
     * stay applied and needsUpdate keeps its value. The board must load before the dispenser's
     * weights, because fillWeights uses the board's highestLevel.
     */
    public final boolean tryAdvance() {

        this.updateRecord();
        HexBoard hexBoard = this.cardRow;
        MainGame game = (MainGame) this.game;
        if (!hexBoard.loadState(game.prefs)) {
            return false;
        }
        qt prefs = game.prefs;
        final ChipDispenser chipDispenser = this.board;
        if (!chipDispenser.load(prefs)) {
            return false;
        }
        chipDispenser.fillWeights(this.cardRow.highestLevel);
        GameMode gameMode = this.mode;
        if (!this.cardSlots.restore(gameMode, game.prefs)) {
            return false;
        }
        this.cardRow.onBoardChanged();
        this.needsUpdate = false;
        return true;
    }
}
