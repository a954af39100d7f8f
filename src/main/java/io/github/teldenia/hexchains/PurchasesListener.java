package io.github.teldenia.hexchains;

public interface PurchasesListener {
	
	/** Called when premium is purchased. */
	public void onPremiumPurchased();
	
	/** Called when the inventory shows that premium is not owned. */
	public void onPremiumRevoked();
	
	/**
	 * Called when an amount of coins is purchased and consumed. 
	 * 
	 * @param amount the number of coins purchased
	 */
	public void onGetCoins(int amount);

}
