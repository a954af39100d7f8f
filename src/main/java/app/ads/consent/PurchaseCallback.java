/*
 * Defers handling of one Purchase for a BillingHelper: execute passes it to handlePurchase and
 * then acknowledges it through the helper's manager. Every kind value takes these same two steps
 * in the same order.
 */
package app.ads.consent;

import com.android.billingclient.api.Purchase;

import services.BillingHelper;

public final class PurchaseCallback implements DeferredAction {
    public final int kind;
    public final BillingHelper owner;
    public final Purchase purchase;

    public PurchaseCallback(BillingHelper owner, Purchase purchase, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.purchase = purchase;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0: {
                BillingHelper owner = this.owner;
                Purchase purchase = this.purchase;
                // handlePurchase runs first, so if it throws, the acknowledgement is skipped. The
                // manager field must hold an app.billing.BillingManager or the cast throws.
                owner.handlePurchase(purchase);
                ((app.billing.BillingManager) owner.manager).acknowledgePurchase(purchase);
                break;
            }
            case 1: {
                BillingHelper owner = this.owner;
                Purchase purchase = this.purchase;
                owner.handlePurchase(purchase);
                ((app.billing.BillingManager) owner.manager).acknowledgePurchase(purchase);
                break;
            }
            default: {
                BillingHelper owner = this.owner;
                Purchase purchase = this.purchase;
                owner.handlePurchase(purchase);
                ((app.billing.BillingManager) owner.manager).acknowledgePurchase(purchase);
                break;
            }
        }
    }
}
