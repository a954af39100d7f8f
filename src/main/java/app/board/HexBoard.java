/*
 * Runs a hexagonal board of seven columns where adjacent chips of equal level join into groups; a
 * group of four or more pulses and draws links between its chips, and tapping one of its cells
 * merges the whole group into one chip a level higher, adding points, achievements and counters.
 * The array must be assigned, then filled by createCells, wired by linkNeighbors and linkEdges in
 * that order, and sized by sizeChanged, which places slots that only exist once linkEdges has run.
 * findGroup, collectMatches and clearGroup share the group and pendingCells lists, so each caller
 * leaves them empty for the next search. emptyCells is decremented where a chip enters a cell and
 * incremented where a cell is released. saveState and loadState exchange one comma list, accepted
 * only when its hash matches.
 */
package app.board;

import E0.Y_2;

import app.achievements.Achievements;
import app.ads.consent.Callback;
import app.ads.consent.MainGame;
import app.effect.GlowEffectActor;
import app.effects.ActionFactory;
import app.effects.ScalePulseAction;
import app.fx.EffectFactory;
import app.items.ItemCard;
import app.items.ItemType;
import app.pools.EffectActorPool;
import app.stats.Wallet;
import app.util.EnumOrdinals;
import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.Kj;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.ads.vu;
import com.google.android.gms.internal.measurement.I1_2;

import java.util.LinkedList;

public abstract class HexBoard extends A0.e_2 {
	
	/**
	 * Fixed at 7 by the constructor; only rows varies between boards.
	 */
	public final int columns;
	public final int rows;
	/**
	 * cellSize, cellHeight and edgeSize are all derived in sizeChanged from the board width and
	 * stay zero until it runs.
	 */
	public float edgeSize;
	public float cellSize;
	public float cellHeight;
  public final MainGame game;
  public final Kj edgePool = new Kj();
	public final ScalePulseAction pulseAction = (ScalePulseAction) B0.a_2.a(ScalePulseAction.class);
  /**
   * Work queue for findGroup's breadth-first search; it is drained to empty by the end of each
   * search.
   */
  public final LinkedList<Cell> pendingCells = new LinkedList<Cell>();
	/**
	 * Result list of findGroup, which appends to it without clearing, so every user clears or
	 * drains it before the next search.
	 */
	public LinkedList<Cell> group = new LinkedList<Cell>();
	public final Wallet totalChips = new Wallet();
	public final Wallet bonusCounter = new Wallet();
	public final Wallet levelCounter = new Wallet();
	public final Wallet maxChain = new Wallet();
	public final Wallet moveCount = new Wallet();
  /**
   * Count of cells without a chip, starting from the cells made in createCells.
   */
  public int emptyCells;
  public BoardListener effects;
	public Cell[][] cells;
	public GameMode mode;
  /**
   * The one chip carrying a glow mark; code that marks another chip first clears the mark from
   * this one.
   */
  public ChipActor selectedChip;
  public CardTray cardTray;
	/**
	 * Grows by one for each merge whose group held the marked chip, and falls back to 1 on any
	 * other merge or on a drop.
	 */
	public int comboLevel;
	public final EffectActorPool effectPool = new EffectActorPool(2);
	/**
	 * Starts at 4; onLevelReached fires only when a merge goes above it.
	 */
	public int highestLevel;
	/**
	 * Scratch point reused by dropChip to convert a sprite origin into board coordinates.
	 */
	public final x0.x_2 point;
	public BoardPanel panel;
	public BoardOverlay overlay;
	public Callback callback;
	public final I1_2 chipFactory;
	public final EffectFactory spriteFactory;
	
	/**
	 * Pulse scale runs from 1.0 toward 1.1 with 0.8 as its lower bound, and the action wrapping it
	 * is added to the board once here. spriteFactory is created on the shared helper only when
	 * absent, so every board uses the same instance. bonusCounter starts at 1, the value that
	 * drops and merges compare against.
	 */
	public HexBoard(int rows) {
		this.comboLevel = 1;
		this.highestLevel = 4;
		this.point = new x0.x_2();
    this.columns = 7;
		this.rows = rows;
		this.game = (MainGame) b0.e_2.a.r;
		this.addListener(new ActionDispatcher(4, this));
		this.pulseAction.startScale = 1.0f;
		this.pulseAction.targetScale = 1.1f;
		this.pulseAction.minScale = 0.8f;
		final B0.j_2 action = (B0.j_2) B0.a_2.a(B0.j_2.class);
		action.r = -1;
		action.q = this.pulseAction;
		this.addAction(action);
		this.chipFactory = this.game.adHelper.c();
		final Jh helper = MainGame.getInstance().adHelper;
		if (helper.e == null) {
			helper.e = new EffectFactory(21);
		}
    this.spriteFactory = (EffectFactory) helper.e;
		this.bonusCounter.set(1);
	}
	
	public abstract void onBoardChanged();
	
	public abstract void onCellFilled(final Cell cell);
	
	public abstract void onLevelReached(final int level);
	
	public abstract void onGameOver();
	
