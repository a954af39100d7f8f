/*
 * Hosts the figure-mode game on BaseTutorialScreen and runs its scripted first-launch tutorial.
 * The constructor connects an AlternateBoard, the shared chip dispenser and a three-slot ChipRack.
 * show() either starts the tutorial by placing fixed chips and setting cardRow.pendingBonus, or
 * restores a save through tryAdvance() and falls back to restart(). After that,
 * TransitionCallback, FigureTutorialStepTask and FigureTutorialStage drive the tutorial, and they
 * all read and replace the shadeImage, tapLabel, textLabel and pendingBonus fields held here.
 * saveProgress() and tryAdvance() share one comma-separated rack format and one checksum, so they
 * must change together.
 */
package app.tutorial;

import E0.h0_2;

import android.content.SharedPreferences;

import app.ads.consent.MainGame;
import app.board.AlternateBoard;
import app.board.CardTray;
import app.board.ChipActor;
import app.board.ChipDispenser;
import app.board.ChipRack;
import app.board.GameMode;
import app.board.GateTransition;
import app.board.HexBoard;
import app.events.BoardEventHandler;
import app.figures.FigureActor;
import app.figures.OneCellFigure;
import app.figures.ThreeCellFigure;
import app.figures.TwoCellFigure;
import app.pool.Slots;

import b0.e_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Align;
import com.google.android.gms.internal.ads.qt;
import j0.K_2;

public final class FigureTutorialScreen extends BaseTutorialScreen {
    public final ChipRack figureGroup;
    public final Group rootGroup;
    public Image shadeImage;
    public Label tapLabel;
    public boolean pendingReturn;
    public Label textLabel;
    public GameMode previousFigure;

    public FigureTutorialScreen() {
        super();
        AlternateBoard alternateBoard = new AlternateBoard();
        // cardRow must be created and sized before the rack below, because the rack copies its
        // chipSize, width and x position.
        this.cardRow = alternateBoard;
        alternateBoard.cardTray = this.cardTray;
        alternateBoard.setSize(MainGame.viewWidth.floatValue() * 0.9931f, MainGame.viewWidth.floatValue() * 0.9375f);
        this.cardRow.setPosition((this.root.getWidth() - this.cardRow.getWidth()) / 2f, this.root.getHeight() * 0.306f);
        this.cardRow.eventHandler = new BoardEventHandler(this);
        this.figureGroup = new ChipRack();
        this.figureGroup.chipSize = this.cardRow.chipSize;
        this.figureGroup.setSize(this.cardRow.getWidth(), MainGame.viewWidth.floatValue() * 0.32f);
        this.figureGroup.setPosition(this.cardRow.getX(), this.root.getHeight() * 0.12f);
        this.figureGroup.cardTray = this.cardTray;
        this.cardRow.chipDispenser = this.board;
        this.board.hexBoard = this.cardRow;
        ((AlternateBoard) this.cardRow).figureRack = this.figureGroup;
        this.rootGroup = new Group();
        this.rootGroup.setSize(this.root.getWidth(), this.root.getHeight());
        this.rootGroup.addActor(this.board);
        this.rootGroup.addActor(this.cardRow);
    }

