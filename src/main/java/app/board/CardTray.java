/*
 * Keeps a row of cards over tilted slot images, four slots when the ad manager's set holds
 * FOUR_CARDS and three otherwise. placeCard puts a new card in the last slot and shifts older
 * cards left, pushing the first out when the row is full; pendingIndex tracks the selected card,
 * which releaseCard sends away and resolveSelected clears before calling listener.onCancel. save
 * and restore keep the four slot types plus payout under mode-specific keys, with a hash of the
 * string beside it.
 */
package app.board;

import app.ads.consent.MainGame;
import cards.Card;
import cards.ItemType;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.ads.vu;

import java.util.HashSet;

public final class CardTray extends A0.e_2 {
	public final vu cardFactory;
	public Listener listener;
	public int payout;
	/**
	 * Always four entries; layout, dealing and rebinding cover only the first slotCount, while
	 * save, restore and reset cover all four.
	 */
	public final Card[] cardSlots = new Card[4];
	public final Image[] slotImages = new Image[4];
	public int slotCount = 3;
	public final D0.e_2[] slotListeners = new D0.e_2[4];
	/**
	 * -1 means no card is pending; resolveSelected and releaseCard index cardSlots with it, so a
	 * card must be pending when they run.
	 */
	public int pendingIndex = -1;

	public CardTray() {
		MainGame game = (MainGame) b0.e_2.a.r;
		nd adManager = game.adManager;
		slotCount = ((HashSet) adManager.p).contains(CardType.FOUR_CARDS) ? 4 : 3;
		j0.K_2 assets = (j0.K_2) game.fontHolder.atlas;

		for(int i=0;i<slotImages.length;++i) {
			slotImages[i] = new Image(assets.f("card_place"));
			slotImages[i].setRotation(-5);
		}
		for(int i=0;i<slotCount;++i) addActor(slotImages[i]);

		// One listener per slot index, not per card; placeCard rebinds cards as they move between
		// slots.
		for(int i = 0; i < 4; ++i) {
			slotListeners[i] = new CardSlotListener(i, 0, this);
		}
		cardFactory = game.adHelper.a();
	}

	public final void placeCard(Card card, final boolean center) {
		Card removedCard;
		A0.b_2 removedActor = null;
		// Example with three slots: [A,B,C] becomes [B,C,new] and A is pushed out; [null,B,C] also
		// becomes [B,C,new], but the shift stops at the gap and nothing is pushed out; with the
		// last slot empty nothing moves.
		int i = slotCount-1;
		Card temp = cardSlots[i];
		// shift the cards one slot left; the card pushed out of the first slot is dropped
		if(temp != null) {
			while(i > 0) {
				removedCard = cardSlots[i-1];
				cardSlots[i-1] = temp;
				temp.addAction(B0.a_2.e(slotImages[i-1].getX(), slotImages[i-1].getY(), 0.2f, null));
				// A selected card stays the pending one in its new slot
				if(temp.selected) pendingIndex = i-1;
				temp = removedCard;
				--i;
				if(temp == null) {
					removedActor = null;
					break;
				}
				removedActor = temp;
			}
		}

		if(center) {
			card.rotateBy(-5);
			card.setSize(slotImages[slotCount-1].getWidth(), slotImages[slotCount-1].getHeight());
			// Starts the card at the right edge of the view, in tray coordinates, level with the
			// last slot.
			card.setPosition(MainGame.viewWidth - getX(), slotImages[slotCount-1].getY());
			card.addAction(B0.a_2.e(slotImages[slotCount-1].getX(), 0, 0.2f, null));
		} else {
			// Subtracting the tray position turns the card's coordinates into tray-local ones,
			// since addActor below makes the card a child of the tray.
			card.setPosition(card.getX() - getX(), card.getY() - getY());
			B0.l_2 rotateAction = (B0.l_2) B0.a_2.a(B0.l_2.class);
			rotateAction.w = -5;
			rotateAction.q = 0.3f;
			rotateAction.s = null;
			B0.p_2 resizeAction = B0.a_2.m(slotImages[0].getWidth(), slotImages[0].getHeight(), 0.3f);
			B0.f_2 moveAction = B0.a_2.e(slotImages[slotCount-1].getX(), slotImages[slotCount-1].getY(), 0.5f, x0.p_2.c);
			B0.g_2 parallelAction = (B0.g_2) B0.a_2.a(B0.g_2.class);
			parallelAction.e(rotateAction);
			parallelAction.e(resizeAction);
			parallelAction.e(moveAction);
			card.addAction(parallelAction);
		}

		cardSlots[slotCount-1] = card;

		addActor(card);
		if(removedActor != null) {
			// A selected card pushed out leaves no card pending
			if(((Card) removedActor).selected) resolveSelected();
			removedActor.clearListeners();
			removedActor.addAction(B0.a_2.j(B0.a_2.e(-getX() - removedActor.getWidth() * 1.1f, removedActor.getY(), 0.2f, null), B0.a_2.g()));
		}

		// Shifting changed the slot indices, so each card gets the listener of the slot it now
		// holds.
		for(int j = 0; j < slotCount; ++j) {
			if(cardSlots[j] == null) continue;
			cardSlots[j].clearListeners();
			cardSlots[j].addListener(slotListeners[j]);
		}
	}