	/**
	 * Puts a new chip of the given level straight into the cell without animation, then runs
	 * collectMatches so it can complete a group at once.
	 */
	public final void placeChip(final int level, final int col, final int row) {
		final ChipActor chip = this.chipFactory.g(level);
		this.cells[col][row].chip = chip;
		--this.emptyCells;
		chip.setSize(this.cellSize, this.cellHeight);
		final Cell cell = this.cells[col][row];
		chip.setPosition(cell.x, cell.y);
		this.addActor(chip);
		chip.toFront();
		this.collectMatches(this.cells[col][row]);
	}
	
	/**
	 * Neighbour slots go clockwise from the top: 0 above, 1 upper right, 2 lower right, 3 below, 4
	 * lower left, 5 upper left, so index k and (k + 3) % 6 face each other. For example even cell
	 * (2,3) gets (2,2), (3,3), (3,4), (2,4), (1,4), (1,3), while odd cell (1,3) gets (1,2), (2,2),
	 * (2,3), (1,4), (0,3), (0,2). Off-board positions leave the slot untouched, and missing
	 * last-row cells of even columns link as null.
	 */
	public final void linkNeighbors() {
    final Cell[][] cells = this.cells;
    final int columns = this.columns;
		final int rows = this.rows;
		for (int i = 0; i < columns; ++i) {
			for (int j = 0; j < rows; ++j) {
				final Cell cell = cells[i][j];
				if (cell != null) {
					final Cell[] neighbours = cell.neighbours;
					// even columns sit half a cell lower than odd ones
					if (i % 2 == 0) {
						if (j - 1 >= 0) {
							neighbours[0] = cells[i][j - 1];
						}
						if (i + 1 < columns) {
							neighbours[1] = cells[i + 1][j];
						}
						if (i + 1 < columns && j + 1 < rows) {
							neighbours[2] = cells[i + 1][j + 1];
						}
						if (j + 1 < rows) {
							neighbours[3] = cells[i][j + 1];
						}
						if (i - 1 >= 0 && j + 1 < rows) {
							neighbours[4] = cells[i - 1][j + 1];
						}
						if (i - 1 >= 0) {
							neighbours[5] = cells[i - 1][j];
						}
					}
					else {
						if (j - 1 >= 0) {
							neighbours[0] = cells[i][j - 1];
						}
						if (i + 1 < columns && j - 1 >= 0) {
							neighbours[1] = cells[i + 1][j - 1];
						}
						if (i + 1 < columns) {
							neighbours[2] = cells[i + 1][j];
						}
						if (j + 1 < rows) {
							neighbours[3] = cells[i][j + 1];
						}
						if (i - 1 >= 0) {
							neighbours[4] = cells[i - 1][j];
						}
						if (i - 1 >= 0 && j - 1 >= 0) {
							neighbours[5] = cells[i - 1][j - 1];
						}
					}
				}
			}
		}
	}
	
	/**
	 * With rows r the board holds 4(r - 1) + 3r = 7r - 4 cells, for example 52 when r is 8;
	 * emptyCells is added to, not reset, so it must start at zero.
	 */
	public final void createCells() {
		for (int i = 0; i < this.columns; ++i) {
			for (int j = 0; j < this.rows; ++j) {
				// even columns have one cell less
				if (i % 2 == 0 && j == this.rows - 1) {
					continue;
				}
				this.cells[i][j] = new Cell();
				++this.emptyCells;
			}
		}
	}
	
	/**
	 * Only directions 0 to 2 create a Slot, and the neighbour stores that same object at the
	 * opposite index 3 to 5, so every edge has exactly one Slot seen from both cells. Requires
	 * linkNeighbors to have run.
	 */
	public final void linkEdges() {
		for (int i = 0; i < this.columns; ++i) {
			for (int j = 0; j < this.rows; ++j) {
				final Cell cell = this.cells[i][j];
				if (cell != null) {
					final Cell[] neighbours = cell.neighbours;
					final Slot[] edges = cell.slots;
					// each edge slot is shared with the neighbour on the opposite side
					if (neighbours[0] != null) {
						edges[0] = new Slot();
						neighbours[0].slots[3] = edges[0];
					}
					if (neighbours[1] != null) {
						edges[1] = new Slot();
						neighbours[1].slots[4] = edges[1];
					}
					if (neighbours[2] != null) {
						edges[2] = new Slot();
						neighbours[2].slots[5] = edges[2];
					}
				}
			}
		}
	}
	
	/**
	 * Throws unless the cell exists and is empty. A drop ends any combo: comboLevel returns to 1
	 * and bonusCounter to 1, with the listener told only when the counter changed.
	 */
	public final void dropChip(final ChipActor sprite, final Cell cell) {
		if (cell != null && cell.chip == null) {
			this.setTouchable(A0.j_2.disabled);
			this.comboLevel = 1;
      final Wallet bonusCounter = this.bonusCounter;
			if (bonusCounter.get() != 1) {
				bonusCounter.set(1);
                effects.onLevelChange(1);
			}
			// The point is zeroed so it names the sprite's own origin; converting it gives the
			// board position the sprite is drawn at now, and the chip glides from there to the
			// cell in 0.3 seconds.
			this.point.n = 0.0f; this.point.o = 0.0f;
			sprite.localToActorCoordinates(this, this.point);
			cell.chip = sprite;
			sprite.setPosition(point.n, point.o);
			this.addActor(sprite);
			sprite.addAction(B0.a_2.e(cell.x, cell.y, 0.3f, x0.p_2.c));
			sprite.toFront();
			--this.emptyCells;
			// The previous selection is cleared before a marked sprite takes over, keeping at most
			// one marked chip.
			if (this.selectedChip != null) {
				this.selectedChip.marked = false;
				this.selectedChip.mark.disableGlow();
				this.selectedChip.mark = null;
				this.selectedChip = null;
			}
			if (sprite.marked) {
				(this.selectedChip = sprite).mark.setPosition(sprite.mark.getParent().getX() + sprite.mark.getX() - this.getX(), sprite.mark.getParent().getY() + sprite.mark.getY() - this.getY());
				this.addActor(sprite.mark);
				sprite.mark.addAction(B0.a_2.e(cell.x + this.cellSize / 2f, cell.y + this.cellHeight / 2f, 0.3f, x0.p_2.c));
				sprite.mark.toFront();
			}
			this.addAction(B0.a_2.j(B0.a_2.b(0.2f), ActionFactory.obtainTrigger(11)));
			this.onCellFilled(cell);
			return;
		}
		throw new IllegalArgumentException("point out of the cell or cell already occupied");
	}