    @Override
    public final void show() {
        super.show();
        Group root = this.root;
        // root is emptied on every show, so all of its actors are added again below. Later
        // children are drawn over earlier ones, which keeps the shade and caption on top.
        root.clear();
        float halfWidth = root.getWidth() / 2f;
        CardTray cardTray = this.cardTray;
        cardTray.setPosition(halfWidth - cardTray.getWidth() / 2f, -MainGame.viewWidth.floatValue() * 0.16f);
        A0.i_2 stage = (A0.i_2) this.stage;
        stage.w(root);
        root.addActor(this.rootGroup);
        root.addActor(this.counterWidget);
        root.addActor(this.figureGroup);
        root.addActor(cardTray);
        this.figureGroup.board = (AlternateBoard) this.cardRow;
        MainGame game = (MainGame) this.game;
        GameMode tutorialMode = GameMode.FIGURES_TUTORIAL;
        // The first-launch flag defaults to true, so a missing preference starts the tutorial. It
        // is written as false right away, so the mode is forced only while the stored flag is
        // still true.
        if (((SharedPreferences) game.prefs.o).getBoolean("FIG_FIRST_LAUNCH", true)) {
            boolean returnLater = true;
            if (this.mode == tutorialMode) {
                returnLater = false;
            } else {
                this.previousFigure = this.mode;
            }
            this.pendingReturn = returnLater;
            this.mode = tutorialMode;
            qt prefs = game.prefs;
            prefs.a();
            ((SharedPreferences.Editor) prefs.p).putBoolean("FIG_FIRST_LAUNCH", false);
            game.prefs.b();
        }
        if (this.mode == tutorialMode) {
            this.recordLabel.remove();
            this.cardRow.mode = tutorialMode;
            this.board.mode = tutorialMode;
            // The tutorial widgets are a shade band 0.427 view widths tall starting at 53% of the
            // root's height, a centred tap prompt near the bottom, and a caption placed 0.17 view
            // widths above the shade's bottom edge, which is why the shade is positioned first.
            this.shadeImage = new Image(((K_2) game.fontHolder.assets).f("shade"));
            this.shadeImage.setSize(e_2.b.b, MainGame.viewWidth.floatValue() * 0.427f);
            this.shadeImage.setPosition(-root.getX(), root.getHeight() * 0.53f);
            this.tapLabel = new Label(game.bundle.get("tap_to_cont"), ((Skin) game.fontHolder.skin));
            this.tapLabel.setAlignment(Align.center);
            this.tapLabel.setWidth(this.cardRow.getWidth());
            this.tapLabel.setPosition(this.cardRow.getX(), root.getHeight() * 0.15f);
            this.tapLabel.setTouchable(Touchable.disabled);
            this.textLabel = new Label("0", ((Skin) game.fontHolder.skin));
            this.textLabel.setAlignment(Align.center);
            this.textLabel.setWrap(true);
            this.textLabel.setWidth(root.getWidth() * 0.94f);
            this.textLabel.setPosition(root.getWidth() / 2f - this.textLabel.getWidth() / 2f, MainGame.viewWidth.floatValue() * 0.17f + this.shadeImage.getY());
            this.textLabel.setTouchable(Touchable.disabled);
            root.addActor(this.shadeImage);
            root.addActor(this.textLabel);
            cardTray.reset();
            this.counterWidget.setCardsButtonVisible(true);
            this.cardRow.reset();
            this.board.reset();
            this.counterWidget.setScore(0);
            this.counterWidget.setMultiplier(1);
            this.cardRow.placeChipAt(1, 2, 4);
            this.cardRow.placeChipAt(1, 3, 4);
            this.cardRow.placeChipAt(1, 4, 4);
            this.cardRow.placeChipAt(1, 3, 5);
            this.textLabel.setText(game.bundle.get("tut1"));
            // The tutorial chain starts here: TransitionCallback 0, then step 3, then
            // FigureTutorialStage 0, and so on.
            this.cardRow.pendingBonus = new TransitionCallback(this, 0);
        } else {
            // Any failed load step means there is no usable save, so a fresh game is dealt
            // instead.
            if (!this.tryAdvance()) {
                this.restart();
            }
        }
        // This runs in both branches: the gate's close receives FigureTutorialStepTask 2, and the
        // gate is added after root.
        GateTransition gate = game.adHelper.createGate();
        gate.close(new FigureTutorialStepTask(this, 2));
        stage.w(gate);
    }

    @Override
    public final void saveProgress() {
        MainGame game = (MainGame) this.game;
        this.board.save(game.prefs);
        this.cardRow.saveState(game.prefs);
        GameMode mode = this.mode;
        qt prefs = game.prefs;
        ChipRack rack = this.figureGroup;
        h0_2 builder = new h0_2();
        int slot;
        // slot is read after the loop and equals 3 only if all three slots held a figure. An empty
        // slot removes both keys and ends the loop early, so a partial rack is never stored.
        for (slot = 0; slot < 3; ++slot) {
            FigureActor figure = rack.slots[slot];
            if (figure == null) {
                prefs.k(mode.name() + "_FIG_DISP");
                prefs.k(mode.name() + "_FIG_DISP_TIME");
                prefs.b();
                break;
            }

            builder.a(figure.chips.length);
            builder.e(",");
            ChipActor[] chips = rack.slots[slot].chips;
            for (int i = 0; i < chips.length; ++i) {
                builder.a(chips[i].value);
                builder.e(",");
            }
        }
        if (slot == 3) {
            builder.a(rack.board.highestLevel);
            builder.e(",");
            builder.a(rack.progress);
            String data = builder.toString();
            // checksum stored next to the data to detect tampering
            int checksum = data.hashCode() / 11 + 13;
            // tryAdvance() recomputes the same formula. Integer division truncates toward zero, so
            // a negative hash code gives a negative checksum.
            prefs.i(mode.name() + "_FIG_DISP", data);
            prefs.h(mode.name() + "_FIG_DISP_TIME", checksum);
            prefs.b();
        }
        this.cardTray.save(this.mode, game.prefs);
        game.prefs.b();
    }