	public final void layoutSlots() {
		// Total row width is slotCount cards of 0.27 view width, each overlap taking 0.053; with
		// three slots that is 0.704 view width. Despite its name, y is the left offset that
		// centres that row, less a further 0.008 view width.
		float w = MainGame.viewWidth * slotCount * 0.27f - MainGame.viewWidth * (slotCount-1) * 0.053f;
		float y = getWidth()/2 - w/2 - MainGame.viewWidth*0.008f;

		for(int i=0;i<slotCount;++i) {
			slotImages[i].setSize(MainGame.viewWidth * 0.27f, MainGame.viewWidth * 0.3833333f);
			slotImages[i].setPosition(MainGame.viewWidth * i * 0.21333334f + y, 0);
			if(cardSlots[i] == null) continue;
			cardSlots[i].setSize(slotImages[i].getWidth(), slotImages[i].getHeight());
			cardSlots[i].setPosition(slotImages[i].getX(), slotImages[i].getY());
		}
	}

	public final void resolveSelected() {
		for(int i=0;i<slotCount;++i) {
			Image img = slotImages[i];
			img.addAction(B0.a_2.e(img.getX(), 0, 0.2f, null));
			if(cardSlots[i] == null) continue;
			Card card = cardSlots[i];
			if(card.selected) {
				card.selected = false;
			}
			card.addAction(B0.a_2.e(slotImages[i].getX(), 0, 0.2f, null));
		}

		// Runs after the loop, so listener must be set; after releaseCard the slot at pendingIndex
		// is already null and onCancel receives null.
		listener.onCancel(cardSlots[pendingIndex]);
		pendingIndex = -1;
	}

	public final boolean restore(GameMode mode, qt prefs) {
		Image[] slotImages = this.slotImages;
		Card[] cardSlots = this.cardSlots;
		reset();

		String data = prefs.f(mode.name() + "_CH");
		int checksum = prefs.c(mode.name() + "_CH_TIME");
		// the stored hash guards against edited save data
		if(data.hashCode() != checksum) return false;
		try {
			String[] segments = data.split(",");
			if(segments.length == 0) return false;
			// Expects four type names then payout; a missing field, unknown name or bad number
			// throws and ends in false through the catch.
			for(int i = 0; i < 4; ++i) {
				ItemType type = ItemType.valueOf(segments[i]);
				if(type != ItemType.NONE) {
					cardSlots[i] = vu.d(type);
					cardSlots[i].setSize(slotImages[i].getWidth(), slotImages[i].getHeight());
					cardSlots[i].setPosition(slotImages[i].getX(), slotImages[i].getY());
					cardSlots[i].setRotation(-5);
					cardSlots[i].clearListeners();
					cardSlots[i].addListener(slotListeners[i]);
					addActor(cardSlots[i]);
				}
			}
			String payoutText = segments[segments.length - 1];
			payout = Integer.parseInt(payoutText);
			return true;
		} catch(Throwable e) {
		}
		return false;
	}

	public final void dealCards() {
		reset();

		for(int i = 0; i < slotCount; ++i) {
			cardSlots[i] = vu.d((ItemType) ((x0.c) cardFactory.p).c());
			cardSlots[i].setRotation(-5);
			cardSlots[i].setSize(slotImages[i].getWidth(), slotImages[i].getHeight());
			cardSlots[i].setPosition(slotImages[i].getX(), slotImages[i].getY());
			cardSlots[i].clearListeners();
			cardSlots[i].addListener(slotListeners[i]);
			addActor(cardSlots[i]);
		}
	}

	public final void releaseCard(float x, float y) {
		cardSlots[pendingIndex].addAction(B0.a_2.f(B0.a_2.i(0,0,0.3f,null),
			B0.a_2.j(B0.a_2.e(x-getX(), y-getY(), 0.3f, x0.p_2.c),
				B0.a_2.g())));
		cardSlots[pendingIndex] = null;
		resolveSelected();
	}

	public final void save(GameMode mode, qt prefs) {
		E0.h0_2 builder = new E0.h0_2();
		Card[] cardSlots = this.cardSlots;

		// All four slots are written, empty ones through ItemType.NONE, which restore skips, each
		// followed by a comma, then payout as the last field.
		for(int i = 0; i < 4; ++i) {
			if(cardSlots[i] == null) builder.c(ItemType.NONE);
			else builder.e(cardSlots[i].type.name());
			builder.e(",");
		}

		builder.a(payout);

		String data = builder.toString();
		prefs.i(mode.name() + "_CH", data);
		int checksum = data.hashCode();
		prefs.h(mode.name() + "_CH_TIME", checksum);
		prefs.b();
	}

	public final void reset() {
		payout = 0;
		pendingIndex = -1;
		// Clears all four slots, not just slotCount, and unselects each card before removing it.
		for(int i = 0; i < cardSlots.length; ++i) {
			Card card = cardSlots[i];
			if(card == null) continue;
			if(card.selected) {
				card.selected = false;
			}
			card.remove();
			cardSlots[i] = null;
		}
		layoutSlots();
	}

	@Override
	public final void sizeChanged() {
		super.sizeChanged();
		layoutSlots();
	}
}
