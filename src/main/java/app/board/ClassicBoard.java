/*
 * Builds a seven-sized hex board with its own background and two ActionRunners, kinds 0 and 1. A
 * filled cell is handed to overlay through an action rather than run at once. On game over the
 * board resets, reports its counters to effects, then scatters random chips.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class ClassicBoard extends HexBoard {
	public final Image background;
	public final ActionRunner spawnListener;
	
	
	public ClassicBoard() {
		super(7);
		
		cells = new Cell[columns][rows];
		background = new Image(((j0.K_2) game.fontHolder.atlas).f("gf_bg"));
		
		background.setFillParent(true);
		
		createCells();
		linkNeighbors();
		linkEdges();
		
		overlay = new ActionRunner(this, 0);
		spawnListener = new ActionRunner(this, 1);
	}
	
	
	@Override
	public final void onCellFilled(Cell c) {
		overlay.pending = c;
		addAction(B0.a_2.j(B0.a_2.b(0.3F), B0.a_2.h(overlay)));
	}
	
	
	@Override
	public final void onGameOver() {
		reset();
		
		effects.onLevelChange(totalChips.get());
		effects.onMerge(bonusCounter.get());
		
		// populate board with random chips
		int total = 12 + x0.r_2.a.nextInt(7);
		
		for (int i = 0; i < total; i++) {
			Cell c = randomEmptyCell();
			int level = 1 + x0.r_2.a.nextInt(4);
			ChipActor ca = chipFactory.obtain(level);
			
			ca.setSize(cellSize, cellHeight);
			ca.setPosition(c.x, c.y);
			
			c.chip = ca;
			emptyCells--;
			
			addActor(ca);
			
			collectMatches(c);
		}
	}
	
	
	@Override
	public final void onLevelReached(int level) {
		hint.removeChip(level);
		
		game.reviewHelper.onNewLevel(level);
	}
	
	
	@Override
	public final void onBoardChanged() {
		if (pendingBonus != null)
			return;
		
		if (hasPendingMatch())
			return;
		
		// With a chip in the first hint slot, the board counts as full only when no cell is empty;
		// with that slot empty, onBoardFull is reported at once.
		if (hint.chipSlots[0] != null) {
			if (emptyCells == 0)
				effects.onBoardFull();
		}
		else
			effects.onBoardFull();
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
	public final void draw(j0.a_2 batch, float parentAlpha) {
		background.draw(batch, parentAlpha);
		super.draw(batch, parentAlpha);
	}
}
