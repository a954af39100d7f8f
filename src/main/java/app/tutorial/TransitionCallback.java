/*
 * Responds to a board callback during the figure tutorial by giving the caption, shade and tap
 * label their actions and queuing the next caption step. All three states do the same work and
 * differ only in the step they queue. State 0 queues step 3, state 1 queues step 5, and any other
 * value queues step 7, and each of those steps installs the shade's tap handler for the next
 * lesson.
 */
package app.tutorial;

import app.ads.consent.Callback;
import app.ads.consent.MainGame;

import B0.a_2;
import B0.p_2;
import b0.e_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import f0.h_2;

public final class TransitionCallback implements Callback {
    public final int state;
    public final FigureTutorialScreen screen;

    public TransitionCallback(FigureTutorialScreen screen, int state) {
        this.state = state;
        this.screen = screen;
    }

    @Override
    public final void call() {
        switch (this.state) {
            case 0: {
                FigureTutorialScreen screen = this.screen;
                screen.textLabel.addAction(a_2.d(0.3F));
                Actor shade = screen.shadeImage;
                h_2 graphics = e_2.b;
                p_2 resize = a_2.m(graphics.b, graphics.c_2, 0.5F);
                Group root = screen.root;
                // stretch the shade over the whole screen
                shade.addAction(a_2.l(a_2.f(resize, a_2.e(-root.getX(), -root.getY(), 0.5F, null))));
                // Alpha 0 keeps the tap label invisible until the queued step re-adds it and gives
                // it an action.
                screen.tapLabel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                ((MainGame) screen.game).assets.schedule(a_2.j(a_2.b(0.5F), a_2.h(new FigureTutorialStepTask(screen, 3))));
                return;
            }
            case 1: {
                FigureTutorialScreen screen = this.screen;
                screen.textLabel.addAction(a_2.d(0.3F));
                Actor shade = screen.shadeImage;
                h_2 graphics = e_2.b;
                p_2 resize = a_2.m(graphics.b, graphics.c_2, 0.5F);
                Group root = screen.root;
                shade.addAction(a_2.l(a_2.f(resize, a_2.e(-root.getX(), -root.getY(), 0.5F, null))));
                screen.tapLabel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                ((MainGame) screen.game).assets.schedule(a_2.j(a_2.b(0.5F), a_2.h(new FigureTutorialStepTask(screen, 5))));
                return;
            }
            default: {
                FigureTutorialScreen screen = this.screen;
                screen.textLabel.addAction(a_2.d(0.3F));
                Actor shade = screen.shadeImage;
                h_2 graphics = e_2.b;
                p_2 resize = a_2.m(graphics.b, graphics.c_2, 0.5F);
                Group root = screen.root;
                shade.addAction(a_2.l(a_2.f(resize, a_2.e(-root.getX(), -root.getY(), 0.5F, null))));
                screen.tapLabel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                ((MainGame) screen.game).assets.schedule(a_2.j(a_2.b(0.5F), a_2.h(new FigureTutorialStepTask(screen, 7))));
                return;
            }
        }
    }
}
