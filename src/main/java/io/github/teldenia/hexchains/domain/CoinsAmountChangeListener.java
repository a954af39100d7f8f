package io.github.teldenia.hexchains.domain;

/**
 * Used for notifying UI about coins amount changes
 */
public interface CoinsAmountChangeListener {
    /**
     * Carries no value; implementers read the current amount themselves.
     */
    void coinsAmountChanged();
}
