/*
 * Abstract centred popup with a nine-patch background, a title label and a full-size shade, plus
 * an inputMux that puts game.stage before a kind-0 BackKeyListener. show saves input.P into
 * previousScreen and passes inputMux to input.r. It then starts the panel at scale zero and the
 * shade at alpha zero, and hands shade and panel to game.stage.w. hide clears actions, queues the
 * closing ones and passes previousScreen back to Gdx.d.r, so it relies on show having run first;
 * before that, previousScreen is null.
 */
package app.board;

import B0.Actions;
import app.ads.consent.MainGame;
import b0.Gdx;
import b0.InputMultiplexer;
import b0.InputProcessor;
import j0.NinePatch;
import j0.TextureAtlas;
import x0.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public abstract class Popup extends A0.e_2 {
    public final MainGame game;
    public final Image shade;
    public final Label titleLabel;
    public final InputMultiplexer inputMux;
    public InputProcessor previousScreen;

    public Popup() {
        super();
        this.game = MainGame.getInstance();
        // At viewWidth 720 this gives 648 by 255.6, and the title below sits at 63% of that
        // height.
        setSize(MainGame.viewWidth * 0.9F, MainGame.viewWidth * 0.355F);

        setPosition(Gdx.b.b / 2.0F - getWidth() / 2.0F,
                Gdx.b.c_2 / 2.0F - getHeight() / 2.0F);
        NinePatch bgNinePatch = ((Skin) game.fontHolder.skin).getPatch("popup_bg");
        Image background = new Image(bgNinePatch);
        background.setFillParent(true);
        NinePatch shadePatch = ((TextureAtlas) game.fontHolder.atlas).d("shade");
        shade = new Image(shadePatch);
        shade.setSize(Gdx.b.b, Gdx.b.c_2);
        shade.addListener(new ActionDispatcher(0, this));
        // Starts as "0"; subclasses such as RestartDialog replace it with setText.
        titleLabel = new Label("0", (Skin) game.fontHolder.skin);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWidth(getWidth());
        titleLabel.setPosition(0.0F, getHeight() * 0.63F);
        addActor(background);
        addActor(titleLabel);

        InputProcessor[] processors = {game.stage, new BackKeyListener(0, this)};
        inputMux = new InputMultiplexer(processors);
    }

    public final void hide() {
        clearActions();
        shade.clearActions();
        addAction(Actions.j(Actions.i(0.0F, 0.0F, 0.3F, Interpolation.d), Actions.g()));
        shade.addAction(Actions.j(Actions.d(0.3F), Actions.g()));
        Gdx.d.r(previousScreen);
    }

    public void show() {
        this.game.menuHelper.play(21);
        shade.clearActions();
        f0.s input = Gdx.d;
        // Read before inputMux is passed in, so hide can hand back whatever input.P held at that
        // moment.
        this.previousScreen = input.P;
        input.r(inputMux);
        clearActions();
        // Scale is zeroed before Actions.i(1.0F, 1.0F, 0.3F, ...) is queued, and sizeChanged keeps
        // the origin centred for it.
        setScale(0.0F, 0.0F);
        addAction(Actions.i(1.0F, 1.0F, 0.3F, Interpolation.e));
        // The shade starts at alpha 0, with Actions.c(0.3F) queued on it.
        shade.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        shade.addAction(Actions.c(0.3F));
        this.game.stage.w(this.shade);
        this.game.stage.w(this);
    }

    @Override
    public final void sizeChanged() {
        super.sizeChanged();
        setOrigin(Align.center);
    }
}