	/**
	 * Empty cells are ignored. Ordinal 0 is a tap; ordinals 1 to 6 lock input and, after 0.3
	 * seconds, run a CellTask with codes 0 to 5 on the cell.
	 */
	public final void applyAction(final Cell cell, final int action) {
		if (cell.isEmpty()) {
			return;
		}
		final int ordinal = EnumOrdinals.ordinal(action);
		final A0.j_2 disabled = A0.j_2.disabled;
		switch (ordinal) {
			case 0: {
				final MainGame game = this.game;
				if (cell.animated) {
					// the whole group merges into this cell as a chip one level higher
					this.moveCount.add(1);
					// Read before the loop, because the group includes the tapped cell and the
					// loop releases it along with the others.
					final int oldLevel = cell.chip.level;
					int newLevel = oldLevel + 1;
					final Wallet bonus = this.bonusCounter;
					// At level 25 the chip is capped and a flat 1000 points are paid, for example
					// oldLevel 24 reaches the cap.
					if (newLevel >= 25) {
						game.adHelper.f(game.bundle.get("reached_max_chip")).d();
						this.totalChips.add(1000);
						this.effects.onMerge(this.totalChips.get());
						final EffectActor particle = (EffectActor) this.effectPool.e();
						particle.show(1000, bonus.get(), 0, 0);
						particle.setPosition(MainGame.getInstance().viewport.width / 2.0f, MainGame.getInstance().viewport.height * 0.93f);
						this.getParent().addActor(particle);
						newLevel = 25;
					}
					// The group returned by findGroup includes the tapped cell, so count ends as
					// the full group size.
					group = findGroup(cell);
					boolean markedMerged = false;
					int count = 0;
					while (group.size() > 0) {
						++count;
						final Cell merged = group.pollFirst();
						merged.selected = false;
						merged.animated = false;
						// A marked chip in the group earns a card: card 3 while a callback is set,
						// otherwise one from the tray's supply, and it sets markedMerged, which
						// drives the combo below.
						if (merged.chip.marked) {
							merged.chip.mark.disableGlow();
							merged.chip.marked = false;
							merged.chip.mark = null;
							this.selectedChip = null;
							if (this.callback != null) {
								this.cardTray.addCard(new ItemCard(3), true);
							}
							else {
								final CardTray tray = this.cardTray;
								tray.addCard(vu.d((ItemType) ((x0.c) tray.supply.pool).c()), true);
							}
							markedMerged = true;
						}
						this.pulseAction.stopPulse(merged.chip);
						merged.chip.toFront();
						// Each chip slides to the tapped cell after count × 0.02 seconds, so a
						// group of five starts at 0.02, 0.04 and so on up to 0.10, then is
						// removed.
						merged.chip.addAction(B0.a_2.k(B0.a_2.b(count * 0.02f), B0.a_2.e(cell.x, cell.y, 0.1f, null), B0.a_2.g()));
						merged.release();
						// Every member, the tapped cell included, frees its cell; placing the new
						// chip below takes one back, so a group of five leaves four more empty
						// cells.
						++this.emptyCells;
					}
					if (markedMerged) {
						final int combo = ++this.comboLevel;
						// Combo achievements are only unlocked while no callback is set.
						if (this.callback == null) {
							final Achievements achievements = game.reviewHelper;
							if (combo >= 2) {
								switch (combo) {
									case 2:
										achievements.unlock("CM2", 47);
										break;
									case 3:
										achievements.unlock("CM3", 48);
										break;
									case 4:
										achievements.unlock("CM4", 49);
										break;
									case 5:
										achievements.unlock("CM5", 50);
										break;
									case 6:
										achievements.unlock("CM6", 51);
										break;
									case 7:
										achievements.unlock("CM7", 52);
										break;
									case 8:
										achievements.unlock("CM8", 53);
										break;
									case 9:
										achievements.unlock("CM9", 54);
										break;
									default:
										break;
								}
							}
						}
					}
					else {
						this.comboLevel = 1;
					}
					// Sound follows the bonus counter: values 1 to 8 play sounds 2 to 9 and
					// anything higher plays 10.
					switch (bonus.get()) {
						case 1:
							game.menuHelper.playSfx(2);
							break;
						case 2:
							game.menuHelper.playSfx(3);
							break;
						case 3:
							game.menuHelper.playSfx(4);
							break;
						case 4:
							game.menuHelper.playSfx(5);
							break;
						case 5:
							game.menuHelper.playSfx(6);
							break;
						case 6:
							game.menuHelper.playSfx(7);
							break;
						case 7:
							game.menuHelper.playSfx(8);
							break;
						case 8:
							game.menuHelper.playSfx(9);
							break;
						default:
							game.menuHelper.playSfx(10);
							break;
					}
					final Achievements achievements = game.reviewHelper;
					// Chain achievements cover group sizes 7 to 30; larger groups unlock none.
					if (count >= 7) {
						switch (count) {
							case 7:
								achievements.unlock("CH7", 23);
								break;
							case 8:
								achievements.unlock("CH8", 24);
								break;
							case 9:
								achievements.unlock("CH9", 25);
								break;
							case 10:
								achievements.unlock("CH10", 26);
								break;
							case 11:
								achievements.unlock("CH11", 27);
								break;
							case 12:
								achievements.unlock("CH12", 28);
								break;
							case 13:
								achievements.unlock("CH13", 29);
								break;
							case 14:
								achievements.unlock("CH14", 30);
								break;
							case 15:
								achievements.unlock("CH15", 31);
								break;
							case 16:
								achievements.unlock("CH16", 32);
								break;
							case 17:
								achievements.unlock("CH17", 33);
								break;
							case 18:
								achievements.unlock("CH18", 34);
								break;
							case 19:
								achievements.unlock("CH19", 35);
								break;
							case 20:
								achievements.unlock("CH20", 36);
								break;
							case 21:
								achievements.unlock("CH21", 36);
								break;
							case 22:
								achievements.unlock("CH22", 36);
								break;
							case 23:
								achievements.unlock("CH23", 36);
								break;
							case 24:
								achievements.unlock("CH24", 36);
								break;
							case 25:
								achievements.unlock("CH25", 36);
								break;
							case 26:
								achievements.unlock("CH26", 36);
								break;
							case 27:
								achievements.unlock("CH27", 36);
								break;
							case 28:
								achievements.unlock("CH28", 36);
								break;
							case 29:
								achievements.unlock("CH29", 36);
								break;
							case 30:
								achievements.unlock("CH30", 36);
								break;
							default:
								break;
						}
					}
					if (this.maxChain.get() < count) {
						this.maxChain.set(count);
					}
					// Points use the bonus value from before this merge; only afterwards is it
					// raised by one, and levelCounter keeps the highest value it reached.
					this.showComboBurst(oldLevel, count, bonus.get(), this.comboLevel);
					bonus.add(1);
					if (this.levelCounter.get() < bonus.get()) {
						this.levelCounter.set(bonus.get());
					}
					this.effects.onLevelChange(bonus.get());
					if (newLevel > this.highestLevel) {
						this.highestLevel = newLevel;
						this.onLevelReached(newLevel);
					}
					if (this.selectedChip != null) {
						this.selectedChip.mark.disableGlow();
						this.selectedChip.marked = false;
						this.selectedChip.mark = null;
						this.selectedChip = null;
					}
					// The merged chip becomes the marked selection with a fresh glow, replacing
					// whatever was selected.
					final ChipActor chip = this.chipFactory.g(newLevel);
					chip.setSize(this.cellSize, this.cellHeight);
					chip.setPosition(cell.x, cell.y);
					chip.marked = true;
					cell.chip = chip;
					--this.emptyCells;
					this.selectedChip = chip;
					final GlowEffectActor glow = chip.mark = (GlowEffectActor) this.spriteFactory.obtain(3);
					glow.setPosition(this.cellSize / 2.0f + cell.x, this.cellHeight / 2.0f + cell.y);
					chip.setScale(0.0f);
					// The chip grows from scale 0 after count × 0.02 seconds, the same delay as
					// the last member's slide, so it appears as the group finishes moving in.
					chip.addAction(B0.a_2.j(B0.a_2.b(count * 0.02f), B0.a_2.i(1.0f, 1.0f, 0.2f, null)));
					this.addActor(chip);
					this.addActor(chip.mark);
					final A0.b_2 flash = this.spriteFactory.obtain(2);
					flash.setPosition(this.cellSize / 2.0f + cell.x, this.cellHeight / 2.0f + cell.y);
					this.addActor(flash);
					// The new chip may already match its neighbours, so matching runs again on the
					// same cell.
					this.collectMatches(cell);
					if (this.callback != null) {
						this.callback.onChipMerged();
					}
					this.onBoardChanged();
					break;
				}
				// a chip outside a group only hops
				if (!cell.chip.hasActions()) {
					game.menuHelper.playSfx(12);
					cell.chip.addAction(B0.a_2.j(B0.a_2.e(cell.x, this.cellHeight * 0.2f + cell.y, 0.1f, null), B0.a_2.e(cell.x, cell.y, 0.3f, x0.p_2.f)));
					final ChipActor chip = cell.chip;
					if (chip.marked) {
						chip.mark.addAction(B0.a_2.j(B0.a_2.e(this.cellSize / 2.0f + cell.x, this.cellHeight / 2.0f + (0.2f * this.cellHeight + cell.y), 0.1f, null), B0.a_2.e(this.cellSize / 2.0f + cell.x, this.cellHeight / 2.0f + cell.y, 0.3f, x0.p_2.f)));
					}
				}
				break;
			}
			case 1:
				this.setTouchable(disabled);
				this.addAction(B0.a_2.j(B0.a_2.b(0.3f), B0.a_2.h(new CellTask(this, cell, 0))));
				break;
			case 2:
				this.setTouchable(disabled);
				this.addAction(B0.a_2.j(B0.a_2.b(0.3f), B0.a_2.h(new CellTask(this, cell, 1))));
				break;
			case 3:
				this.setTouchable(disabled);
				this.addAction(B0.a_2.j(B0.a_2.b(0.3f), B0.a_2.h(new CellTask(this, cell, 2))));
				break;
			case 4:
				this.setTouchable(disabled);
				this.addAction(B0.a_2.j(B0.a_2.b(0.3f), B0.a_2.h(new CellTask(this, cell, 3))));
				break;
			case 5:
				this.setTouchable(disabled);
				this.addAction(B0.a_2.j(B0.a_2.b(0.3f), B0.a_2.h(new CellTask(this, cell, 4))));
				break;
			case 6:
				this.setTouchable(disabled);
				this.addAction(B0.a_2.j(B0.a_2.b(0.3f), B0.a_2.h(new CellTask(this, cell, 5))));
				break;
			default:
				break;
		}
	}

