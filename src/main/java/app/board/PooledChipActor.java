/*
 * Base actor for a chip of a given level; it draws atlas scaled and rotated about its centre and
 * is kept in pool for reuse. reset restores scale 1 and rotation 0 so a reused chip starts
 * unrotated at full size.
 */
package app.board;

import E0.U_2;
import E0.V_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

public abstract class PooledChipActor extends A0.e_2 implements U_2 {
	// chip model
	public int level;
	
	// graph
	public V_2 pool;
	public j0.L_2 atlas;
	
	
	@Override
	public final void sizeChanged() {
		super.sizeChanged();
		// Scale and rotation pivot on the middle of the chip.
		setOrigin(Align.center);
	}
	
	
	@Override
	public final void reset() {
		setScale(1f);
		setRotation(0);
	}
	
	
	@Override
	public boolean remove() {
		// The chip is handed to pool before it is detached from its parent.
		pool.b(this);
		
		return super.remove();
	}
	
	
	@Override
	public final void draw(j0.a_2 batch, float parentAlpha) {
		Color c = getColor();
		
		((j0.B_2) batch).m(c.a, c.b, c.c, c.d * parentAlpha);
		((j0.B_2) batch).h(atlas, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		
		super.draw(batch, parentAlpha);
	}
}
