/*
 * Adds its target actor to a group the first time it acts and finishes at once; restart clears the
 * flag so a reused action adds the actor again.
 */
package app.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

public final class ShowActorAction extends Action {
    public boolean added;
    public Group stage;

    @Override
    public final boolean act(float dt) {
        if (added) return true;
        added = true;
        stage.addActor(target);
        return true;
    }

    @Override
    public final void restart() {
        added = false;
    }
}
