/*
 * Handles a tap on the tutorial shade at three points in the figure tutorial. Each tap rebuilds
 * the board as a fixed layout for the next lesson. Every case sets the menu state to 1, zeroes
 * score and multiplier, clears the shade's listeners, places chips, installs the next callback in
 * cardRow.pendingBonus and queues a caption step through the text label. Index 0 leads to
 * TransitionCallback 1 and step 4, index 1 to TransitionCallback 2 and step 6, and any other value
 * to CountdownCallback 0 and step 1.
 */
package app.tutorial;

import app.ads.consent.MainGame;
import app.input.TapListener;

import B0.a_2;
import B0.p_2;
import b0.e_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public final class FigureTutorialStage extends TapListener {
    public final int index;
    public final FigureTutorialScreen screen;

    public FigureTutorialStage(FigureTutorialScreen screen, int index) {
        super();
        this.index = index;
        this.screen = screen;
    }

    @Override
    public final void onTap() {
        switch (this.index) {
            case 0: {
                FigureTutorialScreen screen = this.screen;
                ((MainGame) screen.game).menu.setState(1);
                // The shade's listeners, including this one, are cleared below, so a second tap
                // cannot rerun the stage. FigureTutorialStepTask adds a fresh handler later.
                screen.cardRow.reset();
                // The board and dispenser are reset before any chips are placed, so only the chips
                // placed below remain on the board.
                screen.board.reset();
                screen.counterWidget.setScore(0);
                screen.counterWidget.setMultiplier(1);
                screen.shadeImage.clearListeners();
                screen.cardRow.placeChipAt(1, 0, 3);
                screen.cardRow.placeChipAt(2, 0, 4);
                screen.cardRow.placeChipAt(2, 1, 5);
                screen.cardRow.placeChipAt(3, 2, 4);
                screen.cardRow.placeChipAt(3, 3, 4);
                screen.cardRow.placeChipAt(3, 4, 4);
                screen.cardRow.placeChipAt(3, 3, 5);
                screen.cardRow.placeChipAt(4, 6, 3);
                screen.cardRow.placeChipAt(4, 6, 4);
                screen.cardRow.placeChipAt(4, 5, 5);
                screen.cardRow.placeChipAt(0, 1, 4);
                screen.cardRow.placeChipAt(0, 2, 3);
                screen.cardRow.placeChipAt(0, 3, 3);
                screen.cardRow.placeChipAt(0, 4, 3);
                screen.cardRow.placeChipAt(0, 5, 4);
                // TransitionCallback 1 later queues FigureTutorialStepTask 5, which installs stage
                // 1.
                screen.cardRow.pendingBonus = new TransitionCallback(screen, 1);
                screen.tapLabel.addAction(a_2.j(a_2.d(0.1F), a_2.g()));
                Actor shade = screen.shadeImage;
                // A height of 0.427 view widths and a y at 53% of the root's height match the band
                // that show() sets, so the shade goes back to that band.
                p_2 resize = a_2.m(e_2.b.b, MainGame.viewWidth.floatValue() * 0.427F, 0.5F);
                Group root = screen.root;
                shade.addAction(a_2.f(resize, a_2.e(-root.getX(), root.getHeight() * 0.53F, 0.5F, null)));
                // The caption step is queued through the text label's action instead of running
                // immediately.
                screen.textLabel.addAction(a_2.j(a_2.d(0.2F), a_2.h(new FigureTutorialStepTask(screen, 4))));
                return;
            }
            case 1: {
                FigureTutorialScreen screen = this.screen;
                ((MainGame) screen.game).menu.setState(1);
                screen.cardRow.reset();
                screen.board.reset();
                // Unlike stage 0, this lesson also empties the figure rack. It refills the rack
                // after setCount(1), so the refill uses that count.
                screen.figureGroup.reset();
                screen.counterWidget.setScore(0);
                screen.counterWidget.setMultiplier(1);
                screen.shadeImage.clearListeners();
                screen.cardRow.placeChipAt(1, 2, 4);
                screen.cardRow.placeChipAt(1, 4, 4);
                screen.figureGroup.chipPool.setCount(1);
                screen.figureGroup.fillRack();
                screen.cardRow.pendingBonus = new TransitionCallback(screen, 2);
                screen.tapLabel.addAction(a_2.j(a_2.d(0.1F), a_2.g()));
                Actor shade = screen.shadeImage;
                p_2 resize = a_2.m(e_2.b.b, MainGame.viewWidth.floatValue() * 0.427F, 0.5F);
                Group root = screen.root;
                shade.addAction(a_2.f(resize, a_2.e(-root.getX(), root.getHeight() * 0.53F, 0.5F, null)));
                screen.textLabel.addAction(a_2.j(a_2.d(0.2F), a_2.h(new FigureTutorialStepTask(screen, 6))));
                return;
            }
            default: {
                FigureTutorialScreen screen = this.screen;
                ((MainGame) screen.game).menu.setState(1);
                screen.cardRow.reset();
                screen.board.reset();
                // The rack is emptied here and is not refilled.
                screen.figureGroup.reset();
                screen.counterWidget.setScore(0);
                screen.counterWidget.setMultiplier(1);
                screen.shadeImage.clearListeners();
                screen.cardRow.placeChipAt(1, 1, 5);
                screen.cardRow.placeChipAt(1, 2, 4);
                screen.cardRow.placeChipAt(1, 3, 5);
                screen.cardRow.placeChipAt(1, 4, 4);
                screen.cardRow.placeChipAt(2, 1, 4);
                screen.cardRow.placeChipAt(2, 2, 3);
                screen.cardRow.placeChipAt(2, 3, 4);
                // The final lesson hands off to CountdownCallback 0, whose counter ignores its
                // first call.
                screen.cardRow.pendingBonus = new CountdownCallback(screen, 0);
                screen.tapLabel.addAction(a_2.j(a_2.d(0.1F), a_2.g()));
                Actor shade = screen.shadeImage;
                p_2 resize = a_2.m(e_2.b.b, MainGame.viewWidth.floatValue() * 0.427F, 0.5F);
                Group root = screen.root;
                shade.addAction(a_2.f(resize, a_2.e(-root.getX(), root.getHeight() * 0.53F, 0.5F, null)));
                screen.textLabel.addAction(a_2.j(a_2.d(0.2F), a_2.h(new FigureTutorialStepTask(screen, 1))));
                return;
            }
        }
    }
}
