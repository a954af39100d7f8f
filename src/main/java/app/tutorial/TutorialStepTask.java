/*
 * Carries out one tutorial step chosen by index. Steps 0, 1, 4 and 6 only swap the localized text
 * and add a 0.3-second action to it. Steps 3, 5 and any other index (queued as 7) also re-add the
 * tap hint and attach TutorialStage 0, 1 or 2 to the shade. Step 2 installs the screen's input
 * handler and is queued by the gate transition in FirstTutorialScreen.show(). The chain runs
 * show(), callback 0, step 3, stage 0, then callback 1 with step 4, step 5, stage 1, then callback
 * 2 with step 6, step 7, stage 2.
 */
package app.tutorial;

import app.ads.consent.MainGame;

public final class TutorialStepTask implements Runnable {

    public final int stepIndex;
    public final FirstTutorialScreen owner;

    public TutorialStepTask(FirstTutorialScreen owner, int index) {
        this.stepIndex = index;
        this.owner = owner;
    }

    @Override
    public final void run() {

        FirstTutorialScreen screen;

        switch (this.stepIndex) {
            case 0:
                screen = this.owner;
                screen.tutorialText.setText(((MainGame) screen.game).bundle.c("tut9"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                return;
            case 1:
                screen = this.owner;
                screen.tutorialText.setText(((MainGame) screen.game).bundle.c("tut7"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                return;
            case 2:
                // The handler passed here is built in the BaseTutorialScreen constructor from the
                // stage and the back-key listener.
                b0.e_2.d.r(this.owner.inputHandler);
                return;
            case 3: {
                screen = this.owner;
                // The hint was made transparent by TutorialCallback, so it is added back to the
                // root and given its 0.3-second action again.
                screen.root.addActor(screen.tapHint);
                screen.tapHint.addAction(B0.a_2.c(0.3F));
                screen.tutorialText.setText(((MainGame) screen.game).bundle.c("tut2"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                // The shade keeps this stage until TutorialStage clears the shade's listeners.
                screen.shade.addListener(new TutorialStage(screen, 0));
                return;
            }
            case 4: {
                screen = this.owner;
                screen.tutorialText.setText(((MainGame) screen.game).bundle.c("tut3"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                return;
            }
            case 5: {
                screen = this.owner;
                screen.root.addActor(screen.tapHint);
                screen.tapHint.addAction(B0.a_2.c(0.3F));
                screen.tutorialText.setText(((MainGame) screen.game).bundle.c("tut4"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                screen.shade.addListener(new TutorialStage(screen, 1));
                return;
            }
            case 6: {
                screen = this.owner;
                screen.tutorialText.setText(((MainGame) screen.game).bundle.c("tut5"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                return;
            }
            // This branch runs for index 7 and for any other index not listed above.
            default:
                screen = this.owner;
                screen.root.addActor(screen.tapHint);
                screen.tapHint.addAction(B0.a_2.c(0.3F));
                screen.tutorialText.setText(((MainGame) screen.game).bundle.c("tut6"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                screen.shade.addListener(new TutorialStage(screen, 2));
        }
    }
}