  // groups of four or more equal chips start pulsing and get links between neighbours
  public final void collectMatches(final Cell cell) {
    final ChipActor chip = cell.chip;
    // Level 0 chips never form groups. A group under four is cleared so the next findGroup starts
    // from an empty list.
    if (chip != null && chip.level >= 1) {
      group = findGroup(cell);
      final int size = group.size();
      if (size < 4) {
        group.clear();
      }
      else {
        while (group.size() > 0) {
          final Cell member = group.pollFirst();
          // Members already animated are in the pulse set from an earlier pass and are not added
          // twice.
          if (!member.animated) {
            pulseAction.actors.c(member.chip);
          }
          for (int i = 0; i < 6; ++i) {
            final Cell[] neighbours = member.neighbours;
            // Every equal neighbour marks the member animated and needs a link on the shared edge
            // slot; because the slot is shared, a link made from one side is found and not
            // duplicated from the other.
            if (neighbours[i] != null && !neighbours[i].isEmpty()) {
              if (neighbours[i].chip.level == member.chip.level) {
                member.animated = true;
                final Slot[] slots = member.slots;
                final Slot slot = slots[i];
                if (slot.actor == null) {
                  // The pool's o and p fields are read as an actor pool and a texture array
                  // indexed by chip level.
                  final Y_2 pool = (Y_2)this.edgePool.o;
                  final j0.L_2[] texturePool = (j0.L_2[])this.edgePool.p;
                  final PlainChipSlot plainChipSlot = (PlainChipSlot)pool.e();
                  plainChipSlot.texture = texturePool[member.chip.level];
                  plainChipSlot.level = member.chip.level;
                  slot.actor = plainChipSlot;
                  slots[i].actor.setPosition(slots[i].x, slots[i].y);
                  slots[i].actor.setSize(edgeSize, edgeSize);
                  // The link starts fully transparent and is sent behind the chips so it draws
                  // under them.
                  slots[i].actor.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                  slots[i].actor.addAction(B0.a_2.c(0.4f));
                  this.addActor(slots[i].actor);
                  slots[i].actor.toBack();
                }
              }
            }
          }
        }
      }
    }
  }
	
