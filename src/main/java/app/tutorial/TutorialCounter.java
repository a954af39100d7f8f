/*
 * Counts calls and acts only once the count reaches 2. Since the test is >= 2, every later call
 * acts as well. Index 0 runs the same text and shade transition as TutorialCallback and then
 * queues an ActionRunnable bound to this counter. Any other index starts the text action, queues
 * TutorialTextTask 0 and replaces the board's pendingBonus with a Listener bound to this counter.
 */
package app.tutorial;

import app.ads.consent.Callback;
import app.ads.consent.MainGame;
import app.listeners.Listener;
import app.tasks.ActionRunnable;

// Acts only on every second call
public final class TutorialCounter implements Callback {

    public final int counterIndex;
    public final FirstTutorialScreen owner;
    public int count;

    public TutorialCounter(FirstTutorialScreen owner, int index) {
        this.counterIndex = index;
        this.owner = owner;
        this.count = 0;
    }

    @Override
    public final void call() {

        FirstTutorialScreen screen;

        switch (this.counterIndex) {
            case 0:
                // Index 0 is set by the last TutorialStage. Its first call moves count to 1 and
                // does nothing; the second call moves it to 2 and acts, and a third would act
                // again.
                if (++this.count >= 2) {
                    screen = this.owner;
                    screen.tutorialText.addAction(B0.a_2.d(0.3F));
                    A0.b_2 shade = screen.shade;
                    f0.h_2 graphics = b0.e_2.b;
                    shade.addAction(B0.a_2.l(B0.a_2.f(B0.a_2.m(graphics.b, graphics.c_2, 0.5F),
                        B0.a_2.e(-screen.root.getX(), -screen.root.getY(), 0.5F, null))));
                    screen.tapHint.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                    ((MainGame) screen.game).stage.v(B0.a_2.j(
                        B0.a_2.b(0.5F), B0.a_2.h(new ActionRunnable(9, this))));
                }
                return;
            default:
                if (++this.count >= 2) {
                    screen = this.owner;
                    screen.tutorialText.addAction(B0.a_2.d(0.3F));
                    ((MainGame) screen.game).stage.v(B0.a_2.j(
                        B0.a_2.b(0.5F),
                        B0.a_2.h(new TutorialTextTask(this, 0))));
                    // This replaces the board's pendingBonus with a listener bound to this
                    // counter.
                    screen.cardRow.pendingBonus = new Listener(12, this);
                }
        }
    }

}
