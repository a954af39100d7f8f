/*
 * Seven card kinds, each with a fixed cost that StoreItem displays and PurchaseAction compares
 * against the CoinWallet balance before spending it.
 */
package app.board;

public enum CardType {
    CARD_ERASE(1000), CARD_ADD2(2000), CARD_MATCH(3000), FOUR_CARDS(4000),
    SHORT_ADD_6(2000), SHORT_ADD_12(4000), SHORT_ADD_24(8000);

    public final int cost;

    CardType(int cost) {
        this.cost = cost;
    }
}
