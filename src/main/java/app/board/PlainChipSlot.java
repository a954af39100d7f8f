package app.board;

/**
 * Declares no members of its own and behaves exactly as ChipActor2.
 */
public final class PlainChipSlot extends ChipActor2 {
}