	// flood fill over neighbours holding a chip of the same level
	public final LinkedList<Cell> findGroup(final Cell cell) {
    // The start cell must hold a chip, since every neighbour is compared with its level. Cells are
    // flagged selected when queued so none is visited twice.
    cell.selected = true;
    final LinkedList<Cell> markedCells = this.pendingCells;
    markedCells.add(cell);
		while (markedCells.size() > 0) {
			final Cell current = markedCells.pollFirst();
			group.add(current);
			for (int i = 0; i < 6; ++i) {
				if (current.neighbours[i] != null && !current.neighbours[i].isEmpty()) {
					final Cell neighbour = current.neighbours[i];
					if (!neighbour.selected && cell.chip.level == neighbour.chip.level) {
						markedCells.add(neighbour);
						neighbour.selected = true;
					}
				}
			}
		}
		// Flags are cleared afterwards so the next search can visit the same cells; the returned
		// list is the group field itself, not a copy.
		for (final Cell member : group) {
			member.selected = false;
		}
		return this.group;
	}

  // removes the chip and stops the pulsing of neighbouring groups that fall below four chips
  public final void clearGroup(final Cell cell) {
    // Equal-level neighbours are gathered before the chip is released, because their level is
    // compared with that chip's.
    final E0.d queue = new E0.d(6, true);
    this.pendingCells.clear();
    this.group.clear();
    for (int i = 0; i < 6; ++i) {
      if (cell.neighbours[i] != null && !cell.neighbours[i].isEmpty()) {
        if (cell.neighbours[i].chip.level == cell.chip.level) {
          queue.c(cell.neighbours[i]);
        }
      }
    }
    this.pulseAction.stopPulse(cell.chip);
    cell.chip.remove();
    cell.release();
    ++this.emptyCells;
    while (queue.o > 0) {
      final Cell currentCell = (Cell)queue.u();
      // Each remaining group is measured again: a group of four that lost one chip drops to three
      // and loses its links, animation and pulse, while a side still holding four or more keeps
      // them.
      group = findGroup(currentCell);
      for (final Cell member : group) {
        queue.x(member, true);
      }
      if (group.size() < 4) {
        while (group.size() > 0) {
          final Cell member = group.pollFirst();
          member.fadeEdges();
          member.animated = false;
          this.pulseAction.stopPulse(member.chip);
        }
      }
      else {
        group.clear();
      }
    }
  }

