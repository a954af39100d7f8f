/*
 * Items the player can unlock, each with a fixed integer unlock price read through
 * getUnlockPrice().
 */
package io.github.teldenia.hexchains.domain;

public enum PurchasableItem {
    CARD_ERASE(1000),
    CARD_ADD2(2000),
    CARD_MATCH(3000),
    FOUR_CARDS(4000),
    SHORT_ADD_6(2000),
    SHORT_ADD_12(4000),
    SHORT_ADD_24(8000);

    private final int unlockPrice;

    PurchasableItem(int unlockPrice) {
        this.unlockPrice = unlockPrice;
    }

    public final int getUnlockPrice() {
        return unlockPrice;
    }
}
