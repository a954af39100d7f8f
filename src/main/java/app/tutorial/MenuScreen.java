/*
 * Builds the main menu once and attaches it to the stage on each show. The constructor creates the
 * background, the logo, five stacked text buttons, a bottom row of four icon buttons and a small
 * ads consent icon, gives each a MenuClickListener with its own case index, and prepares an input
 * multiplexer without installing it. show re-adds all actors and includes the ads icon only when
 * the game is initialized and no value is stored under consentKey. It then either installs the
 * multiplexer or, while adsLoading is set, closes a gate transition instead. refreshAdButton
 * repeats the ads icon check later, fading the icon in or out.
 */
package app.tutorial;

import E0.Scaling;

import app.ads.consent.AppComponent;
import app.ads.consent.MainGame;
import app.board.BackKeyListener;
import app.board.GateTransition;
import app.tasks.ActionRunnable;

import A0.Group;
import A0.Stage;

import B0.Actions;

import G1.BaseScreen;

import b0.Gdx;
import b0.InputMultiplexer;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import io.github.teldenia.hexchains.AndroidLauncher;
import io.github.teldenia.hexchains.MyApplication;

import j0.TextureAtlas;

public final class MenuScreen extends BaseScreen {
    public final Group buttonGroup;
    public final TextButton storeButton;
    public final TextButton figuresButton;
    public final TextButton shortButton;
    public final TextButton unlimitedButton;
    public final ImageButton adsButton;
    public final ImageButton helpButton;
    public final ImageButton soundButton;
    public final ImageButton achievementsButton;
    public final ImageButton leaderboardsButton;
    public final Image logoImage;
    public final Image backgroundImage;
    public final TextButton upgradesButton;
    /**
     * When set, show runs a closing gate transition instead of installing input.
     */
    public boolean adsLoading;
    /**
     * Built once in the constructor and installed by show, so each show reuses the same
     * stage-first chain.
     */
    public final InputMultiplexer inputMultiplexer;


