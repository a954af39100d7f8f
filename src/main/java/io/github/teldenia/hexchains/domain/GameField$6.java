package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class GameField$6 implements Runnable {
    final GameField gameField;
    final GameField$Cell cell;

    GameField$6(GameField gameField, GameField$Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    /**
     * Deferred step: erases the chip in the cell, then turns touch input back on.
     */
    public void run() {
        gameField.eraseChipInCell(cell);
        gameField.setTouchable(Touchable.enabled);
    }
}
