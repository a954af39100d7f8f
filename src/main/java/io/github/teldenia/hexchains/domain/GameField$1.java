package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.utils.Pool;

/**
 * Popup pool; each new popup gets this pool so it can return itself.
 */
class GameField$1 extends Pool<ScorePopup> {
    final GameField gameField;

    GameField$1(GameField gameField) {
        super();
        this.gameField = gameField;
    }

    protected ScorePopup newObject() {
        return new ScorePopup(this);
    }
}
