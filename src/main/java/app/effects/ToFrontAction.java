/*
 * Moves its target to the top of its parent's draw order in one step, and does nothing when no
 * target is set.
 */
package app.effects;

import com.badlogic.gdx.scenes.scene2d.Action;

public final class ToFrontAction extends Action {
    @Override
    public final boolean act(float delta) {
        if (target != null) {
            target.toFront();
        }
        return true;
    }
}
