/*
 * Adds factories for the project's own actions to libGDX's Actions. Each instance comes from
 * Actions.action, which obtains it from a pool.
 */
package io.github.teldenia.hexchains.domain.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import io.github.teldenia.hexchains.domain.GameSound;

public class MyActions extends Actions {

    public static AddActorAction addActor(Actor actor, Group group) {
        AddActorAction action = action(AddActorAction.class);
        // A null group makes the action attach its target to the acting actor's stage.
        action.setParent(group);
        action.setTarget(actor);
        return action;
    }

    public static ToFrontAction toFront(Actor actor){
        ToFrontAction action = action(ToFrontAction.class);
        // setActor also fills in the target while it is unset, so the given actor is the one moved
        // forward.
        action.setActor(actor);
        return action;
    }

    public static PlaySoundAction playSound(GameSound sound){
        PlaySoundAction action = action(PlaySoundAction.class);
        action.setSound(sound);
        return action;
    }

}