	@Override
	public void sizeChanged() {
		super.sizeChanged();
		// Columns stand 0.75 cell widths apart and the last adds a full width, so the width spans
		// 0.75 × columns + 0.25 cells. For example width 440 gives 4 × 440 / 22 = 80, cellHeight
		// about 69.28 and edgeSize about 18.46, and column 2 starts at x 120.
		this.cellSize = 4.0f * (this.getWidth() / (this.columns * 3 + 1));
		this.cellHeight = (float)(Math.sqrt(3.0) / 2.0 * this.cellSize);
		this.edgeSize = this.cellSize * 0.23077f;
		for (int i = 0; i < this.columns; ++i) {
			for (int j = 0; j < this.rows; ++j) {
				final Cell cell = this.cells[i][j];
				if (cell != null) {
					cell.x = i * this.cellSize * 0.75f;
					if (i % 2 == 0) {
						// Row 0 is at the top because y counts down from rows - 1; even columns
						// drop by half a cell height, matching the neighbour layout.
						cell.y = (this.rows - 1 - j) * this.cellHeight - this.cellHeight / 2.0f;
					}
					else {
						cell.y = (this.rows - 1 - j) * this.cellHeight;
					}
				}
			}
		}
		for (int i = 0; i < this.columns; ++i) {
			for (int j = 0; j < this.rows; ++j) {
				final Cell cell = this.cells[i][j];
				if (cell != null) {
					final Cell[] neighbors = cell.neighbours;
					final Slot[] slots = cell.slots;
					// Only slots 0 to 2 are placed: 0 at the middle of the top edge, 1 and 2 at
					// 0.875 of the width on the upper and lower right edges. Slots 3 to 5 are the
					// same objects seen from the neighbour.
					if (neighbors[0] != null) {
						slots[0].x = cell.x + (this.cellSize - this.edgeSize) / 2.0f;
						slots[0].y = cell.y + this.cellHeight - this.edgeSize / 2.0f;
					}
					if (neighbors[1] != null) {
						slots[1].x = cell.x + (this.cellSize * 0.875f) - this.edgeSize / 2.0f;
						slots[1].y = cell.y + (this.cellHeight * 0.75f) - this.edgeSize / 2.0f;
					}
					if (neighbors[2] != null) {
						slots[2].x = cell.x + (this.cellSize * 0.875f) - this.edgeSize / 2.0f;
						slots[2].y = cell.y + (this.cellHeight * 0.25f) - this.edgeSize / 2.0f;
					}
				}
			}
		}
	}
	
	/**
	 * Squared distance from the cell's centre, not its corner, to the point.
	 */
	public final float distanceSquared(final Cell cell, final float x, final float y) {
		return (cell.x + this.cellSize / 2.0f - x) * (cell.x + this.cellSize / 2.0f - x) + (cell.y + this.cellHeight / 2.0f - y) * (cell.y + this.cellHeight / 2.0f - y);
	}
	
	// columns overlap by a quarter of the cell width; the nearest cell or one of its neighbours is taken
	public final Cell cellAt(final float x, final float y) {
		// For example with cellSize 80, x 130 gives column 2; for that even column y 100 gives
		// (100 + 34.64) / 69.28 = 1, flipped to row rows - 2.
		int col = (int)(x / (this.cellSize * 0.75f));
		if (col < 0) {
			return null;
		}
		if (col >= this.columns) {
			col = this.columns - 1;
		}
		final int i = col % 2;
		final int rows = this.rows;
		int row;
		if (i == 0) {
			row = (int)((y + this.cellHeight / 2.0f) / this.cellHeight);
		}
		else {
			row = (int)(y / this.cellHeight);
		}
		row = rows - 1 - row;
		if (row < 0) {
			return null;
		}
		if (row >= rows) {
			row = rows - 1;
		}
		if (this.cells[col][row] == null) {
			return null;
		}
		// A hit must lie within half a cell height of a centre, compared squared; a point farther
		// than that from the guessed cell and from all its neighbours returns null.
		final float minDistance = this.cellHeight * this.cellHeight / 4.0f;
		if (this.distanceSquared(this.cells[col][row], x, y) <= minDistance) {
			return this.cells[col][row];
		}
		for (int k = 0; k < 6; ++k) {
			if (this.cells[col][row].neighbours[k] != null && this.distanceSquared(this.cells[col][row].neighbours[k], x, y) < minDistance) {
				return this.cells[col][row].neighbours[k];
			}
		}
		return null;
	}
	
