package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.utils.Pool;

/**
 * Hands out particle actors by type. Erase, glow and collapse come from pools whose actors return
 * themselves through remove(); unlock actors are created fresh each call.
 */
public class ParticleEffectBuilder {

	private Pool<EraseParticleEffect> erasePool = new Pool<EraseParticleEffect>() {
		@Override
		protected EraseParticleEffect newObject() {
			return new EraseParticleEffect(this);
		}
	};
	
	private Pool<GlowParticleEffect> glowPool = new Pool<GlowParticleEffect>() {
		@Override
		protected GlowParticleEffect newObject() {
			return new GlowParticleEffect(this);
		}
	};
	
	private Pool<CollapseParticleEffect> collapsePool = new Pool<CollapseParticleEffect>() {
		@Override
		protected CollapseParticleEffect newObject() {
			return new CollapseParticleEffect(this);
		}
	};
	
	public ParticleEffectActor getParticleEffect(ParticleEffectType type) {
		switch (type) {
		case ERASE:
			return erasePool.obtain();
		case GLOW:
			GlowParticleEffect pe = glowPool.obtain();
			// Reset on every obtain, so even a newly created glow starts with its first emitter
			// looping.
			pe.reset();
			return pe;
		case COLLAPSE:
			return collapsePool.obtain();
		case UNLOCK:
			// Not pooled: each call builds and loads a new effect, and its null pool means
			// remove() only detaches it.
			return new UnlockParticleEffect(null);
		default:
			// Only reached by a null-free enum value that none of the cases cover, returning null.
			return null;
		}
	}

}
