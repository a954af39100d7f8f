/*
 * Names the particle effects that ParticleEffectBuilder can hand out.
 */
package io.github.teldenia.hexchains.domain.particles;

public enum ParticleEffectType {

	ERASE, COLLAPSE, GLOW, UNLOCK;

}
