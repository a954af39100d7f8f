package app.board;

/**
 * Declares no members of its own and behaves exactly as PooledChipActor.
 */
public final class PlainChipSlot extends PooledChipActor {
}
