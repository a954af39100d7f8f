/*
 * Deferred step that erases the chip in one cell, then lets the game field take touches again.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EraseRunnable implements Runnable {
    final GameField gameField;
    final Cell cell;

    EraseRunnable(GameField gameField, Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    public void run() {
        gameField.eraseChipInCell(cell);
        // Touches come back only after the erase.
        gameField.setTouchable(Touchable.enabled);
    }
}
