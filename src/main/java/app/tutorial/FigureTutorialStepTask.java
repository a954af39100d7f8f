/*
 * Sets the tutorial caption when a queued step runs, and for some steps re-arms the shade. Steps
 * 0, 1, 4 and 6 only replace the caption with a bundle entry and give it an action. Step 2 passes
 * the screen's deferredTask to e_2.d.r. TransitionCallback queues steps 3, 5 and 7,
 * FigureTutorialStage queues steps 4, 6 and 1, and show() hands step 2 to the ad gate.
 */
package app.tutorial;

import app.ads.consent.MainGame;

import B0.a_2;
import b0.e_2;

/**
 * Runs one caption step of the figure tutorial. Steps 3, 5 and the default also re-add the tap
 * label and put a FigureTutorialStage on the shade, and that action is what advances the tutorial
 * on the next tap.
 */
public final class FigureTutorialStepTask implements Runnable {
    public final int step;
    public final FigureTutorialScreen screen;

    public FigureTutorialStepTask(FigureTutorialScreen screen, int step) {
        this.step = step;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0: {
                FigureTutorialScreen screen = this.screen;
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("tut9"));
                screen.textLabel.addAction(a_2.c(0.3F));
                return;
            }
            case 1: {
                FigureTutorialScreen screen = this.screen;
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("tut7"));
                screen.textLabel.addAction(a_2.c(0.3F));
                return;
            }
            case 2:
                e_2.d.r(this.screen.deferredTask);
                return;
            case 3: {
                FigureTutorialScreen screen = this.screen;
                // addActor puts the tap label back as root's last child, above the shade, after
                // TransitionCallback left it at alpha 0.
                screen.root.addActor(screen.tapLabel);
                screen.tapLabel.addAction(a_2.c(0.3F));
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("tut2"));
                screen.textLabel.addAction(a_2.c(0.3F));
                // From here only this listener moves the tutorial forward, and its own tap clears
                // it again.
                screen.shadeImage.addListener(new FigureTutorialStage(screen, 0));
                return;
            }
            case 4: {
                FigureTutorialScreen screen = this.screen;
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("tut3"));
                screen.textLabel.addAction(a_2.c(0.3F));
                return;
            }
            case 5: {
                FigureTutorialScreen screen = this.screen;
                screen.root.addActor(screen.tapLabel);
                screen.tapLabel.addAction(a_2.c(0.3F));
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("tut4"));
                screen.textLabel.addAction(a_2.c(0.3F));
                screen.shadeImage.addListener(new FigureTutorialStage(screen, 1));
                return;
            }
            case 6: {
                FigureTutorialScreen screen = this.screen;
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("fig_tut5"));
                screen.textLabel.addAction(a_2.c(0.3F));
                return;
            }
            default: {
                FigureTutorialScreen screen = this.screen;
                screen.root.addActor(screen.tapLabel);
                screen.tapLabel.addAction(a_2.c(0.3F));
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("fig_tut6"));
                screen.textLabel.addAction(a_2.c(0.3F));
                // Any step outside 0 to 6, which in practice is 7 from TransitionCallback's
                // default state, installs the last lesson's tap handler.
                screen.shadeImage.addListener(new FigureTutorialStage(screen, 2));
                return;
            }
        }
    }
}
