/*
 * Deferred step that picks up the chip from one cell, then lets the game field take touches again.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class PickupRunnable implements Runnable {
    final GameField gameField;
    final Cell cell;

    PickupRunnable(GameField gameField, Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    public void run() {
        gameField.pickupChip(cell);
        // Touches come back only after the pickup.
        gameField.setTouchable(Touchable.enabled);
    }
}
