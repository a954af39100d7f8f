package io.github.teldenia.hexchains;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import io.github.teldenia.hexchains.iabutil.IabBroadcastReceiver;
import io.github.teldenia.hexchains.iabutil.IabHelper;
import io.github.teldenia.hexchains.iabutil.IabResult;
import io.github.teldenia.hexchains.iabutil.Inventory;
import io.github.teldenia.hexchains.iabutil.Purchase;
import io.github.teldenia.hexchains.iabutil.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingImpl implements AndroidInAppBilling, IabBroadcastReceiver.IabBroadcastListener {

	/** Our context. */
	final Activity activity;
	/** The helper object to interface with the Google Play. */
	IabHelper iabHelper;
	/** Listener to be notified when purchases are made. */
	final PurchasesListener purchasesListener;

	/** Flag to check if premium is purchased. */
	boolean isPremium = false;
	/** The SKUs of our products. */
	List<String> skus = new ArrayList<String>();
	/** Prices on remote server for each product. */
	String premiumPrice, coins1Price, coins2Price, coins3Price;

	/** The receiver for interrupted purchases. */
	IabBroadcastReceiver broadcastReceiver;
	/** Listener to notify of price changes. */
	PriceListener priceListener;

	/** Debug flag and log tag */
	boolean debug = false;
	static final String TAG = "HexChainsInAppBilling";

	/**
	 * Creates the billing helper and starts its setup.
	 * 
	 * @param activity The activity used to access the library.
	 * @param listener The listener the be notified of the purchases.
	 * 
	 */
	public InAppBillingImpl(Activity activity, PurchasesListener listener) {
		skus.add("io.github.teldenia.hexchains.noads");
		skus.add("io.github.teldenia.hexchains.coins1");
		skus.add("io.github.teldenia.hexchains.coins2");
		skus.add("io.github.teldenia.hexchains.coins3");
		this.activity = activity;
		this.purchasesListener = listener;

		// compute your public key and store it in base64EncodedPublicKey
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		if (debug)
			Log.d(TAG, "Creating IAB helper.");
		iabHelper = new IabHelper(activity, base64EncodedPublicKey);

		// enable debug logging only when debugging
		iabHelper.enableDebugLogging(debug, TAG);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		if (debug)
			Log.d(TAG, "Starting setup.");
		iabHelper
				.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (debug)
							Log.d(TAG, "Setup finished.");

						if (!result.isSuccess()) {
							// there was a problem
							if (debug)
								Log.d(TAG, "Problem setting up in-app billing: "
										+ result);
							return;
						}

						// Have we been disposed of in the meantime? If so, quit.
						if (iabHelper == null)
							return;

						// Dynamically register for broadcast messages about
						// updated purchases.

						// Create the receiver for interrupted purchases.
						broadcastReceiver = new IabBroadcastReceiver(
								InAppBillingImpl.this);
						IntentFilter broadcastFilter = new IntentFilter(
								"com.android.vending.billing.PURCHASES_UPDATED");
						activity.registerReceiver(broadcastReceiver,
								broadcastFilter);

						// IAB is fully set up. Now, let's get an inventory of
						// stuff we own and obtain prices.
						if (debug)
							Log.d(TAG, "Setup successful. Querying inventory.");
						try {
							iabHelper.queryInventoryAsync(true, skus, null,
									queryInventoryFinishedListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							if (debug)
								Log.d(TAG,
										"Error querying inventory. Another async operation in progress.");
						}
					}
				});
	}

	/**
	 * {@inheritDoc}<br>
	 * For this implementation, billing is supported on all devices.
	 * 
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void purchasePremium() {
		if (debug)
			Log.d(TAG, "Purchase premium clicked");
		if (iabHelper == null)
			return;
		if (!iabHelper.isSetupDone()) {
			if (debug)
				Log.d(TAG, "setup not done");
			alert("Billing service unavailable on device.");
			return;
		}

		try {
			iabHelper.launchPurchaseFlow(activity, skus.get(0),
					10778, purchaseFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			if (debug)
				Log.d(TAG, "Another async operation in progress.");
			alert("Another billing operation in progress.");
			return;
		}

	}

	@Override
	public boolean isPremiumPurchased() {
		return isPremium;
	}

	@Override
	public void purchaseCoins1() {
		if (debug)
			Log.d(TAG, "Purchase coins clicked. Amount " + getCoins1Amount());
		if (iabHelper == null || !iabHelper.isSetupDone()) {
			if (debug)
				Log.d(TAG, "setup not done");
			alert("Billing service unavailable on device.");
			return;
		}

		try {
			iabHelper.launchPurchaseFlow(activity, skus.get(1),
					10778, purchaseFinishedListener, "");
		} catch (IabHelper.IabAsyncInProgressException e) {
			alert("Another billing operation in progress.");
			return;
		}
	}

	@Override
	public void purchaseCoins2() {
		if (debug)
			Log.d(TAG, "Purchase coins clicked. Amount " + getCoins2Amount());
		if (iabHelper == null || !iabHelper.isSetupDone()) {
			if (debug)
				Log.d(TAG, "setup not done");
			alert("Billing service unavailable on device.");
			return;
		}

		try {
			iabHelper.launchPurchaseFlow(activity, skus.get(2),
					10778, purchaseFinishedListener, "");
		} catch (IabHelper.IabAsyncInProgressException e) {
			alert("Another billing operation in progress.");
			return;
		}
	}

	@Override
	public void purchaseCoins3() {
		if (debug)
			Log.d(TAG, "Purchase coins clicked. Amount " + getCoins3Amount());
		if (iabHelper == null || !iabHelper.isSetupDone()) {
			if (debug)
				Log.d(TAG, "setup not done");
			alert("Billing service unavailable on device.");
			return;
		}

		try {
			iabHelper.launchPurchaseFlow(activity, skus.get(3),
					10778, purchaseFinishedListener, "");
		} catch (IabHelper.IabAsyncInProgressException e) {
			alert("Another billing operation in progress.");
			return;
		}
	}

	@Override
	public String getPremiumPrice() {
		return premiumPrice;
	}

	@Override
	public String getCoins1Price() {
		return coins1Price;
	}

	@Override
	public String getCoins2Price() {
		return coins2Price;
	}

	@Override
	public String getCoins3Price() {
		return coins3Price;
	}

	@Override
	public int getCoins1Amount() {
		return 2000;
	}

	@Override
	public int getCoins2Amount() {
		return 5000;
	}

	@Override
	public int getCoins3Amount() {
		return 10000;
	}

	@Override
	public void setPriceListener(PriceListener listener) {
		this.priceListener = listener;
	}

	@Override
	public void destroy() {
		if (broadcastReceiver != null) {
			activity.unregisterReceiver(broadcastReceiver);
		}
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
			iabHelper = null;
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (debug)
			Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode
					+ ", " + data);

		if (iabHelper == null)
			return false;
		// Pass on the activity result to the helper for handling
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			return false;
		} else {
			if (debug)
				Log.i(TAG, "onActivityResult handled by IABUtil.");
			return true;
		}
	}

	@Override
	public void receivedBroadcast() {
		if (debug)
			Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			if (debug)
				Log.d(TAG,
						"Error querying inventory. Another async operation in progress.");
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (debug)
				Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				if (debug)
					Log.d(TAG, "Query inventory failed. " + result);
				return;
			}

			if (debug)
				Log.d(TAG, "Query inventory was successful.");

			if (inventory != null) {
				// Get prices
				if (inventory.hasDetails(skus.get(0))) {
					SkuDetails details = inventory.getSkuDetails(skus.get(0));
					premiumPrice = details.getPriceCurrencyCode()
							+ (details.getPriceAmountMicros() / 1000000f);
					if (priceListener != null)
						priceListener.premiumPriceChanged(premiumPrice);
				}
				if (inventory.hasDetails(skus.get(1))) {
					SkuDetails details = inventory.getSkuDetails(skus.get(1));
					coins1Price = details.getPriceCurrencyCode()
							+ (details.getPriceAmountMicros() / 1000000f);
					if (priceListener != null)
						priceListener.coins1PriceChanged(coins1Price);
				}
				if (inventory.hasDetails(skus.get(2))) {
					SkuDetails details = inventory.getSkuDetails(skus.get(2));
					coins2Price = details.getPriceCurrencyCode()
							+ (details.getPriceAmountMicros() / 1000000f);
					if (priceListener != null)
						priceListener.coins2PriceChanged(coins2Price);
				}
				if (inventory.hasDetails(skus.get(3))) {
					SkuDetails details = inventory.getSkuDetails(skus.get(3));
					coins3Price = details.getPriceCurrencyCode()
							+ (details.getPriceAmountMicros() / 1000000f);
					if (priceListener != null)
						priceListener.coins3PriceChanged(coins3Price);
				}
				// Do we have the premium upgrade?
				isPremium = inventory.hasPurchase(skus.get(0))
						&& verifyDeveloperPayload(inventory.getPurchase(skus.get(0)));
				if (debug)
					Log.d(TAG, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
				if (isPremium) {
					if (purchasesListener != null) {
						purchasesListener.onPremiumPurchased();
					}
				} else {
					if (purchasesListener != null) {
						purchasesListener.onPremiumRevoked();
					}
				}
			}
			if (debug)
				Log.d(TAG, "Initial inventory query finished.");
		}
	};

	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (debug)
				Log.d(TAG, "Purchase finished: " + result + ", purchase: "
						+ purchase);

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper == null)
				return;

			if (result.isFailure()) {
				// Handle failed purchase; response 7 means the item is already owned
				if (result.getResponse() == 7) {
					isPremium = true;
					if (purchasesListener != null) {
						purchasesListener.onPremiumPurchased();
					}
				}
				if (debug)
					Log.d(TAG, "Error purchasing: " + result);
				// -1005 means the user cancelled the purchase
				if (result.getResponse() != -1005)
					alert(result.toString());
				return;
			} else if (!verifyDeveloperPayload(purchase)) {
				alert("Error purchasing. Authenticity verification failed.");
				return;
			}

			if (debug)
				Log.d(TAG, "Purchase successful: " + result);

			if (purchase.getSku().equals(skus.get(0))) {
				// Bought the "no ads" upgrade
				isPremium = true;
				if (purchasesListener != null) {
					purchasesListener.onPremiumPurchased();
				}
			} else if (purchase.getSku().equals(skus.get(1))) {
				// Consume the purchase so it's callable again
				if (debug)
					Log.d(TAG, "Purchase 2000 coins. Starting coins consumption.");
				try {
					iabHelper.consumeAsync(purchase, consumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.d(TAG,
							"Error consuming 2000 coins. Another async operation in progress.");
				}
			} else if (purchase.getSku().equals(skus.get(2))) {
				// Consume the purchase so it's callable again
				if (debug)
					Log.d(TAG, "Purchase 5000 coins. Starting coins consumption.");
				try {
					iabHelper.consumeAsync(purchase, consumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.d(TAG,
							"Error consuming 5000 coins. Another async operation in progress.");
				}
			} else if (purchase.getSku().equals(skus.get(3))) {
				// Consume the purchase so it's callable again
				if (debug)
					Log.d(TAG, "Purchase 10000 coins. Starting coins consumption.");
				try {
					iabHelper.consumeAsync(purchase, consumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.d(TAG,
							"Error consuming 10000 coins. Another async operation in progress.");
				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (debug)
				Log.d(TAG, "Consumption finished. Purchase: " + purchase
						+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null)
				return;

			if (result.isSuccess()) {
				// successfully consumed, so we apply the effects of the item in
				// our game world's logic
				if (purchase.getSku().equals(skus.get(1))) {
					if (debug)
						Log.d(TAG, "Consumption of 2000 coins successful. Provisioning.");
					purchasesListener.onGetCoins(getCoins1Amount());
				} else if (purchase.getSku().equals(skus.get(2))) {
					if (debug)
						Log.d(TAG, "Consumption of 5000 coins successful. Provisioning.");
					purchasesListener.onGetCoins(getCoins2Amount());
				} else if (purchase.getSku().equals(skus.get(3))) {
					if (debug)
						Log.d(TAG, "Consumption of 10000 coins successful. Provisioning.");
					purchasesListener.onGetCoins(getCoins3Amount());
				}
			} else {
				if (debug)
					Log.d(TAG, "Error while consuming: " + result);
			}
			if (debug)
				Log.d(TAG, "End consumption flow.");
		}
	};

	/** Verifies the developer payload of a purchase; every purchase is accepted. */
	final boolean verifyDeveloperPayload(Purchase purchase) {
		return true;
	}

	/** Alerts the user about something on the UI thread. */
	final void alert(final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder bld = new AlertDialog.Builder(activity);
				bld.setMessage(message);
				bld.setNeutralButton("OK", null);
				if (debug)
					Log.d(TAG, "Showing alert dialog: " + message);
				bld.create().show();
			}
		});
	}
}
