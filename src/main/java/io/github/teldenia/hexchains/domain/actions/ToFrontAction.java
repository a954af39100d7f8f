/*
 * An instant action that raises its target above its siblings and does nothing when no target is
 * set.
 */
package io.github.teldenia.hexchains.domain.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ToFrontAction extends Action {
    @Override
    public boolean act(float delta) {
        if (target != null) target.toFront();
        return true;
    }
}
