/*
 * Runs once a dealer chip has landed. It plays the place sound, checks the landing cell for
 * chains, re-enables touch and then checks for no moves.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class DealerChipPlacePostAction implements Runnable {
    private Cell cell;
    final GameField gameField;

    DealerChipPlacePostAction(GameField gameField) {
        this.gameField = gameField;
    }

    /**
     * Must be set before run, which reads it.
     */
    final void setCell(Cell cell) {
        this.cell = cell;
    }

    public void run() {
        gameField.game.getSoundManager().play(GameSound.PLACE);

        gameField.checkForChain(cell);

        gameField.setTouchable(Touchable.enabled);
        gameField.checkNoMoves();
    }
}
