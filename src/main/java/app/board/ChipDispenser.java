/*
 * Manages a row of five chip slots under a glass image, drawing levels from chipPool and building
 * chips with chipFactory. fillSlots fills the row; removeChip takes a chip out, closes the gap and
 * adds a refill unless the SHORT mode limit stops it; addChips swaps a chip for one of a higher
 * level, capped at 25. As a Listener it moves the glass when a card is accepted or cancelled. save
 * and load keep the row and counters as one comma string plus its hash.
 */
package app.board;

import actions.ActionFactory;
import app.effects.ShowActorAction;
import app.effects.ToFrontAction;
import app.effects.TriggerAction;
import app.ads.consent.MainGame;
import cards.Card;
import app.effect.GlowEffectActor;
import pools.ActorPool;
import values.Wallet;
import weights.WeightTable;
import widgets.Counter;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.Sl;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.measurement.I1_2;

public final class ChipDispenser extends A0.e_2 implements Listener {
	public final MainGame app;
	/**
	 * Index 0 is leftmost; removeChip closes gaps by shifting later chips toward index 0.
	 */
	public final ChipActor[] chipSlots = new ChipActor[5];

	public final x0.c chipPool = new x0.c();
	public final Image background;
	public final Image glass;
	/**
	 * Rises by five in fillSlots, falls by one on each removeChip and rises by one on each refill;
	 * compared with limit in SHORT mode.
	 */
	public final Wallet cardCount = new Wallet();
	public final I1_2 chipFactory;
	public final ActorPool actorPool;
	public float slotWidth;
	public float slotHeight;

	public CardTray cardTray;
	public HexBoard game;
	public Counter chipCounter;

	public GameMode mode;
	public int bonusChips;
	public int limit;
	/**
	 * ActionRunner increments this on each drop and makes every 14th drop level 0; saved, loaded
	 * and zeroed by reset.
	 */
	public int spinCount;

	@Override
	public final void onAccept(Card card) {
		// Type id 6 gives the same glass target as slideGlass, 0.7 and 0.252 of the width; other
		// types use 0.15 and 0.78 instead.
		if(card.type.id == 6) {
			slideGlass();
		} else {
			glass.clearActions();
			glass.addAction(B0.a_2.f(B0.a_2.m(getWidth() * 0.15f, slotHeight, 0.2f), B0.a_2.e(getWidth() * 0.78f, 0, 0.2f, null)));
		}
	}

	public ChipDispenser() {
		app = (MainGame) b0.e_2.a.r;
		// Levels 1 to 4 are in the pool before any chip is drawn.
		fillWeights(4);
		j0.K_2 assets = (j0.K_2) app.fontHolder.atlas;
		j0.h_2 backgroundPatch = assets.d("dispenser_bg");
		backgroundPatch.d(MainGame.scale, MainGame.scale);
		background = new Image(backgroundPatch);
		j0.h_2 glassPatch = assets.d("glass");
		glassPatch.d(MainGame.scale, MainGame.scale);
		glass = new Image(glassPatch);
		addActor(background);
		addActor(glass);
		addListener(new TouchHandler(1, this));
		chipFactory = app.adHelper.c();
		Jh adHelper = app.adHelper;
		// the effect pool is created once and shared
		if(adHelper.e == null) {
			adHelper.e = new ActorPool(21);
		}
		actorPool = (ActorPool) adHelper.e;
		// Only the limit is set here; reset also uses chipCounter, so it must not run before
		// chipCounter is assigned.
		updateLimit();
	}

	public final void slideGlass() {
		glass.clearActions();
		glass.addAction(B0.a_2.f(B0.a_2.m(getWidth() * 0.7f, slotHeight, 0.2f), B0.a_2.e(getWidth() * 0.252f, 0, 0.2f, null)));
	}

	public final void fillSlots() {
		for(int i = 0; i < 5; ++i) {
			int level = (Integer) chipPool.c();
			ChipActor chip = chipFactory.g(level);
			chip.setSize(slotWidth, slotHeight);
			chip.setPosition(Sl.j(i, slotWidth, 0.75f, slotWidth * 0.75f), 0);
			addActor(chip);
			chipSlots[i] = chip;
		}

		cardCount.add(5);
		glass.toFront();
	}

