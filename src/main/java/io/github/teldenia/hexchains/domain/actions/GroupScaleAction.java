/*
 * A timed pulse that scales registered actors from a start value to an end value and back.
 * Duration and interpolation come from ScaleToAction. setScale() sets the peak and startScale()
 * sets the base.
 */
package io.github.teldenia.hexchains.domain.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.utils.Array;

public class GroupScaleAction extends ScaleToAction {
    private float end, start;
    private Array<Actor> actors;

    {
        actors = new Array<>();
    }

    public void addActor(Actor actor) {
        actors.add(actor);
    }

    public void removeActor(Actor actor) {
        actors.removeValue(actor, true);
        // A removed actor eases back to unit scale over 0.2 s.
        actor.addAction(Actions.scaleTo(1, 1, 0.2f));
    }

    public void removeAll() {
        actors.clear();
    }

    public void startScale(float start) {
        this.start = start;
    }

    @Override
    protected void update(float percent) {
        // scale goes from start to end in the first half and back in the second
        float phase;
        // Phase rises 0→1 over the first half of the run and falls back to 0; for example, percent
        // 0.25 and 0.75 both give 0.5.
        if (percent < 0.5f) phase = 2 * percent;
        else phase = 1-(percent-0.5f)*2f;

        float current = start + phase * (end - start);

        for (int i = 0; i < actors.size; i++) {
            // An actor is updated only when the new scale is no more than 0.008 above its current
            // x scale.
            if (current - actors.get(i).getScaleX() < 0.008f)
                actors.get(i).setScale(current, current);
        }
    }

    public void setScale(float end) {
        this.end = end;
    }


}
