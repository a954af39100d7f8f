/*
 * Moves the tutorial on after the board runs its pendingBonus. Every index runs the same
 * transition: a 0.3-second action on the text and a combined resize and move action on the shade.
 * It makes the tap hint fully transparent and queues a TutorialStepTask on the game stage behind a
 * 0.5-second action. Only the step differs: index 0 queues step 3, index 1 step 5, and any other
 * index step 7.
 */
package app.tutorial;

import app.ads.consent.Callback;
import app.ads.consent.MainGame;

public final class TutorialCallback implements Callback {

    public final int actionIndex;
    public final FirstTutorialScreen owner;

    public TutorialCallback(FirstTutorialScreen owner, int index) {
        this.actionIndex = index;
        this.owner = owner;
    }

    @Override
    public final void call() {

        FirstTutorialScreen owner;
        f0.h_2 graphics;
        B0.p_2 resize;
        A0.b_2 root;

        switch (this.actionIndex) {
            case 0:
                owner = this.owner;
                // Index 0 is set in FirstTutorialScreen.show() at the start of the tutorial.
                owner.tutorialText.addAction(B0.a_2.d(0.3F));
                graphics = b0.e_2.b;
                resize = B0.a_2.m(graphics.b, graphics.c_2, 0.5F);
                root = owner.root;
                owner.shade.addAction(B0.a_2.l(B0.a_2.f(resize,
                    B0.a_2.e(-root.getX(), -root.getY(), 0.5F, null))));
                // The hint's alpha is 0 here; steps 3, 5 and 7 add it back to the root and give it
                // a 0.3-second action.
                owner.tapHint.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                ((MainGame) owner.game).stage.v(B0.a_2.j(
                    B0.a_2.b(0.5F), B0.a_2.h(new TutorialStepTask(owner, 3))));
                return;

            // Index 1 is set by TutorialStage 0.
            case 1:
                owner = this.owner;
                owner.tutorialText.addAction(B0.a_2.d(0.3F));
                graphics = b0.e_2.b;
                resize = B0.a_2.m(graphics.b, graphics.c_2, 0.5F);
                root = owner.root;
                owner.shade.addAction(B0.a_2.l(B0.a_2.f(resize,
                    B0.a_2.e(-root.getX(), -root.getY(), 0.5F, null))));
                owner.tapHint.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                ((MainGame) owner.game).stage.v(B0.a_2.j(
                    B0.a_2.b(0.5F), B0.a_2.h(new TutorialStepTask(owner, 5))));
                return;

            // Index 2 is set by TutorialStage 1.
            default:
                owner = this.owner;
                owner.tutorialText.addAction(B0.a_2.d(0.3F));
                graphics = b0.e_2.b;
                resize = B0.a_2.m(graphics.b, graphics.c_2, 0.5F);
                root = owner.root;
                owner.shade.addAction(B0.a_2.l(B0.a_2.f(resize,
                    B0.a_2.e(-root.getX(), -root.getY(), 0.5F, null))));
                owner.tapHint.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                ((MainGame) owner.game).stage.v(B0.a_2.j(
                    B0.a_2.b(0.5F), B0.a_2.h(new TutorialStepTask(owner, 7))));
        }
    }
}