	public final void removeChip(int chipIndex) {
		if(chipSlots[chipIndex].level == 0) {
			app.specialChipTracker.track();
		}

		A0.b_2 effect = actorPool.obtain(1);
		effect.setPosition(chipSlots[chipIndex].getX() + slotWidth / 2, chipSlots[chipIndex].getY() + slotHeight / 2);
		B0.c delay = B0.a_2.b(0.3f);
		ShowActorAction show = ActionFactory.obtainShow(effect, this);
		ToFrontAction toFront = ActionFactory.obtainToFront(glass);
		TriggerAction trigger = ActionFactory.obtainTrigger(16);
		B0.g_2 sequence = (B0.o_2) B0.a_2.a(B0.o_2.class);
		sequence.e(delay);
		sequence.e(show);
		sequence.e(toFront);
		sequence.e(trigger);
		addAction(sequence);

		ChipActor removed = chipSlots[chipIndex];
		if(removed.marked) {
			removed.marked = false;
			removed.mark.release();
			chipSlots[chipIndex].mark = null;
		}
		chipSlots[chipIndex].addAction(B0.a_2.k(B0.a_2.b(0.3f), B0.a_2.i(0, 0, 0.1f, null), B0.a_2.g()));
		chipSlots[chipIndex] = null;

		// move the chips behind the gap one slot left
		for(int i = chipIndex; i < 4; ++i) {
			ChipActor next = chipSlots[i + 1];
			if(next == null) continue;
			chipSlots[i] = next;
			chipSlots[i + 1] = null;
			chipSlots[i].addAction(B0.a_2.j(B0.a_2.b(0.4f), B0.a_2.e(Sl.j(i, slotWidth, 0.75f, slotWidth * 0.75f), 0, 0.2f, null)));
			if(chipSlots[i].marked) {
				chipSlots[i].mark.addAction(B0.a_2.j(B0.a_2.b(0.4f), B0.a_2.e(slotWidth / 2 + Sl.j(i, slotWidth, 0.75f, slotWidth * 0.75f), slotHeight / 2, 0.2f, null)));
			}
		}

		cardCount.add(-1);
		// Outside SHORT mode a refill always happens; in SHORT mode only while cardCount is below
		// limit.
		if(mode != GameMode.SHORT || cardCount.get() < limit) {
			// a refill never brings a level 0 chip
			int level = (Integer) chipPool.c();
			while(level == 0) {
				level = (Integer) chipPool.c();
			}
			cardCount.add(1);
			int slot = 4;
			for(int i = 0; i < 5; ++i) {
				if(chipSlots[i] == null) {
					slot = i;
					break;
				}
			}
			chipSlots[slot] = chipFactory.g(level);
			chipSlots[slot].setSize(slotWidth, slotHeight);
			chipSlots[slot].setPosition(Sl.j(slotWidth, 5.0f, 0.75f, slotWidth * 0.75f), 0);
			chipSlots[slot].addAction(B0.a_2.j(B0.a_2.b(0.5f), B0.a_2.e(Sl.j(slot, slotWidth, 0.75f, slotWidth * 0.75f), 0, 0.2f, null)));
			addActor(chipSlots[slot]);
		}

		game.afterMove();
	}

