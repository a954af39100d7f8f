/*
 * Holds the player's hand of up to four cards in overlapping, tilted slots, using three or four
 * slots depending on whether the four-card store item is unlocked. Each slot owns a fixed touch
 * listener that lifts its card and lowers the rest, or lowers every card when the lifted one is
 * tapped again, and reports this through activateListener. activeCardNumber tracks the lifted
 * slot. addCard pushes the hand leftward to free the right-hand slot, removeActiveCard flies the
 * lifted card away, and saveState and loadState keep the hand in preferences under a checksum.
 * setActivateListener must be called before cards are touched or deactivated.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.cards.Card;
import io.github.teldenia.hexchains.domain.cards.CardBuilder;
import io.github.teldenia.hexchains.domain.cards.CardType;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;

public class CardHolder extends Group {

    // This is our target listener, who will be notified when one of cards is activated or deactivated.
    ActivateCardListener activateListener;

    /**
     * Stored with the hand by saveState and cleared by reset; only cardPurchased raises it.
     */
    private int purchasedCardsCount;
    /**
     * Indexed by slot; a null entry is an empty slot, and slots at or past maxCards are unused.
     */
    Card[] cards = new Card[4]; // Up to 4 cards
    Image[] cardPlaces = new Image[4]; // Up to 4 places
    int maxCards = 3; // Number of cards which user can have at once

    /**
     * One listener per slot, bound to its index and moved onto whichever card sits in that slot.
     */
    private ClickListener[] listeners = new ClickListener[4];

    // Currently active card.
    // When user presses on a card, it is lifted up, and
    // everything else is moved down, except for this card
    int activeCardNumber = -1;
    private CardBuilder cardBuilder;

    public CardHolder() {
        // Firstly we need to check if a player has 4 cards
        HexChains game = (HexChains) Gdx.app.getApplicationListener();
        maxCards = game.getStoreSystem().isUnlocked(PurchasableItem.FOUR_CARDS) ? 4 : 3;
        TextureAtlas atlas = game.getAssets().getAtlas();
        for (int i = 0; i < cardPlaces.length; i++) {
            cardPlaces[i] = new Image(atlas.findRegion("card_place"));// All images should be the same
            cardPlaces[i].setRotation(-5); // The same as for a card

            // A marker shown behind each card that indicates its position.
            // Only places for the available cards are shown.
            if (i < maxCards) {
                // Markers at or past maxCards stay detached until update attaches them after an
                // unlock.
                addActor(cardPlaces[i]);
            }
        }
        // We'll create listeners object once and use them in all cards
        for (int i = 0; i < listeners.length; i++) {
            final int finalI = i;
            listeners[finalI] = new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Resting height of the slots, below the holder so each card hangs partly
                    // outside it. A holder 800 px wide gives -40 with four slots and -96 with
                    // three, and the same formula recurs wherever cards are moved.
                    float currentY; // Base vertical position of the cards
                    if (maxCards == 4) {
                        currentY = -CardHolder.this.getWidth() * 0.05f;
                    } else {
                        currentY = -CardHolder.this.getWidth() * 0.12f;
                    }
                    // An empty place doesn't react to touches
                    if (cards[finalI] == null) return true;

                    // Tapping the lifted card lowers every slot back to the resting height and
                    // clears activeCardNumber; the listener hears of it before the card is
                    // deactivated.
                    if (cards[finalI].isActivated()) {
                        // Deactivate current card.
                        activateListener.onCardDeactivated(cards[finalI]);
                        activeCardNumber = -1;
                        cards[finalI].deactivate();
                        for (int i = 0; i < maxCards; i++) {
                            cardPlaces[i].addAction(moveTo(cardPlaces[i].getX(), currentY, 0.2f));
                            if (cards[i] != null)
                                cards[i].addAction(moveTo(cardPlaces[i].getX(), currentY, 0.2f));
                        }
                    } else {
                        // Activate a new card
                        activeCardNumber = finalI;
                        // Tapping any other card lifts it and its marker by a fifth of the holder
                        // height and sinks the rest by 0.15 of it, so a 300 px tall holder gives
                        // +60 and -45 from rest. A card that was lifted before is deactivated
                        // below without a listener call.
                        cards[finalI].activate();
                        activateListener.onCardActivated(cards[finalI]);
                        cards[finalI].addAction(moveTo(cardPlaces[finalI].getX(), currentY + CardHolder.this.getHeight() * 0.2f, 0.2f));
                        cardPlaces[finalI].addAction(moveTo(cardPlaces[finalI].getX(), currentY + CardHolder.this.getHeight() * 0.2f, 0.2f));
                        for (int i = 0; i < maxCards; i++) {
                            if (i == finalI) continue;
                            cardPlaces[i].addAction(moveTo(cardPlaces[i].getX(), currentY - CardHolder.this.getHeight() * 0.15f, 0.2f));
                            if (cards[i] != null) {
                                if (cards[i].isActivated()) cards[i].deactivate();
                                cards[i].addAction(moveTo(cardPlaces[i].getX(), currentY - CardHolder.this.getHeight() * 0.15f, 0.2f));
                            }
                        }
                    }
                    // Returning true claims the touch, so scene2d keeps sending its later events
                    // to this listener.
                    return true;
                }
            };
        }

        cardBuilder = game.getDomainObjectManager().getCardBuilder();
    }

    public void setActivateListener(ActivateCardListener activateListener) {
        this.activateListener = activateListener;
    }

    public Card getActiveCard() {
        return activeCardNumber == -1 ? null : cards[activeCardNumber];
    }

    public void addRandomCard() {
        // A random card enters from the right edge of the screen and pushes the hand left.
        addCard(cardBuilder.getRandomCard(), true);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The layout is redone on every resize because slot sizes are fractions of the holder
        // width.
        adjustSizesAndPositions();
    }

    private void adjustSizesAndPositions() {
        float currentY;
        if (maxCards == 4) {
            currentY = -getWidth() * 0.05f;
        } else {
            currentY = -getWidth() * 0.12f;
        }
        // For a 900 px wide holder with three slots, places are 330 by about 474 at x 0, 264 and
        // 528, so each overlaps its neighbour by a fifth of its width. Each card takes its slot's
        // size and spot.
        for (int i = 0; i < maxCards; i++) {
            // Places are a bit larger than an even share of the width, so neighbouring cards overlap
            cardPlaces[i].setSize(getWidth() / maxCards * 1.1f, getWidth() / maxCards * 1.4375f * 1.1f);
            cardPlaces[i].setPosition(
                    i * cardPlaces[i].getWidth() - i * cardPlaces[i].getWidth() * 0.2F,
                    currentY);
            if (cards[i] != null) {
                cards[i].setSize(cardPlaces[i].getWidth(), cardPlaces[i].getHeight());
                cards[i].setPosition(cardPlaces[i].getX(), cardPlaces[i].getY());
            }
        }
    }

    // Deals a fresh set of random cards
    public void prepare() {
        // The hand is emptied before dealing so no old card stays attached.
        reset();
        for (int i = 0; i < maxCards; i++) {
            cards[i] = cardBuilder.getRandomCard();

            cards[i].setRotation(-5);

            cards[i].setSize(cardPlaces[i].getWidth(), cardPlaces[i].getHeight());
            cards[i].setPosition(cardPlaces[i].getX(), cardPlaces[i].getY());

            // Drops any listener the card already carries, so only its slot's listener reacts.
            cards[i].clearListeners();
            cards[i].addListener(listeners[i]);
            addActor(cards[i]);
        }
    }

    public void reset() {
        purchasedCardsCount = 0;

        activeCardNumber = -1;

        // Walks all four slots, not just maxCards, so a card loaded into the fourth slot is
        // cleared too.
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
                if (cards[i].isActivated()) {
                    cards[i].deactivate();
                }
                cards[i].remove();
                cards[i] = null;
            }
        }
        // Also puts the markers back at their resting positions, undoing any lift or sink left
        // over from touches.
        adjustSizesAndPositions();
    }

    public boolean hasActiveCard() {
        return activeCardNumber != -1;
    }

    public void deactivateCards() {
        float currentY;
        if (maxCards == 4) {
            currentY = -getWidth() * 0.05f;
        } else {
            currentY = -getWidth() * 0.12f;
        }
        for (int i = 0; i < maxCards; i++) {
            cardPlaces[i].addAction(moveTo(cardPlaces[i].getX(), currentY, 0.2f));
            if (cards[i] != null) {
                if (cards[i].isActivated()) cards[i].deactivate();
                cards[i].addAction(moveTo(cardPlaces[i].getX(), currentY, 0.2f));
            }
        }
        // activeCardNumber indexes cards here, so it must not be -1 when this is called.
        activateListener.onCardDeactivated(cards[activeCardNumber]);
        activeCardNumber = -1;
    }

    public void removeActiveCard(float x, float y) {
        // x and y are turned into holder coordinates by subtracting the holder position. The card
        // shrinks to nothing while easing there, then removes itself.
        cards[activeCardNumber].addAction(parallel(
                scaleTo(0, 0, 0.3f),
                sequence(
                        moveTo(x - getX(), y - getY(), 0.3f, Interpolation.pow2Out),
                        Actions.removeActor())));
        // The slot is cleared before deactivateCards so the flying card is not pulled back to the
        // resting row with the others.
        cards[activeCardNumber] = null;
        deactivateCards();
    }

    public void addCard(Card card, boolean fromDeck) {
        float currentY;
        if (maxCards == 4) {
            currentY = -getWidth() * 0.05f;
        } else {
            currentY = -getWidth() * 0.12f;
        }
        Card displaced = null;
        // Only a full last slot forces a shift. With three slots holding [A, B, C], C moves to
        // slot 1 and B to slot 0, and A ends up displaced and is pushed out. With [A, empty, C],
        // only C moves to slot 1 and the loop stops at the gap, pushing nothing out.
        if (cards[maxCards - 1] != null) {
            // Existing cards should go from right to left
            Card moving = cards[maxCards - 1];
            for (int i = maxCards - 1; i > 0; i--) {
                displaced = cards[i - 1];
                cards[i - 1] = moving;
                cards[i - 1].addAction(moveTo(cardPlaces[i - 1].getX(), cardPlaces[i - 1].getY(), 0.2f));
                // A lifted card stays the active one in its new slot
                if (moving.isActivated()) activeCardNumber = i - 1;

                if (displaced == null) break;
                else moving = displaced;
            }
        }
        if (fromDeck) {
            // New card always at the right position
            card.rotateBy(-5);
            card.setSize(cardPlaces[maxCards - 1].getWidth(), cardPlaces[maxCards - 1].getHeight());
            // The card starts just past the right edge of the screen, given in holder coordinates,
            // then slides into the last slot.
            card.setPosition(Gdx.graphics.getWidth() - getX(), cardPlaces[maxCards - 1].getY());
            card.addAction(moveTo(cardPlaces[maxCards - 1].getX(), currentY, 0.2f));
        } else {
            // The card's current position is converted to holder coordinates by subtracting the
            // holder position, so it keeps its place on screen once it becomes a child here. It
            // then turns, resizes and glides into the last slot.
            card.setPosition(card.getX() - getX(), card.getY() - getY());
            card.addAction(parallel(
                    rotateTo(-5, 0.3f),
                    sizeTo(cardPlaces[0].getWidth(), cardPlaces[0].getHeight(), 0.3f),
                    moveTo(cardPlaces[maxCards - 1].getX(), cardPlaces[maxCards - 1].getY(), 0.5f, Interpolation.pow2Out)));
        }
        cards[maxCards - 1] = card;
        addActor(card);
        // Remove the card pushed out on the left
        if (displaced != null) {
            // A lifted card pushed out leaves no card active
            if (displaced.isActivated()) deactivateCards();
            // With no listener, the leaving card cannot be tapped while it slides off to the left
            // and removes itself.
            displaced.clearListeners();
            displaced.addAction(sequence(
                    moveTo(-getX() - displaced.getWidth() * 1.1f, displaced.getY(), 0.2f),
                    Actions.removeActor()));
        }

        // Listeners are tied to slot indexes, so after the shift each card gets the listener of
        // the slot it now holds.
        for (int i = 0; i < maxCards; i++) {
            if (cards[i] != null) {
                cards[i].clearListeners();
                cards[i].addListener(listeners[i]);
            }
        }
    }

    public void saveState(GameMode mode, Preferences preferences) {
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        // Always writes four slots plus the count as five comma-separated fields, whatever
        // maxCards is, with empty slots written as NONE.
        for (int i = 0; i < 4; i++) {
            if (cards[i] == null) {
                sb.append(CardType.NONE);
            } else {
                sb.append(cards[i].getType().name());
            }
            sb.append(",");
        }
        sb.append(purchasedCardsCount);
        String data = sb.toString();
        preferences.putString(mode.name() + "_CH", data);
        // The hash of the stored string goes in a second key, and loadState rejects the string if
        // the two differ.
        preferences.putInteger(mode.name() + "_CH_TIME", data.hashCode());
    }

    public boolean loadState(GameMode mode, Preferences preferences) {
        // Clearing first means a rejected state leaves an empty hand. If parsing fails partway,
        // the cards already placed stay.
        reset();

        String string = preferences.getString(mode.name() + "_CH");
        int hash = preferences.getInteger(mode.name() + "_CH_TIME");

        boolean res = false;
        if (string.hashCode() == hash) {
            // The state could be corrupted; in this case it is ignored
            try {
                String[] cols = string.split(",");
                if (cols.length == 0) return false;


                // Fields 0 to 3 are the slots and the last field is the count. A bad type name, a
                // missing field or a bad number throws, is caught, and gives false.
                for (int i = 0; i < 4; i++) {
                    CardType cardType = CardType.valueOf(cols[i]);
                    if (cardType != CardType.NONE) {
                        cards[i] = cardBuilder.getCard(cardType);

                        cards[i].setSize(cardPlaces[i].getWidth(), cardPlaces[i].getHeight());
                        cards[i].setPosition(cardPlaces[i].getX(), cardPlaces[i].getY());

                        cards[i].setRotation(-5);

                        cards[i].clearListeners();
                        cards[i].addListener(listeners[i]);
                        addActor(cards[i]);
                    }
                }
                purchasedCardsCount = Integer.parseInt(cols[cols.length - 1]);
                res = true;
            } catch (Throwable ignored) {
            }
        }
        return res;
    }

    public void cardPurchased() {
        purchasedCardsCount++;
    }

    public int getPurchasedCardsCount() {
        return purchasedCardsCount;
    }

    public void update() {
        // Refreshes the builder's unlocked cards, then rechecks the four-card unlock.
        cardBuilder.refreshUnlockedCards();

        HexChains game = (HexChains) Gdx.app.getApplicationListener();

        int newMaxCards = game.getStoreSystem().isUnlocked(PurchasableItem.FOUR_CARDS) ? 4 : 3;
        if (maxCards != newMaxCards) {
            maxCards = newMaxCards;
            for (int i = 0; i < maxCards; i++) {
                // Newly attached markers go to the back so they stay behind the cards already in
                // the hand.
                if (!cardPlaces[i].hasParent()) {
                    addActor(cardPlaces[i]);
                    cardPlaces[i].toBack();
                }
            }

            adjustSizesAndPositions();
        }
    }
}
