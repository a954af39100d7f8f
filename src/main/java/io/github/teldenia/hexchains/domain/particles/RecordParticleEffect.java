/*
 * Record effect built outside any pool: init loads it with atlas images and scales it to screen
 * height, one unit per 600 pixels.
 */
package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import io.github.teldenia.hexchains.HexChains;

public class RecordParticleEffect extends ParticleEffectActor {
	
	public RecordParticleEffect() {
		super(null);
	}

	@Override
	protected void init() {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/record.parts"), ((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas());
		pe.scaleEffect(Gdx.graphics.getHeight() / 600f);
		pe.start();
	}

}