    public MenuScreen() {
        super(4);
        this.buttonGroup = new Group();
        // buttonGroup takes the viewport's position and size, so fractions of its width and height
        // stay inside the visible area. The background sits directly on the stage and fills it.
        this.buttonGroup.setPosition(((MainGame) this.game).viewport.x,
                ((MainGame) this.game).viewport.y);
        this.buttonGroup.setSize(((MainGame) this.game).viewport.width,
                ((MainGame) this.game).viewport.height);

        backgroundImage = new Image(((TextureAtlas) ((MainGame) this.game)
                .fontHolder.assets).findRegion("background"));
        backgroundImage.setScaling(Scaling.c);
        backgroundImage.setFillParent(true);

        logoImage = new Image(((TextureAtlas) ((MainGame) this.game).fontHolder.assets).findRegion("logo"));
        // Both sides scale with viewWidth, so the logo keeps its proportions on any screen.
        logoImage.setSize(MainGame.viewWidth * 0.977431f,
                MainGame.viewWidth * 0.3559028f);
        // Centered horizontally, with its bottom at 77% of the group height.
        logoImage.setPosition(this.buttonGroup.getWidth() / 2f - logoImage.getWidth() / 2f,
                this.buttonGroup.getHeight() * 0.77f
        );

        this.unlimitedButton = new TextButton(
                ((MainGame) this.game).bundle.get("unlim"),
                (Skin) ((MainGame) this.game).fontHolder.skin,
                "purple"
        );
        this.shortButton = new TextButton(
                ((MainGame) this.game).bundle.get("short"),
                (Skin) ((MainGame) this.game).fontHolder.skin,
                "blue"
        );
        this.figuresButton = new TextButton(
                ((MainGame) this.game).bundle.get("figures"),
                (Skin) ((MainGame) this.game).fontHolder.skin,
                "green"
        );
        this.upgradesButton = new TextButton(
                ((MainGame) this.game).bundle.get("upgrades"),
                (Skin) ((MainGame) this.game).fontHolder.skin,
                "orange"
        );
        this.storeButton = new TextButton(
                ((MainGame) this.game).bundle.get("store"),
                (Skin) ((MainGame) this.game).fontHolder.skin,
                "red"
        );

        this.helpButton = new ImageButton((Skin) ((MainGame) this.game).fontHolder.skin, "help");
        this.soundButton = new ImageButton((Skin) ((MainGame) this.game).fontHolder.skin, "sound");
        this.leaderboardsButton = new ImageButton((Skin) ((MainGame) this.game).fontHolder.skin, "leaderboards");
        this.achievementsButton = new ImageButton((Skin) ((MainGame) this.game).fontHolder.skin, "achievements");
        this.adsButton = new ImageButton((Skin) ((MainGame) this.game).fontHolder.skin, "conf_ads");

        // The five text buttons share one size: 0.7 by 0.196 of viewWidth, e.g. 504 by about 141
        // on a 720 wide view.
        final float buttonWidth = MainGame.viewWidth * 0.7f,
                buttonHeight = MainGame.viewWidth * 0.196f;
        this.unlimitedButton.setSize(buttonWidth, buttonHeight);
        this.shortButton.setSize(buttonWidth, buttonHeight);
        this.figuresButton.setSize(buttonWidth, buttonHeight);
        this.upgradesButton.setSize(buttonWidth, buttonHeight);
        this.storeButton.setSize(buttonWidth, buttonHeight);

        final float iconSize = MainGame.viewWidth * 0.222f;
        this.helpButton.setSize(iconSize, iconSize);
        this.soundButton.setSize(iconSize, iconSize);
        this.leaderboardsButton.setSize(iconSize, iconSize);
        this.achievementsButton.setSize(iconSize, iconSize);

        final float adIconSize = MainGame.viewWidth * 0.1388889f;
        this.adsButton.setSize(adIconSize, adIconSize);

        // Rows sit 0.12 of the group height apart, from 0.64 down to 0.16, and shift alternately
        // right and left by 0.027 viewWidth (about 19 on a 720 view) for a zigzag stack.
        this.unlimitedButton.setPosition(
                this.buttonGroup.getWidth() / 2f - this.unlimitedButton.getWidth() / 2f
                        + MainGame.viewWidth.floatValue() * 0.027f,
                this.buttonGroup.getHeight() * 0.64f
        );
        this.shortButton.setPosition(
                this.buttonGroup.getWidth() / 2f - this.shortButton.getWidth() / 2f
                        - MainGame.viewWidth.floatValue() * 0.027f,
                this.buttonGroup.getHeight() * 0.52f
        );
        this.figuresButton.setPosition(
                this.buttonGroup.getWidth() / 2f - this.figuresButton.getWidth() / 2f
                        + MainGame.viewWidth.floatValue() * 0.027f,
                this.buttonGroup.getHeight() * 0.4f
        );
        this.upgradesButton.setPosition(
                this.buttonGroup.getWidth() / 2f - this.upgradesButton.getWidth() / 2f
                        - MainGame.viewWidth.floatValue() * 0.027f,
                this.buttonGroup.getHeight() * 0.28f
        );
        this.storeButton.setPosition(
                this.buttonGroup.getWidth() / 2f - this.storeButton.getWidth() / 2f
                        + MainGame.viewWidth.floatValue() * 0.027f,
                this.buttonGroup.getHeight() * 0.16f
        );

        // The four icons form one centered row, each iconSize wide: left edges at w/2 - 2s, w/2 -
        // s, w/2 and w/2 + s, so the row spans w/2 - 2s to w/2 + 2s. Every offset uses
        // helpButton's width, which equals the others because all four were set to iconSize.
        this.helpButton.setPosition(
                this.buttonGroup.getWidth() / 2f - this.helpButton.getWidth() * 2f,
                MainGame.viewWidth * 0.036f
        );
        this.soundButton.setPosition(
                this.buttonGroup.getWidth() / 2f - this.helpButton.getWidth(),
                MainGame.viewWidth * 0.036f
        );
        this.leaderboardsButton.setPosition(
                this.buttonGroup.getWidth() / 2f,
                MainGame.viewWidth * 0.036f
        );
        this.achievementsButton.setPosition(
                this.buttonGroup.getWidth() / 2f + this.helpButton.getWidth(),
                MainGame.viewWidth * 0.036f
        );
        // Top left corner of the group.
        this.adsButton.setPosition(
                0f,
                this.buttonGroup.getHeight() - this.adsButton.getHeight()
        );

        // The indexes select the MenuClickListener case, and the ads icon uses 0.
        this.unlimitedButton.addListener(new MenuClickListener(this, 1));
        this.shortButton.addListener(new MenuClickListener(this, 2));
        this.figuresButton.addListener(new MenuClickListener(this, 3));
        this.upgradesButton.addListener(new MenuClickListener(this, 4));
        this.storeButton.addListener(new MenuClickListener(this, 5));
        this.helpButton.addListener(new MenuClickListener(this, 6));
        this.soundButton.addListener(new MenuClickListener(this, 7));
        this.leaderboardsButton.addListener(new MenuClickListener(this, 8));
        this.achievementsButton.addListener(new MenuClickListener(this, 9));
        this.adsButton.addListener(new MenuClickListener(this, 0));

        // Not installed here; show decides whether to install it.
        this.inputMultiplexer = new InputMultiplexer((Stage) this.stage, new BackKeyListener(6, this));
    }

