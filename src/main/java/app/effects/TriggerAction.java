/*
 * Sends a stored message to the game's menu helper when run, then finishes in the same frame.
 */
package app.effects;

import com.badlogic.gdx.scenes.scene2d.Action;

import app.ads.consent.MainGame;
import menu.MenuHelper;

public final class TriggerAction extends Action {
    public final MenuHelper menuHelper;
    public int message;

    /**
     * The helper is looked up once per instance, so the game singleton must exist before the first
     * action is obtained.
     */
    public TriggerAction() {
        menuHelper = MainGame.getInstance().menuHelper;
    }

    @Override
    public final boolean act(float dt) {
        menuHelper.trigger(message);
        return true;
    }
}
