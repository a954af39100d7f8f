/*
 * Collapse effect for pooled actors: init loads its definition with images from the shared atlas
 * and scales it to screen height. Only same-package code, such as ParticleEffectBuilder's pool,
 * can construct it.
 */
package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;

public class CollapseParticleEffect extends ParticleEffectActor {

	CollapseParticleEffect(Pool pool) {
		super(pool);
	}

	@Override
	protected void init() {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/collapse.parts"), ((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas());
		// Scale is 1 on a 1024-pixel-tall screen, 0.75 on a 768-pixel one.
		pe.scaleEffect(Gdx.graphics.getHeight() / 1024f);
		pe.start();
	}

}
