/*
 * Sets the tutorial's closing texts once a TutorialCounter acts. Index 0 shows "tut10". Any other
 * index re-adds the tap hint, shows "tut11" and stores 1 under "TUT_PASSED" through reviewHelper.
 */
package app.tutorial;

import app.ads.consent.MainGame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class TutorialTextTask implements Runnable {

    public final int textIndex;
    public final TutorialCounter owner;

    public TutorialTextTask(TutorialCounter owner, int index) {

        this.textIndex = index;
        this.owner = owner;

    }

    @Override
    public final void run() {

        FirstTutorialScreen screen;

        switch (this.textIndex) {
            case 0:
                screen = this.owner.owner;
                screen.tutorialText.setText(((MainGame) screen.game)
                    .bundle.c("tut10"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                return;

            default:
                screen = this.owner.owner;
                screen.root.addActor(screen.tapHint);
                screen.tapHint.addAction(B0.a_2.c(0.3F));
                Label label = screen.tutorialText;
                MainGame game = (MainGame) screen.game;
                label.setText(game.bundle.c("tut11"));
                screen.tutorialText.addAction(B0.a_2.c(0.3F));
                // Only this branch writes the key, so index 0 leaves it unset.
                game.reviewHelper.put("TUT_PASSED", 1);
        }

    }
}
