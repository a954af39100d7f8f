/*
 * Builds the erase card, taking its texture region from the running game's shared atlas.
 */
package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;

public class CardErase extends Card {

	public CardErase() {
		super(((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas().findRegion("card_erase"), CardType.ERASE);
	}

}
