/*
 * Receives game field updates: multiplier, chips left, score, and running out of moves.
 */
package io.github.teldenia.hexchains.domain;

public interface GameFieldStateListener {
    void multiplierChanged(int newMultiplier);

    void chipsLeftCountChanged(int chipsLeftCount);

    void scoreChanged(int score);

    void noMoves();
}
