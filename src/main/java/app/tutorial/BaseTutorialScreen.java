/*
 * Sets up the shared pieces of a board game screen: a background image, a root group sized to the
 * viewport, the HUD, the chip dispenser, the card tray and a centred record label. The HUD and
 * dispenser are created once and stored on the game's ad helper, so every screen built later
 * reuses the same widgets. Each call to show() clears the root and rebuilds the mode-dependent
 * parts, so subclasses must add their own actors after calling super.show(). onPause shows a pause
 * menu and then calls the subclass's saveProgress unless needsUpdate is set.
 */
package app.tutorial;

import E0.a0_2;

import app.ads.consent.MainGame;
import app.board.BackKeyListener;
import app.board.CardTray;
import app.board.CardType;
import app.board.ChipDispenser;
import app.board.GameHud;
import app.board.GameMode;
import app.board.HexBoard;
import app.board.PauseMenu;
import app.board.PopupWidget;
import app.board.PrepareGame;
import app.board.ResultsScreen;
import app.board.Screen;
import app.handlers.Handler;
import app.listeners.Listener;
import app.screens.BaseScreen;
import app.wallet.Wallet;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.nd;

import f0.s;

import j0.K_2;

import java.util.ArrayList;
import java.util.HashSet;

import x0.w_2;

public abstract class BaseTutorialScreen extends BaseScreen implements Screen {

    public final CardTray cardSlots;
    public final ChipDispenser board;
    public final GameHud counterWidget;
    public final Image background;
    public final Label recordLabel;
    public final A0.e_2 root = new A0.e_2();
    public final b0.g_2 inputHandler;
    public PopupWidget hintPanel;
    /**
     * Read by show() to decide whether the chips icon is shown, and by onPause to drop the restart
     * button in tutorial modes.
     */
    public GameMode mode;
    public PauseMenu popup;
    public ResultsScreen panel;
    /**
     * The base class never assigns this; subclasses must set it in their constructors before
     * show(), restart() or tryAdvance() use it.
     */
    public HexBoard cardRow;
    /**
     * While true, onPause skips saveProgress; restart() and a successful tryAdvance() set it back
     * to false.
     */
    public boolean needsUpdate = false;

    public BaseTutorialScreen() {

        super(4);

        w_2 viewport = ((MainGame) this.game).viewport;

        this.root.setPosition(viewport.x, viewport.y);
        this.root.setSize(MainGame.viewWidth, viewport.height);

        j0.C_2 bg = ((K_2) ((MainGame) this.game).fontHolder.atlas).f("background");
        this.background = new Image(bg);
        this.background.setScaling(a0_2.c);
        this.background.setFillParent(true);

        Jh ah = ((MainGame) this.game).adHelper;

        // The HUD is built only when the helper has none, so the pause-button listener is attached
        // once and is not stacked when a second screen is constructed.
        if ((GameHud) ah.b == null) {
            GameHud hud = new GameHud();
            ah.b = hud;
            PrepareGame action = new PrepareGame(7, ah);
            hud.pauseButton.addListener(action);
        }

        this.counterWidget = (GameHud) ah.b;
        // Centred horizontally with its top edge flush with the top of the root.
        this.counterWidget.setPosition(root.getWidth() / 2f - this.counterWidget.getWidth() / 2f,
            root.getHeight() - this.counterWidget.getHeight());

        ah = ((MainGame) this.game).adHelper;

        if ((ChipDispenser) ah.k == null) {
            ChipDispenser boardRenderer = new ChipDispenser();
            ah.k = boardRenderer;
            boardRenderer.chipCounter = new Handler(ah);
        }

        this.board = (ChipDispenser) ah.k;
        // Height is 0 and width is 99.3% of the view width. With a view width of 720 the width is
        // about 715, so x is about (720 - 715) / 2 = 2.5 and y is the root height minus 720 *
        // 0.282, about 203.
        this.board.setSize(MainGame.viewWidth * 0.9930556F, 0.0F);
        this.board.setPosition((this.root.getWidth() - this.board.getWidth()) / 2f,
            this.root.getHeight() - MainGame.viewWidth.floatValue() * 0.282F);

        this.cardSlots = ((MainGame) this.game).adHelper.b();
        this.cardSlots.setSize(MainGame.viewWidth * 0.9930556F, MainGame.viewWidth * 0.38333333F);
        this.cardSlots.listener = new Handler(this);
        // The dispenser keeps a reference to the tray; FirstTutorialScreen links the board to the
        // same tray.
        this.board.cardTray = this.cardSlots;

        this.recordLabel = new Label("0", (Skin) ((MainGame) this.game).fontHolder.skin);
        this.recordLabel.setWidth(this.root.getWidth());
        this.recordLabel.setAlignment(Align.center);
        // Spans the whole root width with centred text, placed at 17.2% of the root height.
        this.recordLabel.setPosition(0.0F, this.root.getHeight() * 0.172F);

        final b0.h_2[] processors = {(A0.i_2) this.stage, new BackKeyListener(5, this)};

        // The stage comes first in the processor array and the back-key listener second;
        // TutorialStepTask step 2 later passes this combined handler to b0.e_2.d.r.
        this.inputHandler = new b0.g_2(processors);

        ((ArrayList) ((MainGame) this.game).adManager.r).add(this);

    }

