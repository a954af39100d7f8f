/*
 * Runs the step that follows a chip landing, picked by kind: kinds 0 and 1 treat the owner as a
 * ClassicBoard, any other kind as an AlternateBoard, and each reports the pending cell through
 * onChipLanded. Kind 0 keeps dropping chips while remainingDrops is positive, handing each new
 * cell to the board's spawnListener, and unlocks touch only after the last drop.
 */
package app.board;

public final class ActionRunner implements Runnable {
	/**
	 * Read only by the default kind; when false, afterMove is skipped there.
	 */
	public boolean autoDeal;
	public Cell pending;
	public final int kind;
	public final HexBoard owner;

	public ActionRunner(HexBoard container, int type) {
		this.kind = type;
		this.owner = container;
		this.autoDeal = true;
	}

	@Override
	public final void run() {
		switch(this.kind) {
			case 0:
				Cell cell = pending;
				ClassicBoard game = ((ClassicBoard) owner);
				game.onChipLanded(cell);
				if(game.remainingDrops > 0) {
					ChipDispenser dispenser = game.chipDispenser;

					++dispenser.spinCount;

					// every 14th drop is a level 0 chip
					ChipActor chip;
					if((dispenser.spinCount % 14) == 0)
						chip = dispenser.chipFactory.g(0);
					else
						chip = dispenser.chipFactory.g(((Integer) dispenser.chipPool.c()).intValue());

					chip.setSize(dispenser.slotWidth, dispenser.slotHeight);
					// Negating the board position gives the start point in the board's own
					// coordinates, since the chip is added to the board below.
					float x = -game.getX();
					float y = -game.getY();
					x -= b0.e_2.b.c_2 * 0.1f;
					y += b0.e_2.b.c_2 / 2.0f;
					chip.setPosition(x, y);
					cell = game.nextDropCell();
					chip.addAction(B0.a_2.e(cell.x, cell.y, 0.3f, x0.p_2.c));
					cell.chip = chip;
					--game.remainingDrops;
					game.addActor(chip);
					game.spawnListener.pending = cell;
					game.addAction(B0.a_2.j(
						B0.a_2.b(0.3f),
						B0.a_2.h(game.spawnListener)));
				} else {
					game.afterMove();
					game.setTouchable(A0.j_2.enabled);
				}
				break;
			case 1:
				game = ((ClassicBoard) owner);
				game.host.events.send(11);
				game.onChipLanded(pending);
				game.setTouchable(A0.j_2.enabled);
				game.afterMove();
				break;
			default:
				cell = pending;
				AlternateBoard altGame = (AlternateBoard) owner;
				altGame.onChipLanded(cell);
				if(autoDeal) altGame.afterMove();
				altGame.setTouchable(A0.j_2.enabled);
				break;
		}
	}
}
