/*
 * Selects which of three kinds of game is played.
 */
package io.github.teldenia.hexchains.domain;

public enum GameMode {
    UNLIMITED, SHORT, TUTORIAL
}
