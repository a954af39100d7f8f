/*
 * Callbacks that CardHolder fires when a card in its hand is lifted or lowered.
 */
package io.github.teldenia.hexchains.domain;

import io.github.teldenia.hexchains.domain.cards.Card;

public interface ActivateCardListener {
    void onCardActivated(Card c);

    void onCardDeactivated(Card c);
}
