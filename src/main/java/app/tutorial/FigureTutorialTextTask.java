/*
 * Sets one of two late tutorial captions on a CountdownCallback's screen. Index 0, which
 * CountdownCallback queues, only swaps the caption. Any other index also re-adds the tap label and
 * records TUT_PASSED with value 1 through the review helper.
 */
package app.tutorial;

import app.ads.consent.MainGame;

import B0.a_2;

public final class FigureTutorialTextTask implements Runnable {
    public final int index;
    public final CountdownCallback callback;

    public FigureTutorialTextTask(CountdownCallback callback, int index) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0: {
                FigureTutorialScreen screen = this.callback.screen;
                screen.textLabel.setText(((MainGame) screen.game).bundle.get("tut10"));
                screen.textLabel.addAction(a_2.c(0.3F));
                return;
            }
            default: {
                FigureTutorialScreen screen = this.callback.screen;
                screen.root.addActor(screen.tapLabel);
                screen.tapLabel.addAction(a_2.c(0.3F));
                MainGame game = (MainGame) screen.game;
                screen.textLabel.setText(game.bundle.get("tut11"));
                screen.textLabel.addAction(a_2.c(0.3F));
                // This is recorded each time the branch runs, not just once.
                game.reviewHelper.record("TUT_PASSED", 1);
                return;
            }
        }
    }
}
