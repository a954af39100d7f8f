/*
 * libGDX pool of score popups that keeps the game field. Each popup it creates is handed this
 * pool.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.utils.Pool;

class ScorePopupPool extends Pool<ScorePopup> {
    final GameField gameField;

    ScorePopupPool(GameField gameField) {
        super();
        this.gameField = gameField;
    }

    protected ScorePopup newObject() {
        return new ScorePopup(this);
    }
}
