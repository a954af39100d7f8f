/*
 * One hex position with up to six neighbours and six edge slots, holding at most one chip; a null
 * chip means the cell is empty.
 */
package app.board;

public final class Cell {
	// model
	public float x, y;
	
	// linkage
	public final Cell[] neighbours = new Cell[6];
	
	public final Slot[] slots = new Slot[6];
	
	// graph
	public ChipActor chip;
	
	// interaction
	public boolean animated;
	public boolean selected;
	
	
	public final void release() {
		chip = null;
		
		// Emptying a cell also fades its edge actors, so no slot graphic outlives the chip.
		animated = selected = false;
		
		fadeEdges();
	}
	
	
	public final void fadeEdges() {
		for (int i = 0; i < 6; i++) {
			if (slots[i] != null)
				if (slots[i].actor != null) {
					slots[i].actor.addAction(B0.a_2.j(B0.a_2.d(0.1f), B0.a_2.g()));
					slots[i].actor = null;
				}
		}
	}
	
	
	public final boolean isEmpty() {
		return chip == null;
	}
}