	/**
	 * Levels from 3 up are stretched before scoring, for example level 4 becomes 2 + 3 × 2 = 8.
	 * The combo bonus grows with the square of combo - 1, so combo 3 adds 400.
	 */
	public final void showComboBurst(int level, final int count, final int bonusLevel, final int combo) {
		if (level >= 3) {
			level = 2 + 3 * (level - 2);
		}
		int bonus = 0;
		if (combo > 1) {
			bonus = (combo - 1) * 100 * (combo - 1);
		}
    // Count 5, level 11, bonusLevel 2 and combo 3 give base (5-4+11)*5 = 60 and gained 60*2+400 =
    // 520.
    // A swept level can have fewer than four chips, for which the formula can go below 0.
    final int base = Math.max(0, (count - 4 + level) * count);
    final int gained = base * bonusLevel + bonus;
    this.totalChips.add(gained);
    this.effects.onMerge(this.totalChips.get());
    final EffectActor particle = (EffectActor)this.effectPool.e();
		particle.show(base, bonusLevel, combo, bonus);
		particle.setPosition(MainGame.getInstance().viewport.width / 2.0f, MainGame.getInstance().viewport.height * 0.98f);
		this.getParent().addActor(particle);
	}
	
	/**
	 * levelAdd 1 and 2 play their own sounds; other amounts play none. The level is capped at 25
	 * with the same 1000-point award as a tapped merge.
	 */
	public final void mergeInto(final Cell cell, final int levelAdd) {
    final MainGame game = this.game;
		if (levelAdd == 1) {
			game.menuHelper.playSfx(13);
		}
		else if (levelAdd == 2) {
			game.menuHelper.playSfx(14);
		}
		if (cell.chip.level == 0) {
			game.reviewHelper.reset();
		}
    int level = cell.chip.level + levelAdd;
    if (level >= 25) {
      game.adHelper.f(game.bundle.get("reached_max_chip")).d();
      this.totalChips.add(1000);
      this.effects.onMerge(this.totalChips.get());
      final EffectActor particle = (EffectActor) this.effectPool.e();
      particle.show(1000, this.bonusCounter.get(), 0, 0);
      final f0.h_2 graphics = b0.e_2.b;
      particle.setPosition(graphics.b / 2, graphics.c_2 * 0.93f);
      this.getParent().addActor(particle);
      level = 25;
    }
    if (level > this.highestLevel) {
      this.highestLevel = level;
      this.onLevelReached(level);
    }
    final ChipActor chip = this.chipFactory.g(level);
    // A marked chip hands its glow to the new chip before removeChip releases the cell.
    if (cell.chip.marked) {
      this.selectedChip = chip;
      (chip.mark = cell.chip.mark).toFront();
      chip.marked = true;
    }
    // removeChip lets a chip that was in a group break it up properly before the new chip is
    // matched again by collectMatches.
    this.removeChip(cell);
		chip.setPosition(cell.x, cell.y);
		chip.setSize(this.cellSize, this.cellHeight);
		cell.chip = chip;
    --this.emptyCells;
		this.addActor(chip);
		final A0.b_2 flash = this.spriteFactory.obtain(2);
		flash.setPosition(cell.x + this.cellSize / 2f, cell.y + this.cellHeight / 2f);
		this.addActor(flash);
		this.collectMatches(cell);
		this.onBoardChanged();
	}
	
	public final void removeChip(final Cell cell) {
		// A grouped cell goes through clearGroup so neighbouring groups are measured again; a lone
		// chip shrinks to nothing in 0.1 seconds and is removed. Both paths free the cell.
		if (cell.animated) {
			this.clearGroup(cell);
		}
		else {
			cell.chip.addAction(B0.a_2.j(B0.a_2.i(0.0f, 0.0f, 0.1f, null), B0.a_2.g()));
			cell.release();
			++this.emptyCells;
		}
	}
	
	/**
	 * True while any cell is animated, which collectMatches sets only for chips in a group of four
	 * or more.
	 */
	public final boolean hasPendingMatch() {
		for (int i = 0; i < this.columns; ++i) {
			for (int j = 0; j < this.rows; ++j) {
				final Cell cell = this.cells[i][j];
				if (cell != null && cell.animated) {
					return true;
				}
			}
		}
		return false;
	}
	
	// starts at a random cell and scans column by column, wrapping to the next row
	public final Cell randomEmptyCell() {
		// The scan only stops on an existing empty cell, so callers need emptyCells above zero.
		final int columns = this.columns;
		int lastCol = columns - 1;
		int col = x0.r_2.a.nextInt(columns);
		final int rows = this.rows;
		final int lastRow = rows - 1;
		int row = x0.r_2.a.nextInt(rows);
		Cell cell;
		for (cell = this.cells[col][row]; cell == null || !cell.isEmpty(); cell = this.cells[col][row]) {
			if (col < lastCol) {
				col++;
			}
			else {
				col = 0;
				if (row < lastRow) {
					row++;
				}
				else {
					row = 0;
				}
			}
		}
		return this.cells[col][row];
	}
	
	public final int computeScore() {
		// For example 520 points, 3 moves, chain 5, highest level 6 and levelCounter 2 give 5 + 3
		// + 25 + 12 + 6 = 51.
		return this.totalChips.get() / 100 + this.moveCount.get() + this.maxChain.get() * 5 + this.highestLevel * 2 + this.levelCounter.get() * 3;
	}
	
