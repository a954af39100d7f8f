/*
 * Position and current PlainChipSlot actor for one of a Cell's six edge slots.
 */
package app.board;

public final class Slot {
	// model
	public float x, y;
	
	// graph
	public PlainChipSlot actor;
}
