/*
 * Star-fall effect built outside any pool: init loads it with atlas images and scales it to screen
 * height, one unit per 2048 pixels.
 */
package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import io.github.teldenia.hexchains.HexChains;

public class StarFallParticleEffect extends ParticleEffectActor {
	
	public StarFallParticleEffect() {
		super(null);
	}

	@Override
	protected void init() {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/starfall.parts"), ((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas());
		pe.scaleEffect(Gdx.graphics.getHeight() / 2048f);
		pe.start();
	}

}
