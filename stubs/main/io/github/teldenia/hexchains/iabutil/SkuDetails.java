// Stand-in of the billing helper's product details: a price. The stand-in has no price list,
// so its Inventory never holds one.
package io.github.teldenia.hexchains.iabutil;

/** Price of a product. */
public class SkuDetails {
    final String mPriceCurrencyCode;
    final long mPriceAmountMicros;

    SkuDetails(String priceCurrencyCode, long priceAmountMicros) {
        mPriceCurrencyCode = priceCurrencyCode;
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
    public long getPriceAmountMicros() { return mPriceAmountMicros; }
}
