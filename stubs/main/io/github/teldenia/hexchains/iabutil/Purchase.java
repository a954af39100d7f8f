// Stand-in of the billing helper's purchase: only the sku bought. Made only by a paid IabHelper.
package io.github.teldenia.hexchains.iabutil;

/** A product bought and not yet consumed. */
public class Purchase {
    final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() { return sku; }

    @Override
    public String toString() { return "Purchase: " + sku; }
}
