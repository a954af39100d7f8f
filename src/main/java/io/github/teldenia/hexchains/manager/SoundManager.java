/*
 * Plays GameSound effects from Assets unless sound is turned off, keeping the on/off choice in the
 * "SOUND" preference.
 */
package io.github.teldenia.hexchains.manager;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.GameSound;

/**
 * Set of methods for managing sound.
 */
public class SoundManager {
    private boolean enabled;
    private final Assets assets;
    private final HexChains game = (HexChains)Gdx.app.getApplicationListener();

    public SoundManager() {
        enabled = true;
        assets = game.getAssets();

        // Defaults to true when the key is missing, replacing the assignment above; setEnabled
        // writes and flushes the same key so the choice persists.
        enabled = game.getPreferences().getBoolean("SOUND", true);
    }

    public void play(GameSound sound) {
        if(enabled)
            assets.getSound(sound).play();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        game.getPreferences().putBoolean("SOUND", enabled);
        game.getPreferences().flush();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
