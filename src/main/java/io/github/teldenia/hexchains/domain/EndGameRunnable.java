/*
 * Deferred step that adds a score delta to the field's score holder and reports the new total to
 * the state listener.
 */
package io.github.teldenia.hexchains.domain;

class EndGameRunnable implements Runnable {
    final GameField gameField;
    final int scoreDelta;

    EndGameRunnable(GameField gameField, int scoreDelta) {
        this.gameField = gameField;
        this.scoreDelta = scoreDelta;
    }

    public void run() {
        gameField.scoreHolder.increment(scoreDelta);
        // The total is read back after the increment, so 100 plus a delta of 40 reports 140.
        int score = gameField.scoreHolder.getValue();
        gameField.stateListener.scoreChanged(score);
    }
}
