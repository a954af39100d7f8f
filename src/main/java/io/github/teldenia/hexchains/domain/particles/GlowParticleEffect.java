/*
 * Looping glow effect, scaled to screen height at one unit per 1600 pixels. terminate lets it end
 * so act() removes and frees it.
 */
package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;

public class GlowParticleEffect extends ParticleEffectActor {

	GlowParticleEffect(Pool pool) {
		super(pool);
	}

	@Override
	protected void init() {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/glow.parts"), ((HexChains)Gdx.app.getApplicationListener()).getAssets().getAtlas());
		pe.scaleEffect(Gdx.graphics.getHeight() / 1600f);
		pe.start();
	}

	public void terminate() {
		// Turns off looping on the first emitter only, so the glow finishes and act() then removes
		// the actor.
		pe.getEmitters().get(0).setContinuous(false);
	}
	
	@Override
	public void reset() {
		super.reset();
		// Turns looping back on after the base reset, so a reused glow does not end early.
		pe.getEmitters().get(0).setContinuous(true);
	}

}
