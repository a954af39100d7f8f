/*
 * Builds the add-two card, looking up its texture region in the running game's shared atlas.
 */
package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;

public class CardAddTwo extends Card {

	public CardAddTwo() {
		super(((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas().findRegion("card_add2"), CardType.ADD2);
	}

}
