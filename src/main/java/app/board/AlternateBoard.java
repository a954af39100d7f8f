/*
 * Builds a six-sized hex board with its own background and an ActionRunner of kind 2. It also
 * decides when the game is stuck. A filled cell goes straight to overlay, which runs at once.
 * After each change, onBoardChanged waits while a bonus or match is pending or the first hint slot
 * is held. Otherwise it reports a full board when no cell is empty, or when the smallest figure in
 * chipRack has no run of empty neighbouring cells to land on.
 */
package app.board;

import app.figure.FigureActor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class AlternateBoard extends HexBoard {
	public final x0.x_2 mergeQueue;
	
	// rack
	public ChipRack chipRack;
	
	// gfx
	public final Image background;
	
	
	public AlternateBoard() {
		super(6);
		
		mergeQueue = new x0.x_2();
		
		cells = new Cell[columns][rows];
		background = new Image(((j0.K_2) game.fontHolder.atlas).f("gf_bg2"));
		
		background.setFillParent(true);
		
		createCells();
		linkNeighbors();
		linkEdges();
		
		overlay = new ActionRunner(this, 2);
	}
	
	
	@Override
	public final void onCellFilled(Cell c) {
		overlay.pending = c;
		overlay.run();
	}
	
	
	@Override
	public final void onLevelReached(int level) {
		hint.removeChip(level);
		
		chipRack.chipPool.setMaxLevel(level);
		
		game.reviewHelper.onNewLevel(level);
	}
	
	
	@Override
	public final void onBoardChanged() {
		if (pendingBonus != null)
			return;
		
		if (hasPendingMatch())
			return;
		
		if (emptyCells == 0) {
			effects.onBoardFull();
			return;
		}
		
		if (hint.chipSlots[0] != null)
			return;
		
		if (pendingBonus != null)
			return;
		
		// can the smallest figure still fit on a run of empty neighbouring cells?
		FigureActor[] chips = chipRack.chips;
		int smallest = Integer.MAX_VALUE;
		
		for (int i = 0; i < chips.length; i++)
			if (chips[i].parts.length < smallest)
				smallest = chips[i].parts.length;
		
		// A one-part figure fits any empty cell, so the scan runs only when the smallest figure
		// has more parts.
		if (smallest != 1 || emptyCells <= 0) {
			for (int c = 0; c < columns; c++)
				for (int r = 0; r < rows; r++) {
					if (cells[c][r] == null)
						continue;
					
					if (cells[c][r].isEmpty())
						for (int i = 0; i < cells[c][r].neighbours.length; i++) {
							Cell n = cells[c][r].neighbours[i];
							
							if (n != null)
								if (n.isEmpty()) {
									// extra counts the further empty neighbours needed beyond this
									// pair. A two-part figure needs none, so the method returns at
									// once. For three parts extra is 1: the loop checks neighbour
									// (i + 1) % 6, and if that cell is present and empty, extra
									// drops to 0 and the method returns.
									int extra = smallest - 2;
									
									if (extra == 0)
										return;
									
									for (int j = i + 1; j < (i + 1) + extra; j++, extra--)
										if (cells[c][r].neighbours[j % 6] == null)
											break;
										else if (!cells[c][r].neighbours[j % 6].isEmpty())
											break;
									
									if (extra == 0)
										return;
								}
						}
				}
			
			// No empty cell offered room for the smallest figure.
			effects.onBoardFull();
		}
	}
	
	
	@Override
	public final void sizeChanged() {
		super.sizeChanged();
		background.setSize(getWidth(), getHeight());
	}
	
	
	@Override
	public final void positionChanged() {
		super.positionChanged();
		background.setPosition(getX(), getY());
	}
	
	
	@Override
	public final void onGameOver() {
		reset();
		
		effects.onLevelChange(totalChips.get());
		effects.onMerge(bonusCounter.get());
	}
	
	
	@Override
	public final void draw(j0.a_2 batch, float parentAlpha) {
		background.draw(batch, parentAlpha);
		
		super.draw(batch, parentAlpha);
	}
}
