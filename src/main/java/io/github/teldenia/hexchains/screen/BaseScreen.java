package io.github.teldenia.hexchains.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import io.github.teldenia.hexchains.HexChains;

/**
 * Base of the game's screens. They all share the game's one stage; each screen is made once and
 * reused, so showing one clears the stage before the screen adds its own actors again.
 */
public abstract class BaseScreen implements Screen {

    protected final HexChains game = (HexChains) Gdx.app.getApplicationListener();
    protected final Stage stage = game.getStage();
    protected final float screenWidth = Gdx.graphics.getWidth();
    protected final float screenHeight = Gdx.graphics.getHeight();

    @Override
    public void show() {
        stage.clear();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