    @Override
    public final void onCoinsChanged() {

        // The HUD count is the wallet value written as plain decimal text, for example 250 becomes
        // "250".
        final int coins = ((Wallet) ((MainGame) this.game).adManager.q).getValue();
        GameHud hud = this.counterWidget;
        String text = "" + coins;
        hud.countLabel.setText(text);

    }

    @Override
    public final void onPause() {

        // The pause menu is created on first use and then reused; its controller is bound to this
        // screen.
        if (this.popup == null) {
            (this.popup = new PauseMenu()).controller = new Listener(11, this);
        }

        A0.b_2 shownPanel = this.panel;
        // The menu is skipped while a results panel is attached, but progress is still saved
        // below.
        if (shownPanel == null || !shownPanel.hasParent()) {

            PauseMenu menu = this.popup;
            GameMode gameMode = this.mode;
            // Both tutorial modes drop the restart button; every other mode adds it back, because
            // the same menu object is shared across modes.
            boolean tutorial = gameMode == GameMode.TUTORIAL || gameMode == GameMode.FIGURES_TUTORIAL;

            A0.b_2 restartButton = menu.restartButton;
            if (tutorial) {
                restartButton.remove();
            } else {
                menu.addActor(restartButton);
            }

            MainGame game = menu.game;
            boolean enabled = game.menuHelper.enabled;
            menu.soundButton.setChecked(enabled);
            // The setup runs only when the menu is not already attached, so pausing twice does not
            // restart its actions or overwrite previousScreen.
            if (!menu.hasParent()) {
                s input = b0.e_2.d;
                menu.previousScreen = input.P;
                input.r(menu.inputMux);
                menu.clearActions();
                A0.b_2 shade = menu.shade;
                shade.clearActions();
                // Scale and shade alpha start at zero before their 0.3-second actions are
                // attached.
                menu.setScale(0.0F, 0.0F);
                menu.addAction(B0.a_2.i(1.0F, 1.0F, 0.3F, x0.p_2.e));
                shade.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                shade.addAction(B0.a_2.c(0.3F));
                game.stage.w(shade);
                game.stage.w(menu);
            }
        }

        // saveProgress is skipped while needsUpdate is set.
        if (!this.needsUpdate) {
            this.saveProgress();
        }

    }

    public abstract void saveProgress();

    @Override
    public void show() {

        final A0.e_2 root = this.root;
        // Clearing first keeps repeated show() calls from leaving duplicate children in the root.
        root.clear();
        boolean shortMode = this.mode == GameMode.SHORT;

        GameHud hud = this.counterWidget;
        A0.b_2 chipsIcon = hud.chipsIcon;
        A0.b_2 chipsLabel = hud.chipsLabel;
        // The chips icon and label are shown only in SHORT mode and are detached in every other
        // mode.
        if (shortMode) {
            hud.addActor(chipsIcon);
            hud.addActor(chipsLabel);
        } else {
            chipsIcon.remove();
            chipsLabel.remove();
        }

        hud.setCardsButtonVisible(false);
        this.board.updateLimit();
        CardTray tray = this.cardSlots;
        tray.cardFactory.clear();

        nd manager = MainGame.getInstance().adManager;
        int slots;
        // The tray has 4 slots when the manager's set contains FOUR_CARDS, otherwise 3.
        if (((HashSet) manager.p).contains(CardType.FOUR_CARDS)) {
            slots = 4;
        } else {
            slots = 3;
        }

        // Slot images and layout are refreshed only when the count changes. Missing images are
        // re-added behind the other children before layoutSlots runs.
        if (tray.slotCount != slots) {
            tray.slotCount = slots;

            for (int i = 0; i < tray.slotCount; ++i) {
                Image[] images = tray.slotImages;
                if (!images[i].hasParent()) {
                    tray.addActor(images[i]);
                    images[i].toBack();
                }
            }

            tray.layoutSlots();
        }

        Image background = this.background;
        A0.i_2 screenStage = (A0.i_2) this.stage;
        screenStage.w(background);
        screenStage.w(root);

    }

    public final void showHintPanel() {

        // The hint panel is created on first use and then reused. Each call resets its actions and
        // scale, so its 0.3-second action starts over.
        if (this.hintPanel == null) {
            this.hintPanel = new PopupWidget(this);
        }

        PopupWidget panel = this.hintPanel;
        panel.clearActions();
        panel.setScale(0.0F, 0.0F);
        panel.addAction(B0.a_2.i(1.0F, 1.0F, 0.3F, x0.p_2.e));
        A0.i_2 screenStage = (A0.i_2) ((BaseTutorialScreen) panel.owner).stage;
        screenStage.w(panel);

    }

    public abstract void restart();

    public final void updateRecord() {

        // The record keys come from the mode name. For SHORT the stored value is read under
        // "SHORT_SR" and the wallet is named "SHORT_SCORE_RECORD".
        final Wallet wallet = new Wallet();
        MainGame game = (MainGame) this.game;
        wallet.init(game.prefs.f(this.mode.name() + "_SR"), this.mode.name() + "_SCORE_RECORD");

        // The value is formatted into the localized "previous_record" text.
        final String localizedText = game.bundle.b("previous_record", wallet.getValue());
        this.recordLabel.setText(localizedText);

    }

}
