/*
 * Routes taps and touches for many scene2d widgets through one TapListener whose behaviour is
 * chosen by the integer kind fixed at construction. The target object is cast to whatever type
 * that kind expects. onTap handles kinds 0, 2 and 5 to 13: it closes dialogs, opens and fills the
 * card power panel, clears the tutorial board for coins, restarts or leaves the two tutorials, and
 * starts gate transitions. touchDown handles kinds 1, 3 and 4: it applies a selected card to a
 * dispenser slot, cancels a selection on the rack, or plays the next chip or a card on a board
 * cell. Follow-up work is handed to an ActionRunnable built with this dispatcher, so the
 * continuation reaches the same target.
 */
package app.board;

import app.actions.CustomActions;
import app.effects.ShowActorAction;
import app.effects.ToFrontAction;
import app.effects.TriggerAction;
import app.cards.CardSlotActor;
import app.cards.ItemType;
import app.ads.consent.DispatchTask;
import app.ads.consent.MainGame;
import app.data.SecureCounter;
import app.gdx.GameGdx;
import app.handlers.DeferredHandler;
import app.rules.CardRules;
import app.tasks.ActionRunnable;
import app.tutorial.CountdownCallback;
import app.tutorial.FigureTutorialScreen;
import app.tutorial.FirstTutorialScreen;
import app.tutorial.ShopPopup;
import app.tutorial.TutorialCounter;
import app.tutorial.TutorialScreen;
import app.tutorial.TutorialStepTask;
import app.tutorial.FigureTutorialStepTask;
import app.ui.TapListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.Sl;
import com.google.android.gms.internal.ads.nd;

import java.util.ArrayList;
import java.util.HashSet;

public final class ActionDispatcher extends TapListener {
	/**
	 * Picks the branch in onTap or touchDown. onTap silently ignores kinds it has no case for, and
	 * touchDown passes kinds other than 1, 3 and 4 to the superclass.
	 */
	public final int kind;
	/**
	 * Cast to a different type in each branch, so it must agree with kind; for example, kind 8
	 * needs a BoardPopup whose owner is a TutorialScreen, or the cast throws ClassCastException.
	 */
	public final Object target;