	public final void fillWeights(int count) {
		// Clears the pool, then gives levels 1 to min(count, 4) the value 1.0 each.
		chipPool.a.clear();
		if(count > 0) chipPool.a(1, 1.0f);
		if(count > 1) chipPool.a(2, 1.0f);
		if(count > 2) chipPool.a(3, 1.0f);
		if(count > 3) chipPool.a(4, 1.0f);
		// Default comes first but falls through to case 11, so any count above 11 uses the case 11
		// table, while counts below 5 add nothing here. Example count 7: levels 1 to 4 at 1.0,
		// levels 5 and 6 passed with 0.3 and 0.2, and level 7 added with 0.1.
		switch(count) {
			default:
				if(count < 11) break;
			case 11:
				WeightTable.addPair(5, chipPool, 0.7f, 6, 0.6f);
				WeightTable.addPair(7, chipPool, 0.5f, 8, 0.4f);
				WeightTable.addPair(9, chipPool, 0.3f, 10, 0.2f);
				chipPool.a(11, 0.1f);
				break;
			case 10:
				WeightTable.addPair(5, chipPool, 0.6f, 6, 0.5f);
				WeightTable.addPair(7, chipPool, 0.4f, 8, 0.3f);
				WeightTable.addPair(9, chipPool, 0.2f, 10, 0.1f);
				break;
			case 9:
				WeightTable.addPair(5, chipPool, 0.5f, 6, 0.4f);
				WeightTable.addPair(7, chipPool, 0.3f, 8, 0.2f);
				chipPool.a(9, 0.1f);
				break;
			case 8:
				WeightTable.addPair(5, chipPool, 0.4f, 6, 0.3f);
				WeightTable.addPair(7, chipPool, 0.2f, 8, 0.1f);
				break;
			case 7:
				WeightTable.addPair(5, chipPool, 0.3f, 6, 0.2f);
				chipPool.a(7, 0.1f);
				break;
			case 6:
				WeightTable.addPair(5, chipPool, 0.2f, 6, 0.1f);
				break;
			case 5:
				chipPool.a(5, 0.1f);
				break;
		}

		chipPool.b();
	}

	public final void addChips(int index, int num) {
		ChipActor old = chipSlots[index];
		if(old.level == 0) {
			app.specialChipTracker.track();
		}

		int level = old.level + num;
		// Example: level 23 plus 2 reaches 25 and takes this branch; 24 plus 2 also ends at 25. At
		// the cap the reached_max_chip string goes to adHelper, score gains 1000 and a popup is
		// placed near the top of the viewport.
		if(level >= 25) {
			app.adHelper.f(app.strings.get("reached_max_chip")).d();
			Wallet score = game.score;
			score.add(1000);
			game.scoreCounter.update(score.get());
			Score popup = (Score) game.scorePopups.obtain();
			popup.show(1000, game.bonusScore.get(), 0, 0);
			popup.setPosition(MainGame.getInstance().viewport.width / 2, MainGame.getInstance().viewport.height * 0.93f);
			game.getParent().addActor(popup);
			level = 25;
		}

		if(level > game.maxChipLevel) {
			game.maxChipLevel = level;
			game.onNewMaxChip(level);
		}

		ChipActor merged = chipFactory.g(level);
		merged.setPosition(old.getX(), old.getY());
		merged.setSize(slotWidth, slotHeight);
		// The mark moves to the merged chip and is cleared on the old one, which is removed after
		// a delay.
		if(old.marked) {
			merged.marked = true;
			merged.mark = old.mark;
		}

		chipSlots[index] = merged;
		old.marked = false;
		old.mark = null;
		old.addAction(B0.a_2.j(B0.a_2.b(0.3f), B0.a_2.g()));

		A0.b_2 effect = actorPool.obtain(2);
		effect.setPosition(merged.getX() + slotWidth / 2, merged.getY() + slotHeight / 2);
		// Six steps run in order; the final trigger is 13 for a one-level step and 14 for any
		// larger num.
		A0.a_2[] actions = {B0.a_2.b(0.3f), ActionFactory.obtainShow(merged, this), ActionFactory.obtainShow(effect, this),
				ActionFactory.obtainToFront(merged.mark), ActionFactory.obtainToFront(glass),
				ActionFactory.obtainTrigger(num == 1 ? 13 : 14)};
		B0.g_2 sequence = (B0.o_2) B0.a_2.a(B0.o_2.class);
		for(int i = 0; i < 6; ++i) {
			sequence.e(actions[i]);
		}

		addAction(sequence);
		game.afterMove();
	}

	@Override
	public final void onCancel(Card card) {
		slideGlass();
	}

