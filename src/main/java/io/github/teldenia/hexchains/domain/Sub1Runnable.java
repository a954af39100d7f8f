/*
 * Deferred step that lowers the chip in one cell by one, then lets the game field take touches
 * again.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class Sub1Runnable implements Runnable {
    final GameField gameField;
    final Cell cell;

    Sub1Runnable(GameField gameField, Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    public void run() {
        gameField.decreaseGameFieldChip(cell, 1);
        // Touches come back only after the chip has been lowered.
        gameField.setTouchable(Touchable.enabled);
    }
}
