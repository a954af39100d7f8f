/*
 * Deferred step that grows the chip in one cell by two, then lets the game field take touches
 * again.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class Add2Runnable implements Runnable {
    final GameField gameField;
    final Cell cell;

    Add2Runnable(GameField gameField, Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    public void run() {
        gameField.growGameFieldChip(cell, 2);
        // Touches come back only after the chip has grown.
        gameField.setTouchable(Touchable.enabled);
    }
}
