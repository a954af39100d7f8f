/*
 * An instant action that plays one game sound through the application's sound manager. The manager
 * is looked up once, when the instance is created. The action finishes on its first act() call.
 */
package io.github.teldenia.hexchains.domain.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.GameSound;
import io.github.teldenia.hexchains.manager.SoundManager;

public class PlaySoundAction extends Action {

    private GameSound sound;
    private SoundManager soundManager;

    {
        soundManager = ((HexChains) Gdx.app.getApplicationListener()).getSoundManager();
    }

    public void setSound(GameSound sound) {
        this.sound = sound;
    }

    @Override
    public boolean act(float delta) {
        // Plays the sound set by setSound() and reports completion immediately.
        soundManager.play(sound);
        return true;
    }
}
