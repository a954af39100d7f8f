package io.github.teldenia.hexchains;

/** Listener to be notified of the prices of the available products. */
public interface PriceListener {
	/**
	 * Notification of the remote price.
	 * 
	 * @param price The remote price, as well as its currency code.
	 */
	void premiumPriceChanged(String price);
	void coins1PriceChanged(String price);
	void coins2PriceChanged(String price);
	void coins3PriceChanged(String price);
}