	public ActionDispatcher(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onTap() {
		switch (kind) {
		case 0:
			((Popup) target).hide();
			break;
		case 2: {
			DailyRewardDialog dialog = (DailyRewardDialog) target;
			dialog.game.menuHelper.playSound(1);
			dialog.hide();
			break;
		}
		case 5: {
			MainGame game = (MainGame) target;
			game.menuHelper.playSound(1);
			Jh adDialogController = game.hud;
			// The panel is built once, on first use, and cached on the hud together with a
			// DeferredHandler pointing back at the hud; later taps reuse and refill the same
			// instance.
			if (adDialogController.l == null) {
				adDialogController.l = new CardPowerPanel();
				((CardPowerPanel) adDialogController.l).rules = new DeferredHandler(23, adDialogController);
			}

			CardPowerPanel panel = (CardPowerPanel) adDialogController.l;
			panel.multiplier = game.hud.b().multiplier;
			// Every coin, count label and lock actor is detached first, so a lock shown on an
			// earlier opening disappears once its card is in the set checked below.
			panel.eraseCoin.remove();
			panel.addTwoCoin.remove();
			panel.matchAllCoin.remove();
			panel.eraseCountLabel.remove();
			panel.addTwoCountLabel.remove();
			panel.matchAllCountLabel.remove();
			panel.eraseLockOverlay.remove();
			panel.addTwoLockOverlay.remove();
			panel.matchAllLockOverlay.remove();
			panel.eraseLock.remove();
			panel.addTwoLock.remove();
			panel.matchAllLock.remove();
			panel.eraseUnlockLabel.remove();
			panel.addTwoUnlockLabel.remove();
			panel.matchAllUnlockLabel.remove();
			panel.updateCoinCount();
			panel.updateAddOneCount(panel.costOf(ItemType.ADD1));
			panel.updateSubOneCount(panel.costOf(ItemType.SUB1));
			panel.updatePickupCount(panel.costOf(ItemType.PICKUP));
			// If the card type is in the set, the real cost is shown; otherwise the lock overlay,
			// lock and unlock label are re-added and a fixed count is passed instead: 1000 here,
			// 2000 for add-two and 3000 for match-all.
			if (((HashSet) panel.game.adManager.p).contains(CardType.CARD_ERASE)) {
				panel.updateEraseCount(panel.costOf(ItemType.ERASE));
			} else {
				panel.addActor(panel.eraseLockOverlay);
				panel.addActor(panel.eraseLock);
				panel.addActor(panel.eraseUnlockLabel);
				panel.updateEraseCount(1000);
			}

			// The count label and coin are added after the lock actors, so they draw above them.
			panel.addActor(panel.eraseCountLabel);
			panel.addActor(panel.eraseCoin);
			if (((HashSet) panel.game.adManager.p).contains(CardType.CARD_ADD2)) {
				panel.updateAddTwoCount(panel.costOf(ItemType.ADD2));
			} else {
				panel.addActor(panel.addTwoLockOverlay);
				panel.addActor(panel.addTwoLock);
				panel.addActor(panel.addTwoUnlockLabel);
				panel.updateAddTwoCount(2000);
			}

			panel.addActor(panel.addTwoCountLabel);
			panel.addActor(panel.addTwoCoin);
			if (((HashSet) panel.game.adManager.p).contains(CardType.CARD_MATCH)) {
				panel.updateMatchAllCount(panel.costOf(ItemType.MATCH));
			} else {
				panel.addActor(panel.matchAllLockOverlay);
				panel.addActor(panel.matchAllLock);
				panel.addActor(panel.matchAllUnlockLabel);
				panel.updateMatchAllCount(3000);
			}

			panel.addActor(panel.matchAllCountLabel);
			panel.addActor(panel.matchAllCoin);
			// The game's previous value is kept in pendingAction before input is redirected to the
			// panel's multiplexer.
			panel.pendingAction = GameGdx.game.previous;
			GameGdx.game.setInputProcessor(panel.inputMultiplexer);
			// Pending actions are cleared so a half-finished slide from an earlier opening cannot
			// fight the new one; both actors then start one viewport width to the left and slide
			// in over 0.3 s.
			panel.background.clearActions();
			panel.clearActions();
			panel.background.setPosition(-GameGdx.viewport.width, 0.0F);
			panel.setPosition(-GameGdx.viewport.width, panel.game.viewport.y);
			Interpolation interp = Interpolation.c;
			panel.background.addAction(Actions.moveTo(0.0F, 0.0F, 0.3F, interp));
			panel.addAction(Actions.moveTo(panel.game.viewport.x, panel.game.viewport.y, 0.3F, interp));

			panel.game.assets.attach(panel.background);
			panel.game.assets.attach(panel);
			break;
		}
		case 6: {
			DialogWindow dialog = (DialogWindow) target;
			dialog.game.menuHelper.playSound(1);
			dialog.hide();
			break;
		}
		case 7: {
			Jh helper = (Jh) target;
			((MainGame) helper.j).menuHelper.playSound(1);
			((MainGame) helper.j).consent.open();
			break;
		}
		case 8: {
			// Clears every chip from the board and adds the board's score to the coins.
			BoardPopup popup = (BoardPopup) target;
			// The popup shrinks to nothing over 0.3 s and then removes itself from the stage.
			popup.clearActions();
			popup.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.d), Actions.removeActor()));
			HexBoard board = ((TutorialScreen) popup.owner).board;
			// The continuation is built now but only scheduled after the last explosion, at the
			// end of this case.
			ActionRunnable then = new ActionRunnable(8, this);
			// Counts occupied cells in row-major order (rows outer, columns inner); the nth one
			// starts after n × 0.07 s, so the third waits 0.21 s.
			int visibleIndex = 0;

			for (int r = 0; r < board.rows; ++r) {
				for (int c = 0; c < board.columns; ++c) {
					// cells is indexed [column][row]; null entries are positions outside the board
					// shape and are skipped.
					Cell cell = board.cells[c][r];
					if (cell != null && !cell.isEmpty()) {
						++visibleIndex;
						Chip chipOnCell = board.cells[c][r].chip;
						// The mark is dismissed and every reference to it, including
						// board.markedChip, is cleared before the cell lets go of its chip.
						if (chipOnCell.marked) {
							chipOnCell.mark.dismiss();
							board.cells[c][r].chip.marked = false;
							board.cells[c][r].chip.mark = null;
							board.markedChip = null;
						}

						int explodeLevel = board.cells[c][r].chip.level;
						// Levels up to 2 pass unchanged; higher ones map to 2 + (level − 2) × 3,
						// so level 3 becomes 5 and level 5 becomes 11.
						if (explodeLevel >= 3) {
							explodeLevel = 2 + (explodeLevel - 2) * 3;
						}

						float delay = visibleIndex * 0.07F;
						DelayAction d = Actions.delay(delay);
						DispatchTask task = new DispatchTask(explodeLevel, 1, board);
						board.addAction(Actions.sequence(d, Actions.run(task)));
						// A pooled effect is placed at the cell centre; the chip's own sequence
						// waits the same delay, shows the effect on the board, shrinks over 0.2 s
						// and removes itself.
						Actor effect = board.effectPool.obtain(1);
						effect.setPosition(board.cells[c][r].x + board.cellSize / 2.0F, board.cells[c][r].y + board.cellHeight / 2.0F);
						Actor tile = board.cells[c][r].chip;
						DelayAction tileDelay = Actions.delay(delay);
						ShowActorAction show = CustomActions.obtainShow(effect, board);
						ScaleToAction shrink = Actions.scaleTo(0.0F, 0.0F, 0.2F, null);
						RemoveActorAction remove = Actions.removeActor();
						SequenceAction zoomGroup = Actions.action(SequenceAction.class);
						zoomGroup.addAction(tileDelay);
						zoomGroup.addAction(show);
						zoomGroup.addAction(shrink);
						zoomGroup.addAction(remove);
						tile.addAction(zoomGroup);
						// The cell is released at once while its chip is still animating, so the
						// board counts as empty before the visuals finish.
						board.cells[c][r].release();
						++board.clearedCount;
					}
				}
			}

			nd rewarded = MainGame.getInstance().adManager;
			// The score is taken after the loop, once every cell has been released; a negative
			// amount throws before the coins are touched, so nothing is saved.
			int amount = board.computeScore();
			if (amount < 0) {
				throw new IllegalArgumentException("You cannot add negative coins amount");
			}

			SecureCounter coins = (SecureCounter) rewarded.q;
			// The new total is encoded and written under the key "CNS" and flushed immediately,
			// then every Refreshable in the list is told to update.
			coins.add(amount);
			MainGame owner = (MainGame) rewarded.o;
			owner.prefs.putString("CNS", coins.encode("COINS_SALT_PLACEHOLDER"));
			owner.prefs.flush();

			for (int i = 0; i < ((ArrayList) rewarded.r).size(); ++i) {
				((Refreshable) ((ArrayList) rewarded.r).get(i)).update();
			}

			// The continuation runs 0.3 s after the last explosion starts: with 10 occupied cells
			// that is 0.3 + 0.7 = 1.0 s.
			board.addAction(Actions.sequence(Actions.delay(0.3F + (float) visibleIndex * 0.07F), Actions.run(then)));
			break;
		}
		case 9: {
			TutorialCounter c = (TutorialCounter) target;
			((MainGame) c.owner.app).menuHelper.playSound(1);
			FirstTutorialScreen tutorial = c.owner;
			// Board, dispenser, card tray, score (0) and round (1) are all reset so the first
			// tutorial replays from a clean state.
			tutorial.board.reset();
			tutorial.dispenser.reset();
			CardTray cards = tutorial.cardSlots;
			cards.reset();
			GameHud hud = tutorial.counterWidget;
			hud.setScore(0);
			hud.setRound(1);
			tutorial.shade.clearListeners();
			Group root = tutorial.root;
			// The card tray is re-added to the root, then the shade, text and hint are raised so
			// the tutorial overlay stays on top.
			root.addActor(cards);
			tutorial.shade.toFront();
			tutorial.tutorialText.toFront();
			tutorial.tapHint.toFront();
			// Lays out the fixed fifteen-chip starting position used by this tutorial.
			tutorial.board.putChip(1, 0, 3);
			tutorial.board.putChip(1, 1, 4);
			tutorial.board.putChip(1, 1, 5);
			tutorial.board.putChip(1, 2, 5);
			tutorial.board.putChip(2, 0, 4);
			tutorial.board.putChip(2, 0, 5);
			tutorial.board.putChip(2, 1, 6);
			tutorial.board.putChip(2, 1, 0);
			tutorial.board.putChip(2, 3, 0);
			tutorial.board.putChip(2, 5, 0);
			tutorial.board.putChip(3, 6, 4);
			tutorial.board.putChip(3, 6, 5);
			tutorial.board.putChip(3, 5, 6);
			tutorial.board.putChip(3, 3, 4);
			tutorial.board.putChip(2, 4, 4);
			tutorial.board.pendingBonus = new TutorialCounter(tutorial, 1);
			// Listeners are cleared before the hint fades, so a second tap during the 0.1 s fade
			// cannot run this case again.
			tutorial.tapHint.clearListeners();
			tutorial.tapHint.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
			// The height follows the view width; with a view width of 720 it is about 307 units.
			float shadeHeight = MainGame.viewWidth * 0.427F;
			// The shade stretches to full viewport width and 0.427 of the view width in height,
			// and moves to 53% of the root height; -root.getX() lines its left edge up with the
			// screen.
			tutorial.shade.addAction(Actions.parallel(Actions.sizeTo(GameGdx.viewport.width, shadeHeight, 0.5F), Actions.moveTo(-root.getX(), root.getHeight() * 0.53F, 0.5F, null)));
			Action fade = Actions.fadeOut(0.2F);
			// The next tutorial step only starts after the text has faded out for 0.2 s.
			TutorialStepTask task = new TutorialStepTask(tutorial, 0);
			tutorial.tutorialText.addAction(Actions.sequence(fade, Actions.run(task)));
			break;
		}
		case 10: {
			TutorialCounter counter = (TutorialCounter) target;
			// When a return is pending, the tutorial is dismissed in place: the overlay fades out
			// and is removed, the saved mode is restored and pushed to the board and dispenser,
			// and SHORT mode regains its chip counter. Otherwise the case falls through to a gate
			// transition.
			if (counter.owner.returnPending) {
				counter.owner.shade.clearListeners();
				counter.owner.tapHint.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
				counter.owner.tutorialText.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
				counter.owner.shade.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.removeActor()));
				counter.owner.mode = counter.owner.savedMode;
				counter.owner.root.addActor(counter.owner.recordLabel);
				counter.owner.counterWidget.setCardsButtonVisible(false);
				counter.owner.cardSlots.toFront();
				counter.owner.board.mode = counter.owner.mode;
				counter.owner.dispenser.mode = counter.owner.mode;
				if (counter.owner.mode == GameMode.SHORT) {
					counter.owner.counterWidget.addActor(counter.owner.counterWidget.chipsIcon);
					counter.owner.counterWidget.addActor(counter.owner.counterWidget.chipsLabel);
				}

