/*
 * Runs once a player's chip has been placed. It checks the placed cell for chains. If any cell is
 * still empty, the dealer adds a chip. Otherwise it checks for no moves and re-enables touch.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class ChipPlacePostAction implements Runnable {
    private Cell cell;
    final GameField gameField;

    ChipPlacePostAction(GameField gameField) {
        this.gameField = gameField;
    }

    /**
     * Must be set before run, which reads it.
     */
    final void setCell(Cell cell) {
        this.cell = cell;
    }

    public void run() {
        gameField.checkForChain(cell);

        if (gameField.hasEmptyCell()) {
            // On this path touch is not re-enabled here.
            gameField.addDealerChip();
        } else {
            gameField.checkNoMoves();
            gameField.setTouchable(Touchable.enabled);
        }
    }
}
