// Stand-in of the billing helper, with no store behind it. It answers unpaid: setup succeeds,
// the inventory holds no purchase and no price, and a purchase fails with response 3 and
// credits nothing. Only a test sets sPaid; then a purchase succeeds and stays in the
// inventory until consumed. Every operation finishes, listener called, before it returns.
package io.github.teldenia.hexchains.iabutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/** Runs setup, purchases, inventory queries and consumption. */
public class IabHelper {
    /** Whether purchases are paid. Nothing in the main code sets it; a test may. */
    static boolean sPaid = false;

    boolean setupDone = false;
    final Inventory inventory = new Inventory();

    /** Thrown when another operation is in progress; none ever is, as each ends before returning. */
    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** No store is contacted, so the context and the key are not needed. */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Nothing is logged: the stand-in has nothing to report. */
    public void enableDebugLogging(boolean enable, String tag) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(0, "Billing stand-in ready"));
    }

    public boolean isSetupDone() { return setupDone; }

    public void disposeWhenFinished() {
        setupDone = false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, requestCode, listener, "");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (!sPaid) {
            listener.onIabPurchaseFinished(new IabResult(3, "Billing stand-in: unpaid, nothing bought"), null);
        } else if (inventory.hasPurchase(sku)) {
            listener.onIabPurchaseFinished(new IabResult(7, "Billing stand-in: already bought"), null);
        } else {
            Purchase purchase = new Purchase(sku);
            inventory.purchases.put(sku, purchase);
            listener.onIabPurchaseFinished(new IabResult(0, "Billing stand-in: bought"), purchase);
        }
    }

    /** No activity is ever launched, so there is no result to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(0, "Billing stand-in: inventory"), inventory);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        if (inventory.purchases.remove(purchase.getSku()) == null) {
            listener.onConsumeFinished(purchase, new IabResult(8, "Billing stand-in: not bought"));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(0, "Billing stand-in: consumed"));
        }
    }
}
