/*
 * Drives the last part of the figure tutorial when the board fires this callback. A counter on
 * each instance makes the first call do nothing, and later calls update the caption and pass
 * control to the next task. State 0 is the callback that FigureTutorialStage's final tap installs,
 * and it queues an ActionRunnable on the game's assets. Any other state queues
 * FigureTutorialTextTask 0 and replaces cardRow.pendingBonus with a Listener built around this
 * instance.
 */
package app.tutorial;

import app.ads.consent.Callback;
import app.ads.consent.MainGame;
import app.callbacks.Listener;
import app.tasks.ActionRunnable;

import B0.a_2;
import b0.e_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import f0.h_2;

public final class CountdownCallback implements Callback {
    public final int state;
    public final FigureTutorialScreen screen;
    /**
     * Starts at 0 and is never reset, so calls 2, 3, 4 and later all pass the check below, and
     * each of them repeats the actions.
     */
    public int counter;

    public CountdownCallback(FigureTutorialScreen screen, int state) {
        this.state = state;
        this.screen = screen;
        this.counter = 0;
    }

    @Override
    public final void call() {
        switch (this.state) {
            case 0: {
                int count = this.counter + 1;
                this.counter = count;
                // reacts only from the second call on
                if (count >= 2) {
                    FigureTutorialScreen screen = this.screen;
                    screen.textLabel.addAction(a_2.d(0.3F));
                    Actor shade = screen.shadeImage;
                    h_2 graphics = e_2.b;
                    shade.addAction(a_2.l(a_2.f(a_2.m(graphics.b, graphics.c_2, 0.5F),
                            a_2.e(-screen.root.getX(), -screen.root.getY(), 0.5F, null))));
                    // Alpha 0 hides the tap label, the same way TransitionCallback does.
                    screen.tapLabel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                    ((MainGame) screen.game).assets.schedule(a_2.j(a_2.b(0.5F), a_2.h(new ActionRunnable(11, this))));
                }
                return;
            }
            default: {
                int count = this.counter + 1;
                this.counter = count;
                if (count >= 2) {
                    FigureTutorialScreen screen = this.screen;
                    screen.textLabel.addAction(a_2.d(0.3F));
                    ((MainGame) screen.game).assets.schedule(a_2.j(a_2.b(0.5F), a_2.h(new FigureTutorialTextTask(this, 0))));
                    // Puts a Listener that holds this instance in place of this callback in
                    // cardRow.pendingBonus.
                    screen.cardRow.pendingBonus = new Listener(13, this);
                }
                return;
            }
        }
    }
}
