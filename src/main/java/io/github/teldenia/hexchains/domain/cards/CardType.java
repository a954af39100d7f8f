/*
 * Names the card kinds, each tied to the Effect it applies; NONE has a null effect, so getEffect
 * can return null.
 */
package io.github.teldenia.hexchains.domain.cards;

import io.github.teldenia.hexchains.domain.Effect;

public enum CardType {

	ADD1(Effect.ADD1), ADD2(Effect.ADD2), SUB1(Effect.SUB1), ERASE(Effect.ERASE), PICKUP(Effect.PICKUP), MATCH(Effect.MATCH), NONE(null);

	private Effect effect;
	
	private CardType(Effect effect) {
		this.effect = effect;
	}

	public final Effect getEffect() {
		return effect;
	}
	
}
