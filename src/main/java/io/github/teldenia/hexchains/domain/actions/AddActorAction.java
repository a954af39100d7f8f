/*
 * A one-shot action that attaches its target to a chosen group. With no group, it attaches the
 * target to the stage of the actor running the action. restart() lets it fire again.
 */
package io.github.teldenia.hexchains.domain.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class AddActorAction extends Action {

    private boolean added;
    private Group parent;
    private Stage stage;

    public void setParent(Group parent) {
        this.parent = parent;
        stage = null;
    }

    @Override
    public boolean act(float delta) {
        if (!added) {
            added = true;
            // The stage branch needs the acting actor to be on a stage.
            if (parent != null) parent.addActor(target);
            else actor.getStage().addActor(target);
        }
        return true;
    }

    public void restart() {
        added = false;
    }
}
