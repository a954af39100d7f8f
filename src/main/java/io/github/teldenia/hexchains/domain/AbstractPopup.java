/*
 * Scene2d group that shows a centered dialog which pops in over a full-screen shade and takes over
 * input while it is open. show saves the current input processor and installs one that feeds the
 * stage first and then a key handler. It then adds the shade and then the popup to the stage, so
 * the popup draws on top. hide reverses this and animates both out before they remove themselves.
 * Back, Escape or a tap on the shade all call hide, and subclasses add their own actors and reuse
 * messageLabel.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.hexchains.HexChains;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Base popup with background patch, "dim" layer and some basic logic
 */
public abstract class AbstractPopup extends Group {

    protected final HexChains game;
    private final Image shade;
    protected final Label messageLabel;
    private final InputProcessor popupInputProcessor;
    private InputProcessor parentInputProcessor;

    public AbstractPopup() {
        // We need to get the game as soon as this view will be created
        game = (HexChains) Gdx.app.getApplicationListener();

        // Size follows screen height, so the popup keeps its shape on any width. With a 1000 px
        // tall, 600 px wide screen it is 500 by 200, and the next line centers it at (50, 400).
        setSize(Gdx.graphics.getHeight() * 0.5f, Gdx.graphics.getHeight() * 0.2f);
        setPosition(Gdx.graphics.getWidth() / 2 - getWidth() / 2, Gdx.graphics.getHeight() / 2 - getHeight() / 2);

        Image bg = new Image(game.getAssets().getSkin().getPatch("popup_bg"));
        bg.setFillParent(true);

        shade = new Image(game.getAssets().getAtlas().createPatch("shade"));
        shade.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // A tap anywhere on the dimmed area outside the popup closes it.
        shade.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        messageLabel = new Label("0", game.getAssets().getSkin());
        messageLabel.setAlignment(Align.center);
        messageLabel.setWidth(getWidth());
        messageLabel.setPosition(0, getHeight() * 0.63f);

        addActor(bg);
        addActor(messageLabel);

        // The stage gets every event first, so buttons inside the popup still work, and only keys
        // the stage does not handle reach the adapter.
        popupInputProcessor = new InputMultiplexer(game.getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        hide();
                        return true;
                }
                return false;
            }
        });
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }


    public void show() {
        game.getSoundManager().play(GameSound.NOTIFICATION);

        // Save the input processor
        parentInputProcessor = Gdx.input.getInputProcessor();

        // Switch to popup input processor
        Gdx.input.setInputProcessor(popupInputProcessor);

        // Dropping pending actions stops a hide that is still running from removing the popup or
        // shade right after it is shown again.
        clearActions();
        shade.clearActions();

        // Animate
        setScale(0, 0);
        addAction(scaleTo(1, 1, 0.3f, Interpolation.swingOut));
        shade.setColor(1f, 1f, 1f, 0f);
        shade.addAction(fadeIn(0.3f));

        game.getStage().addActor(shade);
        game.getStage().addActor(this);
    }

    public void hide() {
        clearActions();
        shade.clearActions();
        addAction(sequence(scaleTo(0, 0, 0.3f, Interpolation.swingIn), Actions.removeActor()));
        shade.addAction(sequence(fadeOut(0.3f), Actions.removeActor()));

        // This restores what show saved, so hide expects an earlier show; before that the field is
        // still null, and null is what gets installed.
        Gdx.input.setInputProcessor(parentInputProcessor);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // We need to re-set the origin whenever size is changed to still animate it from center.
        setOrigin(Align.center);
    }
}
