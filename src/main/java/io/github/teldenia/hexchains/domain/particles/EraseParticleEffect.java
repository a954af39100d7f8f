/*
 * Erase effect for pooled actors: init loads its definition with images from the shared atlas,
 * scales it to screen height, and starts it running.
 */
package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;

public class EraseParticleEffect extends ParticleEffectActor {

	public EraseParticleEffect(Pool pool) {
		super(pool);
	}

	@Override
	protected void init() {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/erase.parts"), ((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas());
		// A 2048-pixel-tall screen gives scale 2; a 512-pixel one gives 0.5.
		pe.scaleEffect(Gdx.graphics.getHeight() / 1024f);
		pe.start();
	}

}
