package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class GameField$8 implements Runnable {
    final GameField gameField;
    final GameField$Cell cell;

    GameField$8(GameField gameField, GameField$Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    /**
     * Deferred step: picks up the cell's chip, then turns touch input back on.
     */
    public void run() {
        gameField.pickupChip(cell);
        gameField.setTouchable(Touchable.enabled);
    }
}
