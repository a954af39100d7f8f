/*
 * Centred pause panel with a title, a large play button and a row of three small buttons, each
 * wired to a MenuButtonListener with its own mode from 0 to 3. hide queues closing actions on both
 * the panel and the shade, then passes previousScreen to Gdx.d.r. inputMux puts game.stage ahead
 * of a kind-4 BackKeyListener, which calls hide when a matching key arrives.
 */
package app.board;

import app.ads.consent.MainGame;
import b0.Gdx;
import b0.InputMultiplexer;
import b0.InputProcessor;
import B0.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import j0.TextureAtlas;
import x0.Interpolation;

public final class PauseMenu extends A0.e_2 {
    public final ImageButton soundButton, restartButton;
    public final Image shade;

    public final MainGame game;
    public final InputMultiplexer inputMux;
    public RestartDialog restartDialog;
    /**
     * Not assigned in this class; DialogButtonAction casts controller.o to BaseTutorialScreen on
     * restart, so it must be set before that button is used.
     */
    public M2.b_2 controller;
    /**
     * Nothing in this class writes it, so hide passes null until it is assigned.
     */
    public InputProcessor previousScreen;


    public PauseMenu() {
        super();
        this.game = MainGame.getInstance();

        InputProcessor[] processors = {game.stage, new BackKeyListener(4, this)};
        inputMux = new InputMultiplexer(processors);

        // Size depends only on viewWidth: at viewWidth 720 the panel is 640.8 wide and about 762.5
        // high.
        setSize(MainGame.viewWidth * 0.89F, MainGame.viewWidth * 1.05903F);

        // Centres the panel inside Gdx.b.b by Gdx.b.c_2, the same extents the shade is sized to
        // below.
        setPosition(Gdx.b.b / 2.0F - getWidth() / 2.0F,
                Gdx.b.c_2 / 2.0F - getHeight() / 2.0F);
        shade = new Image(((TextureAtlas) game.fontHolder.atlas).d("shade"));
        shade.setSize(Gdx.b.b, Gdx.b.c_2);

        Image menuBorders = new Image(((TextureAtlas) game.fontHolder.atlas).f("menu_bg"));
        menuBorders.setSize(getWidth(), getHeight());

        Label pauseLabel = new Label(game.bundle.c("pause"), (Skin) game.fontHolder.skin, "big");
        pauseLabel.setAlignment(Align.center);
        pauseLabel.setWidth(getWidth());
        pauseLabel.setPosition(0, getHeight() * 0.81F);

        ImageButton playButton = new ImageButton((Skin) game.fontHolder.skin, "play-big");
        playButton.setSize(MainGame.viewWidth * 0.494792F, MainGame.viewWidth * 0.494792F);
        playButton.setPosition(getWidth() / 2.0F - playButton.getWidth() / 2.0F, getHeight() * 0.3F);
        playButton.addListener(new MenuButtonListener(this, 0));

        soundButton = new ImageButton((Skin) game.fontHolder.skin, "sound");
        soundButton.setSize(MainGame.viewWidth * 0.222222F, MainGame.viewWidth * 0.222222F);
        // All three small buttons share soundButton's width w. They start at centre minus 1.6w,
        // centre minus 0.5w and centre plus 0.6w, so each spans w with a 0.1w gap between
        // neighbours.
        soundButton.setPosition(getWidth() / 2.0F - soundButton.getWidth() * 1.6F, getHeight() * 0.06F);
        soundButton.addListener(new MenuButtonListener(this, 1));

        restartButton = new ImageButton((Skin) game.fontHolder.skin, "restart");
        restartButton.setSize(MainGame.viewWidth * 0.222222F, MainGame.viewWidth * 0.222222F);
        restartButton.setPosition(getWidth() / 2.0F - soundButton.getWidth() * 0.5F, getHeight() * 0.06F);
        restartButton.addListener(new MenuButtonListener(this, 2));

        ImageButton menuButton = new ImageButton((Skin) game.fontHolder.skin, "home");
        menuButton.setSize(MainGame.viewWidth * 0.222222F, MainGame.viewWidth * 0.222222F);
        menuButton.setPosition(getWidth() / 2.0F + soundButton.getWidth() * 0.6F, getHeight() * 0.06F);
        menuButton.addListener(new MenuButtonListener(this, 3));

        addActor(menuBorders);
        addActor(pauseLabel);
        addActor(playButton);
        addActor(soundButton);
        addActor(restartButton);
        addActor(menuButton);
    }

    public final void hide() {
        // Clears pending actions on the panel and the shade first, so the closing sequences are
        // not mixed with actions still queued from opening.
        clearActions();
        shade.clearActions();
        addAction(Actions.j(Actions.i(0.0F, 0.0F, 0.3F, Interpolation.d), Actions.g()));
        shade.addAction(Actions.j(Actions.d(0.3F), Actions.g()));
        Gdx.d.r(previousScreen);
    }

    @Override
    public final void sizeChanged() {
        super.sizeChanged();
        // Re-centres the origin after every resize, so any scaling applied to the panel pivots
        // about its middle.
        setOrigin(Align.center);
    }
}
