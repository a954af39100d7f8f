/*
 * Picks and constructs cards for play. A weighted distribution of card types is rebuilt from what
 * the store reports as unlocked. getRandomCard draws a type from that distribution and hands it to
 * getCard, which creates a new card instance of that type.
 */
package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.CumulativeDistribution;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.PurchasableItem;

public class CardBuilder {

	private final HexChains game;
	/**
	 * Built once in the constructor; card types unlocked later appear only after
	 * refreshUnlockedCards runs again.
	 */
	private CumulativeDistribution<CardType> unlockedCards;
	
	public CardBuilder() {
		game = ((HexChains)Gdx.app.getApplicationListener());
		unlockedCards = new CumulativeDistribution<CardType>();
		refreshUnlockedCards();
	}

	public void refreshUnlockedCards() {
		unlockedCards.clear();
		// Weights are relative: with ADD1, SUB1 and PICKUP at 1 and only ERASE unlocked, ERASE is
		// drawn 0.9 / 3.9, about 23% of the time.
		unlockedCards.add(CardType.ADD1, 1);
		unlockedCards.add(CardType.SUB1, 1);
		unlockedCards.add(CardType.PICKUP, 1);
		if(game.getStoreSystem().isUnlocked(PurchasableItem.CARD_ERASE)) {
			unlockedCards.add(CardType.ERASE, 0.9f);
		}
		if(game.getStoreSystem().isUnlocked(PurchasableItem.CARD_ADD2)) {
			unlockedCards.add(CardType.ADD2, 0.8f);
		}
		if(game.getStoreSystem().isUnlocked(PurchasableItem.CARD_MATCH)) {
			unlockedCards.add(CardType.MATCH, 0.7f);
		}
		// Must follow the last add: it scales the weights to sum to 1 and builds the cumulative
		// intervals that value() samples.
		unlockedCards.generateNormalized();
	}

	public Card getRandomCard() {
		return getCard(unlockedCards.value());
	}
	
	public Card getCard(CardType type) {
		switch (type) {
		case ADD1:
			return new CardAddOne();
		case ADD2:
			return new CardAddTwo();
		case SUB1:
			return new CardSubOne();
		case ERASE:
			return new CardErase();
		case PICKUP:
			return new CardPickup();
		case MATCH:
			return new CardMatch();
		// NONE has no card class, so it yields null.
		default:
			return null;
		}		
	}

}
