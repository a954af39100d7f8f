/*
 * Runs one deferred board action, chosen by kind, on a single cell, then makes the board touchable
 * again. Kinds 0 and 1 merge into the cell. Kind 2 lowers its chip one level or removes it, and
 * kind 3 removes it. Kind 4 clears every chip of the cell's level and puts a chip of the next
 * level in the cell. Any other kind moves the cell's chip into the hint tray's first slot. Kinds 2
 * to 4 finish with board.onBoardChanged so the board re-checks whether it is full.
 */
package app.board;

import app.effect.GlowEffectActor;
import app.powerup.PowerupType;
import app.sprite.SpriteFactory;

import com.google.android.gms.internal.ads.Sl;
import com.google.android.gms.internal.ads.vu;

public final class BoardTask implements Runnable {
	public final HexBoard board;
	public final Cell cell;
	
	/**
	 * Selects the branch in run; any value other than 0 to 4 takes the hint-tray move.
	 */
	public final int kind;
	
	
	public BoardTask(HexBoard board, Cell cell, int kind) {
		this.kind = kind;
		
		this.board = board;
		this.cell = cell;
	}
	
	
	@Override
	public final void run() {
		switch (kind) {
			case 0:
				board.mergeInto(cell, 1);
				board.setTouchable(A0.j_2.enabled);
				
				break;
			
			case 1:
				board.mergeInto(cell, 2);
				board.setTouchable(A0.j_2.enabled);
				
				break;
			
			case 2:
				// A base chip (level 0) is reported to reviewHelper before it is lost. After the
				// decrement, levels 0 and 1 end at 0 or below and vanish, while level 3 becomes a
				// fresh level 2 chip.
				int level = cell.chip.level;
				
				if (level == 0)
					board.game.reviewHelper.onBaseChipRemoved();
				
				level--;
				
				// Read before removeChip so the mark can be handed to the replacement chip or
				// dismissed afterwards.
				boolean marked = cell.chip.marked;
				GlowEffectActor mark = cell.chip.mark;
				
				board.removeChip(cell);
				
				SpriteFactory sf = board.spriteFactory;
				
				if (level > 0) {
					board.game.menuHelper.play(15);
					
					cell.chip = board.chipFactory.obtain(level);
					// The replacement chip occupies the cell, so emptyCells is decremented for it.
					board.emptyCells--;
					
					cell.chip.setPosition(cell.x, cell.y);
					cell.chip.setSize(board.cellSize, board.cellHeight);
					
					board.addActor(cell.chip);
					
					if (marked) {
						cell.chip.marked = true;
						cell.chip.mark = mark;
						board.selectedChip = cell.chip;
						mark.toFront();
					}
					
					A0.b_2 actor = sf.create(2);
					
					actor.setPosition(cell.x + board.cellSize / 2f, cell.y + board.cellHeight / 2f);
					board.addActor(actor);
					
					// The lowered chip may now match its neighbours.
					board.collectMatches(cell);
				}
				else {
					// cell vanished
					board.game.menuHelper.play(16);
					
					if (marked) {
						mark.dismiss();
						board.selectedChip.marked = false;
						board.selectedChip.mark = null;
						board.selectedChip = null;
					}
					
					A0.b_2 actor = sf.create(1);
					
					actor.setPosition(cell.x + board.cellSize / 2f, cell.y + board.cellHeight / 2f);
					board.addActor(actor);
				}
				
				board.onBoardChanged();
				board.setTouchable(A0.j_2.enabled);
				
				break;
			
			case 3:
				board.game.menuHelper.play(16);
				
				if (cell.chip.level == 0)
					board.game.reviewHelper.onBaseChipRemoved();
				
				if (cell.chip.marked) {
					cell.chip.marked = false;
					cell.chip.mark.dismiss();
					cell.chip.mark = null;
					board.selectedChip = null;
				}
				
				board.removeChip(cell);
				
				A0.b_2 actor = board.spriteFactory.create(1);
				
				actor.setPosition(cell.x + board.cellSize / 2f, cell.y + board.cellHeight / 2f);
				board.addActor(actor);
				
				board.onBoardChanged();
				board.setTouchable(A0.j_2.enabled);
				
				break;
			
			case 4:
				board.game.menuHelper.play(18);
				
				// The loop also visits this cell, whose chip has removeLevel, so it is released
				// and counted too before a new chip is placed in it.
				int removeLevel = cell.chip.level;
				int count = 0;
				
				for (int c = 0; c < board.columns; c++)
					for (int r = 0; r < board.rows; r++) {
						if (board.cells[c][r] == null)
							continue;
						
						if (!board.cells[c][r].isEmpty() && board.cells[c][r].chip.level == removeLevel) {
							if (removeLevel == 0)
								board.game.reviewHelper.onBaseChipRemoved();
							
							// Chips in selected cells are dropped from bonusChips so no cleared
							// chip stays listed there.
							if (board.cells[c][r].selected)
								board.bonusChips.remove(board.cells[c][r].chip);
							
							if (board.cells[c][r].chip.marked) {
								board.cells[c][r].chip.marked = false;
								board.cells[c][r].chip.mark.dismiss();
								board.cells[c][r].chip.mark = null;
								board.selectedChip = null;
								board.powerups.setSelection(vu.d((PowerupType) ((x0.c) board.powerups.state.queue).c()), true);
							}
							
							board.cells[c][r].chip.toFront();
							board.cells[c][r].chip.addAction(B0.a_2.j(B0.a_2.e(cell.x, cell.y, 0.2f, null), B0.a_2.g()));
							board.cells[c][r].release();
							
							board.emptyCells++;
							count++;
						}
					}
				
				board.showComboBurst(removeLevel, count, board.bonusCounter.get(), 0);
				
				// Clearing level 5 chips yields a level 6 chip. Clearing level 24 or 25 yields 25
				// and shows the reached_max_chip message.
				removeLevel++;
				
				if (removeLevel >= 25) {
					board.game.adHelper.message(board.game.bundle.get("reached_max_chip")).show();
					removeLevel = 25;
				}
				
				cell.chip = board.chipFactory.obtain(removeLevel);
				
				// A new record level updates highestLevel and notifies onLevelReached.
				if (removeLevel > board.highestLevel) {
					board.highestLevel = removeLevel;
					board.onLevelReached(removeLevel);
				}
				
				// Each cleared chip added one to emptyCells; the new chip takes one back.
				board.emptyCells--;
				
				cell.chip.setPosition(cell.x, cell.y);
				cell.chip.setSize(board.cellSize, board.cellHeight);
				
				board.addActor(cell.chip);
				
				A0.b_2 effect = board.spriteFactory.create(2);
				
				effect.setPosition(cell.x + board.cellSize / 2f, cell.y + board.cellHeight / 2f);
				board.addActor(effect);
				
				board.collectMatches(cell);
				
				if (board.pendingBonus != null)
					board.pendingBonus.onMerged();
				
				board.onBoardChanged();
				board.setTouchable(A0.j_2.enabled);
				
				break;
			
			default:
				board.game.menuHelper.play(17);
				
				ChipActor a = cell.chip;
				
				// For a selected cell the cell's chip is not moved: a new chip of the same level
				// goes to the tray, taking over any mark, and clearGroup handles the cell.
				// Otherwise the cell's own chip leaves and the cell counts as empty.
				if (cell.selected) {
					level = a.level;
					a = board.chipFactory.obtain(level);
					a.setPosition(cell.x, cell.y);
					a.setSize(board.cellSize, board.cellHeight);
					
					if (cell.chip.marked) {
						a.marked = true;
						a.mark = cell.chip.mark;
						cell.chip.marked = false;
						cell.chip.mark = null;
					}
					
					board.addActor(a);
					board.clearGroup(cell);
				}
				else {
					cell.release();
					
					board.emptyCells++;
				}
				
				if (a.marked)
					board.selectedChip = null;
				
				// move the chip to the hint tray
				HintTray tray = board.hint;
				
				tray.toFront();
				
				// Converts from the parent's coordinates to the tray's: a parent at x 100, a chip
				// at 20 and a tray at 50 give 70.
				a.setPosition((a.getParent().getX() + a.getX()) - tray.getX(), (a.getParent().getY() + a.getY()) - tray.getY());
				
				tray.addActor(a);
				
				a.toFront();
				a.addAction(B0.a_2.e(tray.viewWidth * 0.75f, 0, 0.2f, null));
				
				// slide other actors in this dispenser
				tray.count--;
				// counter shows the remaining capacity, max minus count.
				tray.counter.set(tray.max - tray.count);
				
				// Slot 4 is the last of five; a chip there is pushed out and the rack listener
				// receives -1.
				A0.b_2 last = tray.chipSlots[4];
				
				if (last != null) {
					last.addAction(B0.a_2.j(B0.a_2.e(Sl.j(tray.viewWidth, 5f, 0.75f, tray.viewWidth * 0.75f), 0, 0.2f, null), B0.a_2.g()));
					
					tray.rackListener.change(-1);
				}
				
				// Shifts from the back, so each chip moves from slot i - 1 into slot i before slot
				// i - 1 is itself overwritten, leaving slot 0 for the new chip.
				for (int i = 4; i > 0; i--) {
					ChipActor prev = tray.chipSlots[i - 1];
					
					if (prev != null) {
						tray.chipSlots[i] = prev;
						
						prev.addAction(B0.a_2.e(Sl.j(i, tray.viewWidth, 0.75f, tray.viewWidth * 0.75f), 0, 0.2f, null));
						
						if (tray.chipSlots[i].marked)
							tray.chipSlots[i].mark.addAction(B0.a_2.e(tray.viewWidth / 2f + Sl.j(i, tray.viewWidth, 0.75f, tray.viewWidth * 0.75f), tray.height / 2f, 0.2f, null));
					}
				}
				
				tray.chipSlots[0] = a;
				
				// A mark follows its chip into the tray, converted to tray coordinates the same
				// way.
				if (a.marked) {
					GlowEffectActor glow = a.mark;
					glow.setPosition((glow.getParent().getX() + glow.getX()) - tray.getX(), (glow.getParent().getY() + glow.getY()) - tray.getY());
					
					tray.addActor(glow);
					glow.addAction(B0.a_2.e(tray.viewWidth / 2f + tray.viewWidth * 0.75f, tray.height / 2f, 0.2f, null));
					glow.toFront();
				}
				
				tray.board.toFront();
				
				board.setTouchable(A0.j_2.enabled);
				
				break;
		}
	}
}
