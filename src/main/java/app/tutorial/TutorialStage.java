/*
 * Builds the next tutorial board when its b() method runs; TutorialStepTask attaches it to the
 * shade at steps 3, 5 and 7. Each index calls menuHelper.play(1), resets the board and dispenser,
 * and resets the HUD to score 0 and level 1. It then places a scripted set of chips and sets the
 * next pendingBonus. Last, it puts the shade back at the size and position show() gave it and
 * queues the next text step. The indexes run in order 0, 1, 2 and end with a TutorialCounter.
 */
package app.tutorial;

import app.ads.consent.MainGame;
import app.board.ChipDispenser;
import app.board.GameHud;

public final class TutorialStage extends D0.e_2 {

    public final int stageIndex;
    public final FirstTutorialScreen owner;

    public TutorialStage(FirstTutorialScreen owner, int stage) {
        this.stageIndex = stage;
        this.owner = owner;
    }

    @Override
    public final void b() {

        FirstTutorialScreen owner;
        GameHud hud;
        B0.p_2 resize;

        switch (this.stageIndex) {
            case 0:
                owner = this.owner;
                ((MainGame) owner.game).menuHelper.play(1);
                owner.cardRow.reset();
                owner.board.reset();
                hud = owner.counterWidget;
                hud.setScore(0);
                hud.setLevel(1);
                // Removing the shade's listeners, this one included, keeps a step from running
                // twice or stacking with the next stage's listener.
                owner.shade.clearListeners();
                owner.cardRow.placeChipAt(3, 2, 5);
                owner.cardRow.placeChipAt(3, 3, 5);
                owner.cardRow.placeChipAt(3, 4, 5);
                owner.cardRow.placeChipAt(3, 3, 6);
                owner.cardRow.placeChipAt(1, 0, 3);
                owner.cardRow.placeChipAt(2, 0, 4);
                owner.cardRow.placeChipAt(2, 0, 5);
                owner.cardRow.placeChipAt(4, 6, 3);
                owner.cardRow.placeChipAt(4, 6, 4);
                owner.cardRow.placeChipAt(4, 6, 5);
                owner.cardRow.placeChipAt(0, 1, 4);
                owner.cardRow.placeChipAt(0, 2, 4);
                owner.cardRow.placeChipAt(0, 3, 4);
                owner.cardRow.placeChipAt(0, 4, 4);
                owner.cardRow.placeChipAt(0, 5, 4);
                // Stage 0 leads to TutorialCallback 1 and text step 4.
                owner.cardRow.pendingBonus = new TutorialCallback(owner, 1);
                owner.tapHint.addAction(B0.a_2.j(
                    B0.a_2.d(0.1F),
                    B0.a_2.g()));
                // Height is 0.427 view widths and y is 53% of the root height, matching the shade
                // layout in FirstTutorialScreen.show().
                resize = B0.a_2.m(b0.e_2.b.b, MainGame.viewWidth * 0.427F, 0.5F);
                owner.shade.addAction(B0.a_2.f(resize, B0.a_2.e(
                    -owner.root.getX(), owner.root.getHeight() * 0.53F, 0.5F, null)));
                owner.tutorialText.addAction(B0.a_2.j(
                    B0.a_2.d(0.2F),
                    B0.a_2.h(new TutorialStepTask(owner, 4))));
                return;
            case 1:
                owner = this.owner;
                ((MainGame) owner.game).menuHelper.play(1);
                owner.cardRow.reset();
                ChipDispenser board = owner.board;
                board.reset();
                hud = owner.counterWidget;
                hud.setScore(0);
                hud.setLevel(1);
                owner.shade.clearListeners();
                owner.cardRow.placeChipAt(1, 2, 5);
                owner.cardRow.placeChipAt(1, 4, 5);
                // Only this stage refills the dispenser, filling weights for level 1 and then its
                // slots.
                board.fillWeights(1);
                board.fillSlots();
                // Stage 1 leads to TutorialCallback 2 and text step 6.
                owner.cardRow.pendingBonus = new TutorialCallback(owner, 2);
                owner.tapHint.addAction(B0.a_2.j(
                    B0.a_2.d(0.1F),
                    B0.a_2.g()));
                resize = B0.a_2.m(b0.e_2.b.b, MainGame.viewWidth * 0.427F, 0.5F);
                owner.shade.addAction(B0.a_2.f(resize, B0.a_2.e(
                    -owner.root.getX(), owner.root.getHeight() * 0.53F, 0.5F, null)));
                owner.tutorialText.addAction(B0.a_2.j(
                    B0.a_2.d(0.2F),
                    B0.a_2.h(new TutorialStepTask(owner, 6))));
                return;
            default:
                owner = this.owner;
                ((MainGame) owner.game).menuHelper.play(1);
                owner.cardRow.reset();
                owner.board.reset();
                hud = owner.counterWidget;
                hud.setScore(0);
                hud.setLevel(1);
                owner.shade.clearListeners();
                owner.cardRow.placeChipAt(1, 1, 6);
                owner.cardRow.placeChipAt(1, 2, 5);
                owner.cardRow.placeChipAt(1, 3, 6);
                owner.cardRow.placeChipAt(1, 4, 5);
                owner.cardRow.placeChipAt(2, 1, 5);
                owner.cardRow.placeChipAt(2, 2, 4);
                owner.cardRow.placeChipAt(2, 3, 5);
                // The last stage leads to TutorialCounter 0, so the tutorial moves on only from
                // the counter's second call; text step 1 follows.
                owner.cardRow.pendingBonus = new TutorialCounter(owner, 0);
                owner.tapHint.addAction(B0.a_2.j(
                    B0.a_2.d(0.1F),
                    B0.a_2.g()));
                resize = B0.a_2.m(b0.e_2.b.b, MainGame.viewWidth * 0.427F, 0.5F);
                owner.shade.addAction(B0.a_2.f(resize, B0.a_2.e(
                    -owner.root.getX(), owner.root.getHeight() * 0.53F, 0.5F, null)));
                owner.tutorialText.addAction(B0.a_2.j(
                    B0.a_2.d(0.2F),
                    B0.a_2.h(new TutorialStepTask(owner, 1))));
        }
    }
}
