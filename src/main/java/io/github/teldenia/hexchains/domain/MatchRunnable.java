/*
 * Deferred step that matches same chips at one cell, then lets the game field take touches again.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class MatchRunnable implements Runnable {
    final GameField gameField;
    final Cell cell;

    MatchRunnable(GameField gameField, Cell cell) {
        this.gameField = gameField;
        this.cell = cell;
    }

    public void run() {
        gameField.matchSameChipsAt(cell);
        // Touches come back only after the match.
        gameField.setTouchable(Touchable.enabled);
    }
}