	public final boolean load(qt prefs) {
		reset();
		try {
			// Format: five level,flag pairs at indices 0 to 9, then spinCount, encoded cardCount,
			// bonusChips and limit at 10 to 13.
			String s = prefs.f(mode.name() + "_DISP");
			int checkSum = prefs.c(mode.name() + "_DISP_TIME");
			// the stored hash guards against edited save data
			if(s.hashCode() != checkSum) return false;
			String[] data = s.split(",");
			if(data.length == 0) return false;
			for(int i = 0; i <= 4; ++i) {
				int level = Integer.parseInt(data[i * 2]);
				// Empty slots are saved as -2 and skipped here; a level above 25 rejects the whole
				// save.
				if(level <= -1) continue;
				if(level > 25) return false;

				boolean marked = data[(i * 2) + 1].equals("1");
				ChipActor chip = chipFactory.g(level);
				chip.setSize(slotWidth, slotHeight);
				chip.setPosition(Sl.j(i, slotWidth, 0.75f, slotWidth * 0.75f), 0);
				addActor(chip);
				chipSlots[i] = chip;
				if(marked) {
					chip.marked = true;
					// Marked chips get a fresh effect from the shared pool, centred on the chip.
					GlowEffectActor mark = (GlowEffectActor) actorPool.obtain(3);
					mark.setPosition(chip.getX() + slotWidth / 2, chip.getY() + slotHeight / 2);
					chip.mark = mark;
					addActor(mark);
				}
			}

			spinCount = Integer.parseInt(data[10]);
			if(!cardCount.decode(data[11], "DISP_CHIPS")) return false;
			bonusChips = Integer.parseInt(data[12]);
			// The stored limit replaces the one updateLimit set in reset, and the counter shows
			// limit minus bonusChips.
			limit = Integer.parseInt(data[13]);
			chipCounter.setValue(limit - bonusChips);
			glass.toFront();
			return true;
		} catch(Throwable th) {
			th.printStackTrace();
		}
		return false;
	}

	public final void save(qt prefs) {
		StringBuilder builder = new StringBuilder(150);

		// Example: a marked level 3 chip writes 3,1, and an empty slot writes -2,0, so five slots
		// always give ten fields.
		for(int i = 0; i < 5; ++i) {
			if(chipSlots[i] == null) {
				builder.append("-2,0,");
			} else {
				builder.append(chipSlots[i].level);
				if(chipSlots[i].marked) {
					builder.append(",1,");
				} else {
					builder.append(",0,");
				}
			}
		}

		String data = builder.append(spinCount).append(",").append(cardCount.encode("DISP_CHIPS")).append(",")
				.append(bonusChips).append(",").append(limit).toString();
		prefs.i(mode.name() + "_DISP", data);
		int checksum = data.hashCode();
		prefs.h(mode.name() + "_DISP_TIME", checksum);
		prefs.b();
	}

	public final void updateLimit() {
		// Base 48 plus 6, 12 and 24 for each of those CardTypes adManager.c accepts; all three
		// give 90.
		limit = 48;

		nd adManager = app.adManager;
		if(adManager.c(CardType.SHORT_ADD_6)) limit += 6;
		if(adManager.c(CardType.SHORT_ADD_12)) limit += 12;
		if(adManager.c(CardType.SHORT_ADD_24)) limit += 24;
	}

	public final void reset() {
		spinCount = 0;
		cardCount.set(0);
		bonusChips = 0;
		fillWeights(4);
		// Marks are released before removal, as ChipActor.remove clears only the marked flag.
		for(int i = 0; i < chipSlots.length; ++i) {
			ChipActor actor = chipSlots[i];
			if(actor == null) continue;
			if(actor.marked) {
				actor.marked = false;
				actor.mark.release();
				chipSlots[i].mark = null;
			}
			chipSlots[i].remove();
			chipSlots[i] = null;
		}
		updateLimit();
		chipCounter.setValue(limit);
	}

	@Override
	public final void sizeChanged() {
		super.sizeChanged();
		// Example: width 220 gives slotWidth 40 and slotHeight about 34.64, sqrt(3)/2 of 40, which
		// also becomes the dispenser's height.
		slotWidth = getWidth() / 22 * 4;
		setHeight(slotHeight = (float) (Math.sqrt(3) / 2 * slotWidth));
		background.setSize(getWidth() * 0.793f, slotHeight);
		background.setPosition(getWidth() / 2 - background.getWidth() / 2, 0);
		glass.setSize(getWidth() * 0.7f, slotHeight);
		glass.setPosition(getWidth() * 0.252f, 0);
		glass.setOrigin(Align.right);
	}
}
