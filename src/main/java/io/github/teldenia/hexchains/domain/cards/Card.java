package io.github.teldenia.hexchains.domain.cards;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import io.github.teldenia.hexchains.domain.Effect;

/**
 * A card of the card holder: an image of its atlas region that applies its type's effect while
 * activated.
 */
public abstract class Card extends Image {

	private final CardType type;
	private boolean activated;

	protected Card(TextureRegion region, CardType type) {
		super(region);
		this.type = type;
	}

	public CardType getType() {
		return type;
	}

	public Effect getEffect() {
		return type.getEffect();
	}

	public boolean isActivated() {
		return activated;
	}

	public void activate() {
		activated = true;
	}

	public void deactivate() {
		activated = false;
	}

}