    @Override
    public final void restart() {
        Actor hintPanel = this.hintPanel;
        if (hintPanel != null && hintPanel.hasParent()) {
            this.hintPanel.remove();
        }
        this.cardRow.onGameOver();
        this.board.reset();
        this.cardTray.dealCards();
        ChipRack rack = this.figureGroup;
        rack.reset();
        rack.fillRack();
        this.updateRecord();
        this.needsUpdate = false;
    }

    /**
     * Restores the current mode's save and returns true only if every part loads. The board has to
     * load before the dispenser's weights, because they are filled from its highest level. Any
     * false result makes show() call restart(), which resets the rack.
     */
    public final boolean tryAdvance() {
        this.updateRecord();
        HexBoard cardRow = this.cardRow;
        MainGame game = (MainGame) this.game;
        if (!cardRow.loadState(game.prefs)) {
            return false;
        }
        ChipDispenser board = this.board;
        if (!board.load(game.prefs)) {
            return false;
        }
        board.fillWeights(this.cardRow.highestLevel);
        if (!this.cardTray.load(this.mode, game.prefs)) {
            return false;
        }
        GameMode mode = this.mode;
        qt prefs = game.prefs;
        ChipRack rack = this.figureGroup;
        rack.reset();
        String saved = prefs.f(mode.name() + "_FIG_DISP");
        // The smallest valid save is three one-chip figures with single-digit numbers, such as
        // 1,5,1,5,1,5,7,2, which is 15 characters long. Shorter strings cannot hold a complete
        // rack.
        if (saved.length() < 13) {
            return false;
        }
        if (prefs.c(mode.name() + "_FIG_DISP_TIME") != saved.hashCode() / 11 + 13) {
            return false;
        }
        // Example: 1,5,2,3,4,3,2,2,6,7,2 yields figures (5), (3, 4) and (2, 2, 6). It then gives
        // max level 7 from parts[9] and progress 2 from parts[10].
        String[] parts = saved.split(",");
        int pos = 0;
        try {
            // each figure is stored as its chip count followed by the chip values
            for (int slot = 0; slot < 3; ++slot) {
                Slots pools = rack.chipPool;
                int next = pos + 1;
                int count = Integer.parseInt(parts[pos]);
                int[] values = new int[count];
                for (int i = 0; i < count; ++i, ++next) {
                    values[i] = Integer.parseInt(parts[next]);
                }

                FigureActor[] slots = rack.slots;
                if (count == 1) {
                    // A one-chip figure is built by hand: its chip comes from the owner's factory
                    // and is added as a child. Larger figures receive their values through init().
                    OneCellFigure one = (OneCellFigure) ((Pool) pools.onePool).obtain();
                    one.chips[0] = one.owner.chipFactory.get().create(values[0]);
                    one.addActor(one.chips[0]);
                    slots[slot] = one;
                } else if (count == 2) {
                    TwoCellFigure two = (TwoCellFigure) ((Pool) pools.twoPool).obtain();
                    two.init(values[0], values[1]);
                    slots[slot] = two;
                } else if (count == 3) {
                    ThreeCellFigure three = (ThreeCellFigure) ((Pool) pools.threePool).obtain();
                    three.init(values[0], values[1], values[2]);
                    slots[slot] = three;
                } else {
                    return false;
                }

                FigureActor figure = slots[slot];
                figure.handler = rack.figureHandler;
                figure.setChipHeight(rack.chipSize);
                // x is the rack centre minus (1 - slot) times 0.3378 view widths. With a 450 view
                // width, slot 0 sits 152 left of centre, slot 1 at the centre and slot 2 152
                // right.
                slots[slot].place(rack.getWidth() / 2f - (1 - slot) * MainGame.viewWidth.floatValue() * 0.33777776f, rack.getHeight() / 2f);
                rack.addActor(slots[slot]);
                // A figure with more than one cell starts the rack's rotation for its slot. A
                // single cell only has its slot highlight's actions cleared.
                if (slots[slot].cells.length > 1) {
                    rack.startRotation(slot);
                } else {
                    rack.slotHighlights[slot].clearActions();
                }
                pos = next;
            }
            rack.chipPool.setMaxLevel(Integer.parseInt(parts[pos]));
            rack.progress = Integer.parseInt(parts[pos + 1]);
        } catch (Throwable e) {
            return false;
        }
        this.cardRow.onBoardChanged();
        this.needsUpdate = false;
        return true;
    }
}
