/*
 * Builds the match card, using the match-all texture region from the game's shared atlas.
 */
package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;

public class CardMatch extends Card {

	public CardMatch() {
		super(((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas().findRegion("card_match_all"), CardType.MATCH);
	}

}
