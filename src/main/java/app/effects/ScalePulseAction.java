/*
 * Drives a scale pulse over a shared list of actors: across the action's duration the scale rises
 * from startScale to targetScale by the halfway point, then falls back, and each frame's value is
 * written to the listed actors.
 */
package app.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;

public final class ScalePulseAction extends TemporalAction {
    public final Array actors;
    public float startScale;
    public float targetScale;

    public ScalePulseAction() {
        actors = new Array();
    }

    @Override
    public final void update(float percent) {
        float factor;

        // "If t in range 0:0.5 then t = t * 2 + 0
        // Otherwise:      t = t * -2 + 2"
        factor = (percent < 0.5f)
                ? percent * 2
                : percent * (-2) + 2;

        // Example: startScale 1, targetScale 1.2 and percent 0.25 give factor 0.5 and scale 1.1;
        // percent 0.75 also gives factor 0.5, so the scale is 1.1 on the way down.
        float newScale = startScale + (targetScale - startScale) * factor;

        for (int i = 0; i < actors.size; i++) {
            float delta = newScale - ((Actor) actors.get(i)).getScaleX();

            if (delta < 0.008f) {
                ((Actor) actors.get(i)).setScale(newScale, newScale);
            }
        }
    }

    /**
     * Drops the actor from the pulsed list so update stops setting its scale, then eases it back
     * to scale 1 over 0.2 seconds.
     */
    public final void addPulsed(Actor actor) {
        actors.removeValue(actor, true);

        Action scaleAction = Actions.scaleTo(1, 1, .2f, null);

        actor.addAction(scaleAction);
    }
}
