/*
 * Platform billing contract: three coin packs and a premium unlock, each with purchase, amount and
 * price getters, plus a price listener, premium check and teardown.
 */
package io.github.teldenia.hexchains;

public interface InAppBilling {

    boolean isEnabled();

    void purchaseCoins1();

    void purchaseCoins2();

    void purchaseCoins3();

    void purchasePremium();

    int getCoins1Amount();

    int getCoins2Amount();

    int getCoins3Amount();

    String getCoins1Price();

    String getCoins2Price();

    String getCoins3Price();

    String getPremiumPrice();

    void setPriceListener(PriceListener priceListener);

    boolean isPremiumPurchased();

    void destroy();
}
