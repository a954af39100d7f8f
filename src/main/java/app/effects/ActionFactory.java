/*
 * Extends the scene2d Actions helpers with factory methods that obtain the project's own actions
 * from the shared action pools and preset their fields, so callers get an action ready to add to
 * an actor or sequence.
 */
package app.effects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class ActionFactory extends Actions {

    /**
     * The actor becomes the action's target, not the actor running it; the action adds it to the
     * given group when it acts.
     */
    public static ShowActorAction obtainShow(Actor actor, Group stage) {
        ShowActorAction action = action(ShowActorAction.class);
        action.stage = stage;
        action.setTarget(actor);
        return action;
    }

    public static TriggerAction obtainTrigger(int message) {
        TriggerAction triggerAction = action(TriggerAction.class);
        triggerAction.message = message;
        return triggerAction;
    }

    public static ToFrontAction obtainToFront(Actor actor) {
        ToFrontAction toFront = action(ToFrontAction.class);
        toFront.setActor(actor);
        return toFront;
    }
}
