package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class GameField$7 implements Runnable {
    final GameField gameField;
    final GameField$Cell cell;

    GameField$7(GameField gameField, GameField$Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    /**
     * Deferred step: matches same chips at the cell, then turns touch input back on.
     */
    public void run() {
        gameField.matchSameChipsAt(cell);
        gameField.setTouchable(Touchable.enabled);
    }
}
