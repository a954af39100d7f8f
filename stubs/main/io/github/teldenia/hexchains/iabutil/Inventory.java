// Stand-in of the billing helper's inventory: holds the purchases not yet consumed and no prices.
package io.github.teldenia.hexchains.iabutil;

import java.util.HashMap;
import java.util.Map;

/** Purchases owned, by sku. */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    /** No price list is at hand, so no product has details. */
    public boolean hasDetails(String sku) { return false; }
    public SkuDetails getSkuDetails(String sku) { return null; }

    public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }
    public Purchase getPurchase(String sku) { return purchases.get(sku); }
}