	/**
	 * Only occupied cells are visited, each adding one to emptyCells, so the count returns to the
	 * full cell total only when it was kept in step. Links are removed only from cells still
	 * flagged animated.
	 */
	public final void reset() {
		this.callback = null;
		this.comboLevel = 1;
		this.highestLevel = 4;
		this.maxChain.set(0);
		this.bonusCounter.set(1);
		this.levelCounter.set(1);
		this.totalChips.set(0);
		this.moveCount.set(0);
		this.pulseAction.actors.clear();
		for (int i = 0; i < this.columns; ++i) {
			for (int j = 0; j < this.rows; ++j) {
				if (this.cells[i][j] != null && !this.cells[i][j].isEmpty()) {
					if (this.cells[i][j].chip.marked) {
						this.cells[i][j].chip.marked = false;
						this.cells[i][j].chip.mark.remove();
						this.cells[i][j].chip.mark = null;
						this.selectedChip = null;
					}
					this.cells[i][j].chip.remove();
					this.cells[i][j].chip = null;
					if (this.cells[i][j].animated) {
						for (int k = 0; k < 6; ++k) {
							if (this.cells[i][j].slots[k] != null && this.cells[i][j].slots[k].actor != null) {
								this.cells[i][j].slots[k].actor.remove();
								this.cells[i][j].slots[k].actor = null;
							}
						}
					}
					this.cells[i][j].animated = false;
					++this.emptyCells;
				}
			}
		}
	}
	
	// cell levels (-3 no cell, -2 empty), the marked cell, then the counters; the hash guards against edits
	public final void saveState(final qt session) {
		int mark_c = -1;
		int mark_r = -1;
		final StringBuilder stream = new StringBuilder(150);
		// Cells go column by column, rows inside, so 7 columns of 8 rows give 56 entries followed
		// by 8 trailing values.
		for (int i = 0; i < this.columns; ++i) {
			for (int j = 0; j < this.rows; ++j) {
				if (this.cells[i][j] == null) {
					stream.append("-3");
				}
				else if (this.cells[i][j].isEmpty()) {
					stream.append("-2");
				}
				else {
					stream.append(this.cells[i][j].chip.level);
					if (this.cells[i][j].chip.marked) {
						mark_c = i;
						mark_r = j;
					}
				}
				stream.append(",");
			}
		}
    // The point total and bonus counter go through Wallet.save keyed by the mode name, while the
    // other counters are written as plain numbers.
    stream.append(mark_c).append(",").append(mark_r).append(",").append(this.highestLevel).append(",").append(this.moveCount.get()).append(",").append(this.totalChips.save(this.mode.name())).append(",").append(this.bonusCounter.save(this.mode.name())).append(",").append(this.levelCounter.get()).append(",").append(this.maxChain.get());
		final String state = stream.toString();
		session.i(this.mode.name(), state);
		// The hash of the whole string is stored under the mode name plus _TIME, and loadState
		// rejects any string whose hash differs.
		session.h(this.mode.name() + "_TIME", state.hashCode());
		session.b();
	}
	
	public final boolean loadState(final qt session) {
		final Wallet totalChips = this.totalChips;
		final Wallet bonusCounter = this.bonusCounter;
		// The board is reset first, so a false return leaves it empty or holding only the chips
		// placed before the failing field.
		this.reset();
    try {
      final int time = session.c(this.mode.name() + "_TIME");
      if (session.f(this.mode.name()).hashCode() != time)
        return false;
      final String[] restore = session.f(this.mode.name()).split(",");
      if (restore.length == 0)
        return false;
      int i = 0;
      for (int j = 0; j < this.columns; ++j) {
        for (int k = 0; k < this.rows; ++k, ++i) {
          final int level = Integer.parseInt(restore[i]);
          // Both -2 and -3 fall below this test and leave the cell empty; levels above 25 reject
          // the whole state.
          if (level > -2) {
            if (level > 25)
              return false;
            final ChipActor sprite = this.chipFactory.g(level);
            sprite.setSize(this.cellSize, this.cellHeight);
            sprite.setPosition(this.cells[j][k].x, this.cells[j][k].y);
            this.cells[j][k].chip = sprite;
            --this.emptyCells;
            this.addActor(sprite);
            // Matching runs as each chip is placed, so groups and links are rebuilt while loading.
            this.collectMatches(this.cells[j][k]);
          }
        }
      }
      final int mark_c = Integer.parseInt(restore[i]);
      ++i;
      final int mark_r = Integer.parseInt(restore[i]);
      ++i;
      if (mark_c != -1 && mark_r != -1) {
        (this.selectedChip = this.cells[mark_c][mark_r].chip).marked = true;
        final GlowEffectActor select = (GlowEffectActor) this.spriteFactory.obtain(3);
        select.setPosition(this.cells[mark_c][mark_r].x + this.cellSize / 2.0f, this.cells[mark_c][mark_r].y + this.cellHeight / 2.0f);
        this.cells[mark_c][mark_r].chip.mark = select;
        this.addActor(select);
      }
      this.highestLevel = Integer.parseInt(restore[i]);
      ++i;
      this.moveCount.set(Integer.parseInt(restore[i]));
      ++i;
      if (!totalChips.restore(restore[i], this.mode.name()))
        return false;
      ++i;
      if (!bonusCounter.restore(restore[i], this.mode.name()))
        return false;
      this.effects.onMerge(totalChips.get());
      this.effects.onLevelChange(bonusCounter.get());
      ++i;
      this.levelCounter.set(Integer.parseInt(restore[i]));
      ++i;
      this.maxChain.set(Integer.parseInt(restore[i]));
      return true;
    }
    catch (final Throwable exception)	{
			return false;
		}
	}
}
