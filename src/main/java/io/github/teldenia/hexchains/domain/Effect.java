package io.github.teldenia.hexchains.domain;

/**
 * What a card does to a chip; GameField switches on it to apply the card.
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
