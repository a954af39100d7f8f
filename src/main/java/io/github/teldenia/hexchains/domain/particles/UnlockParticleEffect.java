/*
 * Unlock effect whose pool comes from the caller. init loads it with atlas images and scales it to
 * screen height, one unit per 800 pixels.
 */
package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;

public class UnlockParticleEffect extends ParticleEffectActor {
	
	public UnlockParticleEffect(Pool pool) {
		super(pool);
	}

	@Override
	protected void init() {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/unlock.parts"), ((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas());
		pe.scaleEffect(Gdx.graphics.getHeight() / 800f);
		pe.start();
	}

}
