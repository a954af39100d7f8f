package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class GameField$3 implements Runnable {
    final GameField gameField;
    final GameField$Cell cell;

    GameField$3(GameField gameField, GameField$Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    /**
     * Deferred step: grows the cell's chip by 1, then turns touch input back on.
     */
    public void run() {
        gameField.growGameFieldChip(cell, 1);
        gameField.setTouchable(Touchable.enabled);
    }
}
