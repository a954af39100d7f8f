/*
 * Builds the pickup card, taking its texture region from the running game's shared atlas.
 */
package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;

public class CardPickup extends Card {

	public CardPickup() {
		super(((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas().findRegion("card_pickup"), CardType.PICKUP);
	}

}
