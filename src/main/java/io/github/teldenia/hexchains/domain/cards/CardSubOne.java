/*
 * Builds the subtract-one card, taking its texture region from the running game's shared atlas.
 */
package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;

public class CardSubOne extends Card {

	public CardSubOne() {
		super(((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas().findRegion("card_sub1"), CardType.SUB1);
	}

}
