/*
 * Chip actor whose remove also clears its marked flag, leaving mark untouched.
 */
package app.board;

import app.effect.GlowEffectActor;

public final class ChipActor extends PooledChipActor {
	public GlowEffectActor mark;
	public boolean marked;

	@Override
	public final boolean remove() {
		marked = false;
		return super.remove();
	}
}
