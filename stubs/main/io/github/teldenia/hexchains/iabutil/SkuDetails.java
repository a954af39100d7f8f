// Stand-in of the billing helper's product details: a price. The stand-in has no price list,
// so its Inventory never holds one.
package io.github.teldenia.hexchains.iabutil;

/** Price of a product. */
public class SkuDetails {
    String priceCurrencyCode;
    long priceAmountMicros;

    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
}
