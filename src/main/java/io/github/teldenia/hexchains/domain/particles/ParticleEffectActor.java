/*
 * Wraps a libGDX particle effect in a scene2d actor. The effect follows the actor's position, is
 * drawn with the stage batch and advances each act. When it finishes, the actor leaves the stage
 * and, if it has a pool, goes back to that pool.
 */
package io.github.teldenia.hexchains.domain.particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;

public abstract class ParticleEffectActor extends Actor implements Poolable {
	
	protected abstract void init();
	ParticleEffect pe;
	private Pool pool;
	
	ParticleEffectActor(Pool pool) {
		this.pool = pool;
		// Runs from the superclass constructor, before subclass field initializers, so init should
		// only set pe.
		init();
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
		pe.setPosition(getX(), getY());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		pe.draw(batch);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		pe.update(delta);
		// Finished effects clean themselves up, with no caller needing to remove them.
		if (pe.isComplete()) remove();
	}

	@Override
	public void reset() {
		// false keeps the screen scale that init() set; a plain reset() would undo it.
		pe.reset(false);
	}
	
	@Override
	public boolean remove() {
		// Effects built with a null pool are just detached, never recycled.
		if(pool != null) pool.free(this);
		return super.remove();
	}
	
}
