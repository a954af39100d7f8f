/*
 * Builds the add-one card, taking its texture region from the running game's shared atlas.
 */
package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;

public class CardAddOne extends Card {

	public CardAddOne() {
		super(((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas().findRegion("card_add1"), CardType.ADD1);
	}

}
