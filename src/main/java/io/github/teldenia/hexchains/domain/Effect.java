package io.github.teldenia.hexchains.domain;

/**
 * Declaration order sets the case numbers in GameField$10, from NONE as 1 to PICKUP as 7.
 */
public enum Effect {
    NONE,
    ADD1,
    ADD2,
    SUB1,
    ERASE,
    MATCH,
    PICKUP
}