				// The screen restarts only when tryAdvance reports that it could not move on.
				if (!counter.owner.tryAdvance()) {
					counter.owner.restart();
				}
				break;
			}

			((MainGame) counter.owner.app).menuHelper.playSound(1);
			GateTransition transition = ((MainGame) counter.owner.app).hud.d();
			// The transition receives kind 10 and this dispatcher, so the continuation acts on the
			// same counter.
			transition.open(new ActionRunnable(10, this));
			((MainGame) counter.owner.app).assets.attach(transition);
			break;
		}
		case 11: {
			CountdownCallback c = (CountdownCallback) target;
			((MainGame) c.screen.app).menuHelper.playSound(1);
			FigureTutorialScreen tutorial = c.screen;
			// Same reset as the first tutorial, but for the figure tutorial with its own
			// fifteen-chip layout and a CountdownCallback as pending bonus.
			tutorial.board.reset();
			tutorial.dispenser.reset();
			CardTray cards = tutorial.cardSlots;
			cards.reset();
			GameHud hud = tutorial.counterWidget;
			hud.setScore(0);
			hud.setRound(1);
			tutorial.shadeImage.clearListeners();
			Group root = tutorial.root;
			root.addActor(cards);
			tutorial.shadeImage.toFront();
			tutorial.textLabel.toFront();
			tutorial.tapLabel.toFront();
			tutorial.board.putChip(1, 0, 3);
			tutorial.board.putChip(1, 1, 4);
			tutorial.board.putChip(1, 2, 3);
			tutorial.board.putChip(1, 3, 4);
			tutorial.board.putChip(2, 0, 4);
			tutorial.board.putChip(2, 1, 5);
			tutorial.board.putChip(2, 2, 4);
			tutorial.board.putChip(2, 1, 0);
			tutorial.board.putChip(2, 3, 0);
			tutorial.board.putChip(2, 5, 0);
			tutorial.board.putChip(3, 6, 3);
			tutorial.board.putChip(3, 6, 4);
			tutorial.board.putChip(3, 5, 5);
			tutorial.board.putChip(3, 4, 3);
			tutorial.board.putChip(2, 5, 4);
			tutorial.board.pendingBonus = new CountdownCallback(tutorial, 1);
			tutorial.tapLabel.clearListeners();
			tutorial.tapLabel.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
			float shadeHeight = MainGame.viewWidth * 0.427F;
			tutorial.shadeImage.addAction(Actions.parallel(Actions.sizeTo(GameGdx.viewport.width, shadeHeight, 0.5F), Actions.moveTo(-root.getX(), root.getHeight() * 0.53F, 0.5F, null)));
			Action fade = Actions.fadeOut(0.2F);
			FigureTutorialStepTask task = new FigureTutorialStepTask(tutorial, 0);
			tutorial.textLabel.addAction(Actions.sequence(fade, Actions.run(task)));
			break;
		}
		case 12: {
			CountdownCallback c = (CountdownCallback) target;
			// Mirrors the pending-return path of kind 10, except that previousFigure is restored
			// and neither the record label nor the SHORT-mode chip counter is touched.
			if (c.screen.pendingReturn) {
				c.screen.shadeImage.clearListeners();
				c.screen.tapLabel.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
				c.screen.textLabel.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
				c.screen.shadeImage.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.removeActor()));
				c.screen.mode = c.screen.previousFigure;
				c.screen.counterWidget.setCardsButtonVisible(false);
				c.screen.cardSlots.toFront();
				c.screen.board.mode = c.screen.mode;
				c.screen.dispenser.mode = c.screen.mode;
				if (!c.screen.tryAdvance()) {
					c.screen.restart();
				}
				break;
			}

			((MainGame) c.screen.app).menuHelper.playSound(1);
			GateTransition transition = ((MainGame) c.screen.app).hud.d();
			transition.open(new ActionRunnable(12, this));
			((MainGame) c.screen.app).assets.attach(transition);
			break;
		}
		case 13: {
			ShopPopup popup = (ShopPopup) target;
			popup.app.menuHelper.playSound(1);
			// Input is switched off before the transition, so no further taps reach the shop while
			// it plays; the continuation is kind 20.
			GameGdx.game.setInputProcessor(null);
			MainGame game = popup.app;
			GateTransition transition = game.hud.d();
			game.assets.attach(transition);
			transition.open(new ActionRunnable(20, this));
		}
		}
	}

	@Override
	public boolean touchDown(InputEvent evt, float x, float y, int pointer, int button) {
		CardTray tray;
		float centerX;
		float centerY;
		MainGame game;
		Cell cell;
		switch (kind) {
		case 1: {
			// Only the first pointer acts; other pointers are consumed without effect.
			if (pointer != 0) {
				return true;
			}

			ChipDispenser dispenser = (ChipDispenser) target;
			// Slots start at 0.875 slot widths and follow each other every 0.75 slot widths.
			float slotStart = 0.875F * dispenser.slotWidth;
			int i;
			if (x < slotStart || (i = (int) ((x - slotStart) / (dispenser.slotWidth * 0.75F))) >= 5) {
				i = -1;
			}
			// Nothing happens unless a slot was hit and a card is selected; the touch is still
			// consumed.
			if (i != -1 && dispenser.cardTray.pendingIndex != -1) {
				tray = dispenser.cardTray;
				CardSlotActor sel = tray.pendingIndex == -1 ? null : tray.cardSlots[tray.pendingIndex];
				// The card's cost serves as its code, and CardRules maps it to one of the effects
				// below.
				int code = sel.card.cost;
				centerX = 0.0F;
				centerY = 0.0F;
				// The centre of the hit chip in the dispenser's parent coordinates is where the
				// card is released.
				if (dispenser.chipSlots[i] != null) {
					centerX = dispenser.getX() + dispenser.chipSlots[i].getX() + dispenser.slotWidth / 2.0F;
					centerY = dispenser.getY() + dispenser.chipSlots[i].getY() + dispenser.slotHeight / 2.0F;
				}

				// An empty slot cancels the selection without consuming the card.
				if (dispenser.chipSlots[i] == null) {
					dispenser.cardTray.cancelSelection();
					return true;
				}

				int cardKind = CardRules.kindOf(code);
				game = dispenser.game;
                // Kinds 1 and 2 call addChips with 1 or 2, kind 3 lowers the chip's level, kind 4
                // removes it, kind 5 shows the cant_apply_card message and cancels, kind 6 moves
                // the chip to the front, and any other kind only spends the card.
                switch (cardKind) {
                    case 1:
                        dispenser.addChips(i, 1);
                        dispenser.cardTray.releaseCard(centerX, centerY);
                        return true;
                    case 2:
                        dispenser.addChips(i, 2);
                        dispenser.cardTray.releaseCard(centerX, centerY);
                        return true;
                    case 3: {
                        // The error sound plays for level 0 but execution continues; any level
                        // below 2 gives a new level under 1, so the chip is removed.
                        if (dispenser.chipSlots[i].level == 0) {
                            game.sounds.playError();
                        }

                        Chip old = dispenser.chipSlots[i];
                        int newLvl = old.level - 1;
                        if (newLvl < 1) {
                            dispenser.removeChip(i);
                            dispenser.cardTray.releaseCard(centerX, centerY);
                            return true;
                        }

                        // For example, a level 4 chip is replaced by a new level 3 chip at the
                        // same spot and size, which inherits the old chip's mark.
                        Chip nc = dispenser.chipFactory.create(newLvl);
                        nc.setPosition(old.getX(), old.getY());
                        nc.setSize(dispenser.slotWidth, dispenser.slotHeight);
                        if (old.marked) {
                            nc.marked = true;
                            nc.mark = old.mark;
                        }

                        dispenser.chipSlots[i] = nc;
                        old.marked = false;
                        old.mark = null;
                        // The old chip stays visible for 0.3 s; after the same delay the sequence
                        // shows the new chip and a pooled badge, raises the mark and then the
                        // glass (leaving the glass topmost), and fires trigger 15.
                        old.addAction(Actions.sequence(Actions.delay(0.3F), Actions.removeActor()));
                        Actor badge = dispenser.actorPool.obtain(2);
                        badge.setPosition(nc.getX() + dispenser.slotWidth / 2.0F, nc.getY() + dispenser.slotHeight / 2.0F);
                        DelayAction d = Actions.delay(0.3F);
                        ShowActorAction showChip = CustomActions.obtainShow(nc, dispenser);
                        ShowActorAction showBadge = CustomActions.obtainShow(badge, dispenser);
                        ToFrontAction raiseMark = CustomActions.obtainToFront(nc.mark);
                        ToFrontAction raiseGlass = CustomActions.obtainToFront(dispenser.glass);
                        TriggerAction tg = CustomActions.obtainTrigger(15);
                        SequenceAction grp = Actions.action(SequenceAction.class);
                        Action[] steps = new Action[]{d, showChip, showBadge, raiseMark, raiseGlass, tg};
                        int count = steps.length;

                        for (int k = 0; k < count; ++k) {
                            Action act = steps[k];
                            grp.addAction(act);
                        }

                        dispenser.addAction(grp);
                        // The layout is refreshed only after the slot array already holds the
                        // replacement.
                        dispenser.slotLayout.refresh();
                        dispenser.cardTray.releaseCard(centerX, centerY);
                        return true;
                    }
                    case 4:
                        dispenser.removeChip(i);
                        dispenser.cardTray.releaseCard(centerX, centerY);
                        return true;
                    case 5:
                        game.hud.f(game.bundle.get("cant_apply_card")).show();
                        dispenser.cardTray.cancelSelection();
                        return true;
                    case 6: {
                        // A chip already in slot 0 stays put, but the card is still spent.
                        if (i == 0) {
                            dispenser.cardTray.releaseCard(centerX, centerY);
                            return true;
                        }

                        Chip first = dispenser.chipSlots[i];

                        // Shifts slots 0 to i−1 one place right, each sliding after 0.3 s over 0.2
                        // s with its mark following at the chip centre; for i = 3, slots 0, 1 and
                        // 2 move to 1, 2 and 3.
                        for (int rankIx = i; rankIx > 0; --rankIx) {
                            dispenser.chipSlots[rankIx] = dispenser.chipSlots[rankIx - 1];
                            DelayAction dx = Actions.delay(0.3F);
                            dispenser.chipSlots[rankIx].addAction(Actions.sequence(dx, Actions.moveTo(Sl.j((float) rankIx, dispenser.slotWidth, 0.75F, dispenser.slotWidth * 0.75F), 0.0F, 0.2F, null)));
                            if (dispenser.chipSlots[rankIx].marked) {
                                Actor m = dispenser.chipSlots[rankIx].mark;
                                DelayAction dy = Actions.delay(0.3F);
                                m.addAction(Actions.sequence(dy, Actions.moveTo(Sl.j((float) rankIx, dispenser.slotWidth, 0.75F, dispenser.slotWidth * 0.75F) + dispenser.slotWidth / 2.0F, 0.0F + dispenser.slotHeight / 2.0F, 0.2F, null)));
                            }
                        }

                        dispenser.chipSlots[0] = first;
                        // The chosen chip takes slot 0, fires trigger 17 after the same 0.3 s, and
                        // moves to 0.75 slot widths.
                        first.addAction(Actions.sequence(Actions.delay(0.3F), CustomActions.obtainTrigger(17), Actions.moveTo(dispenser.slotWidth * 0.75F, 0.0F, 0.2F, null)));
                        if (first.marked) {
                            first.mark.addAction(Actions.sequence(Actions.delay(0.3F), Actions.moveTo(0.75F * dispenser.slotWidth + dispenser.slotWidth / 2.0F, 0.0F + dispenser.slotHeight / 2.0F, 0.2F, null)));
                        }

                        dispenser.slotLayout.refresh();
                        dispenser.cardTray.releaseCard(centerX, centerY);
                        return true;
                    }
                    default:
                        dispenser.cardTray.releaseCard(centerX, centerY);
                        return true;
                }
			}

			return true;
		}
		case 3:
			ChipRack rack = (ChipRack) target;
			tray = rack.listener;
			// A touch on the rack while a card is selected cancels the selection; otherwise it
			// returns false, so this listener does not claim the touch.
			if (tray != null && tray.pendingIndex != -1) {
				tray.cancelSelection();
				return true;
			}

			return false;
		case 4: {
			if (pointer != 0) {
				return true;
			}

			HexBoard board = (HexBoard) target;
			// cellAt gives null outside every cell. An outside touch only cancels a selected card;
			// an empty cell either cancels the card or, with none selected, drops the next queued
			// chip; an occupied cell applies the selected card or a plain move.
			cell = board.cellAt(x, y);
			if (cell == null) {
				if (board.cardTray.pendingIndex != -1) {
					board.cardTray.cancelSelection();
				}
			} else if (cell.isEmpty()) {
				if (board.cardTray.pendingIndex != -1) {
					board.cardTray.cancelSelection();
				} else {
					board.toFront();
					ChipDispenser source = board.hint;
					Chip[] slots = source.chipSlots;
					// Slot 0 holds the next chip; when it is empty nothing is dropped.
					Chip next = slots[0];
					Chip value = null;
					if (next != null) {
						slots[0] = null;
						SecureCounter draws = source.drawCounter;
						// The queue is only refilled while more chips may still be drawn.
						if (source.mode == GameMode.SHORT && draws.value() >= source.chipLimit || source.mode == GameMode.FIGURES) {
							int nextSlot;
							// Without a refill, each remaining chip moves one slot left, so null
							// slots collect at the end and the queue drains.
							for (int slot = 0; slot < 4; slot = nextSlot) {
								nextSlot = slot + 1;
								Chip moved = slots[nextSlot];
								if (moved != null) {
									slots[slot] = moved;
									slots[nextSlot] = null;
									float pos = slot;
									slots[slot].addAction(Actions.moveTo(Sl.j(pos, source.slotWidth, 0.75F, source.slotWidth * 0.75F), 0.0F, 0.2F, null));
									if (slots[slot].marked) {
										slots[slot].mark.addAction(Actions.moveTo(source.slotWidth / 2.0F + Sl.j(pos, source.slotWidth, 0.75F, source.slotWidth * 0.75F), source.slotHeight / 2.0F, 0.2F, null));
									}
								}
							}
						} else {
							// The refill path shifts slots 1 to 4 left without null checks, so it
							// relies on all of them being occupied; it then draws a level and
							// counts the draw.
							int level = (Integer) source.levelSource.next();
							draws.add(1);
							int nextSlot;
							for (int slot = 0; slot < 4; slot = nextSlot) {
								nextSlot = slot + 1;
								Chip moved = slots[slot] = slots[nextSlot];
								float pos = slot;
								moved.addAction(Actions.moveTo(Sl.j(pos, source.slotWidth, 0.75F, source.slotWidth * 0.75F), 0.0F, 0.2F, null));
								if (slots[slot].marked) {
									float height = source.slotHeight;
									slots[slot].mark.addAction(Actions.moveTo(source.slotWidth / 2.0F + Sl.j(pos, source.slotWidth, 0.75F, source.slotWidth * 0.75F), height / 2.0F + 0.0F, 0.2F, null));
								}
							}

							(slots[4] = source.chipFactory.create(level)).setSize(source.slotWidth, source.slotHeight);
							slots[4].setPosition(Sl.j(source.slotWidth, 5.0F, 0.75F, source.slotWidth * 0.75F), 0.0F);
							slots[4].addAction(Actions.moveTo(Sl.j(source.slotWidth, 4.0F, 0.75F, source.slotWidth * 0.75F), 0.0F, 0.2F, null));
							source.addActor(slots[4]);
						}

						// The glass is raised again so it stays above the chip that was just
						// added.
						source.glass.toFront();
						// takenCount grows with every chip played; with a chipLimit of 50, the
						// label shows 38 after the twelfth chip.
						int takenNow = ++source.takenCount;
						source.remainingLabel.setCount(source.chipLimit - takenNow);
						value = next;
					}

					if (value != null) {
						board.overlay.visible = true;
						board.dropChip(value, cell);
					}
				}
			} else {
				if (board.cardTray.pendingIndex != -1) {
					tray = board.cardTray;
					CardSlotActor sel = tray.pendingIndex == -1 ? null : tray.cardSlots[tray.pendingIndex];
					int code = sel.card.cost;
					// A code-6 card is released before handleMove and any other code after it,
					// both at the cell centre in board-parent coordinates.
					if (code == 6) {
						centerX = board.getX() + cell.x + board.cellSize / 2.0F;
						centerY = board.getY() + cell.y + board.cellHeight / 2.0F;
						tray.releaseCard(centerX, centerY);
					}

					board.handleMove(cell, code);
					if (code != 6) {
						tray = board.cardTray;
						centerX = board.getX() + cell.x + board.cellSize / 2.0F;
						centerY = board.getY() + cell.y + board.cellHeight / 2.0F;
						tray.releaseCard(centerX, centerY);
					}
				} else {
					// With no card selected, tapping an occupied cell calls handleMove with code
					// 1.
					board.handleMove(cell, 1);
				}
			}

			return true;
		}
		}

		// Kinds without a touch case here fall back to TapListener's own handling.
		return super.touchDown(evt, x, y, pointer, button);
	}
}