    @Override public final void show() {
        // Removing all children first means the ads icon from an earlier show is dropped and only
        // comes back if the check below passes again.
        this.buttonGroup.clear();

        ((Stage) this.stage).addActor(this.backgroundImage);
        ((Stage) this.stage).addActor(this.buttonGroup);

        this.buttonGroup.addActor(this.logoImage);
        this.buttonGroup.addActor(this.unlimitedButton);
        this.buttonGroup.addActor(this.shortButton);
        this.buttonGroup.addActor(this.figuresButton);
        this.buttonGroup.addActor(this.upgradesButton);
        this.buttonGroup.addActor(this.storeButton);
        this.buttonGroup.addActor(this.helpButton);
        this.buttonGroup.addActor(this.soundButton);
        this.buttonGroup.addActor(this.leaderboardsButton);
        this.buttonGroup.addActor(this.achievementsButton);
        // Preferences are read only once the game reports itself initialized; before that the ads
        // icon is left out.
        if (((MainGame) this.game).initialized) {
            final AppComponent appComponent = ((MyApplication)
                    ((AndroidLauncher) ((MainGame) this.game).launcher).getApplication()
            ).appComponent;
            // Only the presence of the consent key counts, not its stored value.
            if (!appComponent.prefs.contains(appComponent.consentKey)) {
                this.buttonGroup.addActor(this.adsButton);
            }
        }

        // The toggle's checked state is set from menuHelper.on on each show, so it matches changes
        // made while the screen was hidden.
        this.soundButton.setChecked(((MainGame) this.game).menuHelper.on);

        // While adsLoading is set, a gate from the ad helper is closed with ActionRunnable(13,
        // this) and added on top of the stage, and input is not installed here.
        if (this.adsLoading) {
            final GateTransition gate = ((MainGame) this.game).adHelper.d();
            gate.close(new ActionRunnable(13, this));
            ((Stage) this.stage).addActor(gate);

        } else {
            Gdx.input.setInputProcessor(this.inputMultiplexer);
        }
    }

    /**
     * Shows or hides adsButton in the button group.
     */
    public final void refreshAdButton() {
        // Same initialized and consent-key test as show.
        if (((MainGame) this.game).initialized) {
            final AppComponent appComponent = ((MyApplication)
                    ((AndroidLauncher) ((MainGame) this.game).launcher).getApplication()
            ).appComponent;
            if (!appComponent.prefs.contains(appComponent.consentKey)) {
                // Skips the fade when the icon is already attached, so repeated calls do not
                // restart it.
                if (!this.adsButton.hasParent()) {
                    this.adsButton.clearActions();
                    // Starts fully transparent so the fade runs from 0 to 1 over half a second.
                    this.adsButton.setColor(1f, 1f, 1f, 0f);
                    this.adsButton.addAction(
                            Actions.fadeIn(0.5f)
                    );
                    this.buttonGroup.addActor(this.adsButton);
                    // requestRendering asks for a frame, which matters when continuous rendering
                    // is off so the fade still gets drawn.
                    Gdx.graphics.requestRendering();
                }
                // Returning here keeps the fade-out below from running when the icon should stay.
                return;
            }
        }

        // Reached when the game is not initialized or a consent value is stored: clearActions
        // cancels a fade-in in progress, then the icon fades over 0.5 s and removeActor detaches
        // it at the end.
        this.adsButton.clearActions();
        this.adsButton.addAction(
                Actions.sequence(
                        Actions.fadeOut(0.5f),
                        Actions.removeActor()
                )
        );
        Gdx.graphics.requestRendering();
    }
}
