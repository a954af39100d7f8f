/*
 * Shows a full-screen scene2d panel that sells six kinds of cards for coins, and sells unlocks for
 * three of them (erase, add2, match), which start behind a locked overlay. show() records how many
 * cards were already bought, uses that count to reprice every offer, rebuilds the locked or
 * unlocked state in update(), routes input to the stage plus a back-key handler, and slides the
 * panel in from the left. hide() restores the input processor saved by show() and slides the panel
 * out, then detaches it. A card click deducts the price, puts a new card on the stage, notifies
 * the optional listener, hides the menu, and 0.2 s later hands the card to the card holder. The
 * coin header is kept current through the store's coins-change callback, registered once in the
 * constructor, so show() must run before hide() for the saved processor to be set.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.cards.Card;
import io.github.teldenia.hexchains.domain.cards.CardType;

/**
 * Контекстное меню для покупки карт.
 */
public class BuyCardMenu extends Group implements CoinsAmountChangeListener {
    /**
     * Taken in a field initializer, which runs before the constructor body, so every builder call
     * below can use it. The running application listener must be a HexChains, or the cast fails at
     * construction.
     */
    final HexChains game = (HexChains) Gdx.app.getApplicationListener();
    /**
     * Input processor that was active when show() ran; hide() puts it back. It stays null until
     * the first show().
     */
    private InputProcessor parentIp;
    /**
     * Only show() assigns this, and getCardPrice() reads it, so every price shown and charged
     * depends on the count passed to the latest show().
     */
    private int purchasedCardsCount;

    /**
     * May stay null; every purchase handler checks for null before calling it.
     */
    CardPurchaseListener cardPurchaseListener;

    private final Label coinsLabel;
    private final Image coin;
    /**
     * Package-private, each with a click listener from setCardListeners() that buys one card of
     * the matching type.
     */
    final Image cardAdd1;
    final Image cardSub1;
    final Image cardPickup;
    final Image cardErase;
    final Image cardAdd2;
    final Image cardMatch;

    /**
     * Price text under each card, laid out by its setXxxCardPrice method; touch is disabled below
     * so a click on the price still reaches the card image.
     */
    private final Label add1CardPrice;
    private final Label add2CardPrice;
    private final Label sub1CardPrice;
    private final Label eraseCardPrice;
    private final Label pickupCardPrice;
    private final Label matchCardPrice;

    /**
     * Small coin icon placed right after each price label; its width enters the centring of the
     * price-plus-coin pair.
     */
    private final Image coinAdd1;
    private final Image coinSub1;
    private final Image coinPickup;
    private final Image coinErase;
    private final Image coinAdd2;
    private final Image coinMatch;

    /**
     * The overlays sit exactly over the erase, add2 and match cards and carry the unlock
     * listeners. Locks and unlock labels are not touchable, so clicks on them fall through to the
     * overlay, and a covered card cannot be bought while it is locked.
     */
    final Image eraseOverlay;
    final Image add2Overlay;
    final Image matchOverlay;
    final Image eraseLock;
    final Image add2Lock;
    final Image matchLock;
    final Label unlockErase;
    final Label unlockAdd2;
    final Label unlockMatch;

    /**
     * Multiplexer that show() installs: the stage gets events first, then an adapter that closes
     * the menu on back or escape.
     */
    private final InputProcessor ip;

    /**
     * Builds and lays out every actor from fractions of the screen height, so the layout scales
     * with the display. The erase, add2 and match price labels, their coins, overlays, locks and
     * unlock labels are not attached here; update() attaches them on each show().
     */
    public BuyCardMenu() {
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // A white atlas region tinted dark teal at 95% opacity and stretched over the whole group,
        // hiding the board behind the menu.
        Image bg = new Image(game.getAssets().getAtlas().findRegion("white"));
        bg.setFillParent(true);
        bg.setColor(0, .2f, .2f, .95f);

        coinsLabel = new Label("0", game.getAssets().getSkin(), "big");
        coinsLabel.pack();
        coin = new Image(game.getAssets().getAtlas().findRegion("coin"));
        // The header coin is 3.6% of the screen height square, e.g. about 38.9 px on a 1080 px
        // tall screen.
        coin.setSize(Gdx.graphics.getHeight() * 0.036f, Gdx.graphics.getHeight() * 0.036f);
        // Centres the label-plus-coin pair: label x = width/2 − (coin width + label width)/2, and
        // the coin then starts at the label's right edge.
        coinsLabel.setPosition(Gdx.graphics.getWidth() / 2 - (coin.getWidth() + coinsLabel.getWidth()) / 2, Gdx.graphics.getHeight() * 0.934f);
        coin.setPosition(coinsLabel.getRight(), Gdx.graphics.getHeight() * 0.9467f);

        ImageButton quitButton = new ImageButton(game.getAssets().getSkin(), "close_transparent");
        // The button is 6.2% of the height square, and its left edge is 7% of the height in from
        // the right border, leaving a 0.8% gap at the edge.
        quitButton.setSize(Gdx.graphics.getHeight() * 0.062f, Gdx.graphics.getHeight() * 0.062f);
        quitButton.setPosition(Gdx.graphics.getWidth() -
                Gdx.graphics.getHeight() * 0.07f, Gdx.graphics.getHeight() * 0.933f);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        // Cards are 22% of the screen height tall and 0.6956 of that wide. For a 1080 px height
        // that gives about 237.6 × 165.3 px.
        final float cardHeight = Gdx.graphics.getHeight() * 0.22f;
        final float cardWidth = cardHeight * 0.6956f;

        cardAdd1 = new Image(game.getAssets().getAtlas().findRegion("card_add1"));
        cardSub1 = new Image(game.getAssets().getAtlas().findRegion("card_sub1"));
        cardPickup = new Image(game.getAssets().getAtlas().findRegion("card_pickup"));
        cardErase = new Image(game.getAssets().getAtlas().findRegion("card_erase"));
        cardAdd2 = new Image(game.getAssets().getAtlas().findRegion("card_add2"));
        cardMatch = new Image(game.getAssets().getAtlas().findRegion("card_match_all"));

        cardAdd1.setSize(cardWidth, cardHeight);
        cardSub1.setSize(cardWidth, cardHeight);
        cardPickup.setSize(cardWidth, cardHeight);
        cardErase.setSize(cardWidth, cardHeight);
        cardAdd2.setSize(cardWidth, cardHeight);
        cardMatch.setSize(cardWidth, cardHeight);
        // Two columns are set symmetric about the centre c. The left card spans c−1.4w to c−0.4w
        // and the right one spans c+0.4w to c+1.4w, leaving a 0.8w gap. Rows start at 70%, 40% and
        // 10% of the height.
        cardAdd1.setPosition(Gdx.graphics.getWidth() / 2 - 1.4f * cardWidth, Gdx.graphics.getHeight() * 0.7f);
        cardSub1.setPosition(Gdx.graphics.getWidth() / 2 + 0.4f * cardWidth, Gdx.graphics.getHeight() * 0.7f);

        cardPickup.setPosition(Gdx.graphics.getWidth() / 2 - 1.4f * cardWidth, Gdx.graphics.getHeight() * 0.4f);
        cardErase.setPosition(Gdx.graphics.getWidth() / 2 + 0.4f * cardWidth, Gdx.graphics.getHeight() * 0.4f);

        cardAdd2.setPosition(Gdx.graphics.getWidth() / 2 - 1.4f * cardWidth, Gdx.graphics.getHeight() * 0.1f);
        cardMatch.setPosition(Gdx.graphics.getWidth() / 2 + 0.4f * cardWidth, Gdx.graphics.getHeight() * 0.1f);

        // The card size is passed in so that a bought card can start at exactly the size of the
        // menu image it came from.
        setCardListeners(cardHeight, cardWidth);

        add1CardPrice = new Label("0", game.getAssets().getSkin());
        add2CardPrice = new Label("0", game.getAssets().getSkin());
        sub1CardPrice = new Label("0", game.getAssets().getSkin());
        eraseCardPrice = new Label("0", game.getAssets().getSkin());
        pickupCardPrice = new Label("0", game.getAssets().getSkin());
        matchCardPrice = new Label("0", game.getAssets().getSkin());

        // With touch disabled the labels are skipped by hit detection, so clicks over a price
        // reach the card image below.
        add1CardPrice.setTouchable(Touchable.disabled);
        add2CardPrice.setTouchable(Touchable.disabled);
        sub1CardPrice.setTouchable(Touchable.disabled);
        eraseCardPrice.setTouchable(Touchable.disabled);
        pickupCardPrice.setTouchable(Touchable.disabled);
        matchCardPrice.setTouchable(Touchable.disabled);

        coinAdd1 = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coinSub1 = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coinPickup = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coinErase = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coinAdd2 = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coinMatch = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coinAdd1.setSize(Gdx.graphics.getHeight() * 0.024f, Gdx.graphics.getHeight() * 0.024f);
        coinSub1.setSize(Gdx.graphics.getHeight() * 0.024f, Gdx.graphics.getHeight() * 0.024f);
        coinPickup.setSize(Gdx.graphics.getHeight() * 0.024f, Gdx.graphics.getHeight() * 0.024f);
        coinErase.setSize(Gdx.graphics.getHeight() * 0.024f, Gdx.graphics.getHeight() * 0.024f);
        coinAdd2.setSize(Gdx.graphics.getHeight() * 0.024f, Gdx.graphics.getHeight() * 0.024f);
        coinMatch.setSize(Gdx.graphics.getHeight() * 0.024f, Gdx.graphics.getHeight() * 0.024f);
        coinAdd1.setTouchable(Touchable.disabled);
        coinSub1.setTouchable(Touchable.disabled);
        coinPickup.setTouchable(Touchable.disabled);
        coinErase.setTouchable(Touchable.disabled);
        coinAdd2.setTouchable(Touchable.disabled);
        coinMatch.setTouchable(Touchable.disabled);

        // Lays out the three always-available prices once; these rely on the coin icons already
        // being sized above. update() recomputes them with real prices on each show().
        setAdd1CardPrice(0);
        setSub1CardPrice(0);
        setPickupCardPrice(0);

        // Description texts come from the game's string bundle, so they follow the active
        // language.
        Label add1Label = new Label(game.getBundle().get("add1_descr"), game.getAssets().getSkin(), "small");
        Label add2Label = new Label(game.getBundle().get("add2_descr"), game.getAssets().getSkin(), "small");
        Label sub1Label = new Label(game.getBundle().get("sub1_descr"), game.getAssets().getSkin(), "small");
        Label eraseLabel = new Label(game.getBundle().get("erase_descr"), game.getAssets().getSkin(), "small");
        Label pickupLabel = new Label(game.getBundle().get("pickup_descr"), game.getAssets().getSkin(), "small");
        Label matchLabel = new Label(game.getBundle().get("match_descr"), game.getAssets().getSkin(), "small");

        add1Label.setWrap(true);
        add2Label.setWrap(true);
        sub1Label.setWrap(true);
        eraseLabel.setWrap(true);
        pickupLabel.setWrap(true);
        matchLabel.setWrap(true);

        add1Label.setAlignment(Align.top);
        add2Label.setAlignment(Align.top);
        sub1Label.setAlignment(Align.top);
        eraseLabel.setAlignment(Align.top);
        pickupLabel.setAlignment(Align.top);
        matchLabel.setAlignment(Align.top);

        // Each description is 1.6 card widths wide and starts 0.3 card widths left of its card. It
        // spans x−0.3w to x+1.3w, so its centre x+0.5w lines up with the card's centre.
        add1Label.setWidth(cardWidth * 1.6f);
        add2Label.setWidth(cardWidth * 1.6f);
        sub1Label.setWidth(cardWidth * 1.6f);
        eraseLabel.setWidth(cardWidth * 1.6f);
        pickupLabel.setWidth(cardWidth * 1.6f);
        matchLabel.setWidth(cardWidth * 1.6f);

        // Anchored 2.8% of the screen height below the card's bottom edge, with wrapped text
        // aligned to the top.
        add1Label.setPosition(cardAdd1.getX() - cardWidth * 0.3f, cardAdd1.getY() - Gdx.graphics.getHeight() * 0.028f);
        add2Label.setPosition(cardAdd2.getX() - cardWidth * 0.3f, cardAdd2.getY() - Gdx.graphics.getHeight() * 0.028f);
        sub1Label.setPosition(cardSub1.getX() - cardWidth * 0.3f, cardSub1.getY() - Gdx.graphics.getHeight() * 0.028f);
        eraseLabel.setPosition(cardErase.getX() - cardWidth * 0.3f, cardErase.getY() - Gdx.graphics.getHeight() * 0.028f);
        pickupLabel.setPosition(cardPickup.getX() - cardWidth * 0.3f, cardPickup.getY() - Gdx.graphics.getHeight() * 0.028f);
        matchLabel.setPosition(cardMatch.getX() - cardWidth * 0.3f, cardMatch.getY() - Gdx.graphics.getHeight() * 0.028f);

        // The nine-patch borders are scaled by height/2048 so they keep their proportion to the
        // card. One patch instance is shared by all three overlay images.
        NinePatch patch = game.getAssets().getAtlas().createPatch("card_locked_overlay");
        patch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
        eraseOverlay = new Image(patch);
        add2Overlay = new Image(patch);
        matchOverlay = new Image(patch);
        eraseOverlay.setSize(cardWidth, cardHeight);
        add2Overlay.setSize(cardWidth, cardHeight);
        matchOverlay.setSize(cardWidth, cardHeight);
        eraseOverlay.setPosition(cardErase.getX(), cardErase.getY());
        add2Overlay.setPosition(cardAdd2.getX(), cardAdd2.getY());
        matchOverlay.setPosition(cardMatch.getX(), cardMatch.getY());

        // The overlay listeners are attached now, although the overlays enter the group only when
        // update() finds their card locked.
        setOverlaysListeners();

        eraseLock = new Image(game.getAssets().getAtlas().findRegion("lock"));
        add2Lock = new Image(game.getAssets().getAtlas().findRegion("lock"));
        matchLock = new Image(game.getAssets().getAtlas().findRegion("lock"));
        eraseLock.setTouchable(Touchable.disabled);
        add2Lock.setTouchable(Touchable.disabled);
        matchLock.setTouchable(Touchable.disabled);

        // Lock icons are sized from fixed fractions of the screen height, centred horizontally on
        // the card, with their bottom at 60% of the card's height.
        eraseLock.setSize(Gdx.graphics.getHeight() * 0.032226562f, Gdx.graphics.getHeight() * 0.0390625f);
        add2Lock.setSize(Gdx.graphics.getHeight() * 0.032226562f, Gdx.graphics.getHeight() * 0.0390625f);
        matchLock.setSize(Gdx.graphics.getHeight() * 0.032226562f, Gdx.graphics.getHeight() * 0.0390625f);

        eraseLock.setPosition(cardErase.getX() + cardWidth / 2 - eraseLock.getWidth() / 2,
                cardErase.getY() + cardHeight * 0.6f);
        add2Lock.setPosition(cardAdd2.getX() + cardWidth / 2 - add2Lock.getWidth() / 2,
                cardAdd2.getY() + cardHeight * 0.6f);
        matchLock.setPosition(cardMatch.getX() + cardWidth / 2 - matchLock.getWidth() / 2,
                cardMatch.getY() + cardHeight * 0.6f);

        // All three locked cards show the same unlock caption. It is centred within one card width
        // at 25% of the card's height.
        unlockErase = new Label(game.getBundle().get("unlock_card"), game.getAssets().getSkin(), "small");
        unlockAdd2 = new Label(game.getBundle().get("unlock_card"), game.getAssets().getSkin(), "small");
        unlockMatch = new Label(game.getBundle().get("unlock_card"), game.getAssets().getSkin(), "small");

        unlockErase.setTouchable(Touchable.disabled);
        unlockAdd2.setTouchable(Touchable.disabled);
        unlockMatch.setTouchable(Touchable.disabled);

        unlockErase.setAlignment(Align.center);
        unlockAdd2.setAlignment(Align.center);
        unlockMatch.setAlignment(Align.center);

        unlockErase.setWidth(cardWidth);
        unlockAdd2.setWidth(cardWidth);
        unlockMatch.setWidth(cardWidth);

        unlockErase.setPosition(cardErase.getX(), cardErase.getY() + cardHeight * 0.25f);
        unlockAdd2.setPosition(cardAdd2.getX(), cardAdd2.getY() + cardHeight * 0.25f);
        unlockMatch.setPosition(cardMatch.getX(), cardMatch.getY() + cardHeight * 0.25f);

        // Actors draw in the order they are added: background, header, cards, descriptions, then
        // prices. The overlays that update() adds later therefore draw above the cards.
        addActor(bg);
        addActor(coinsLabel);
        addActor(coin);
        addActor(quitButton);

        addActor(cardAdd1);
        addActor(cardSub1);
        addActor(cardPickup);
        addActor(cardErase);
        addActor(cardAdd2);
        addActor(cardMatch);

        addActor(add1Label);
        addActor(sub1Label);
        addActor(pickupLabel);
        addActor(eraseLabel);
        addActor(add2Label);
        addActor(matchLabel);

        // Only the three always-available cards get their price and coin here. The other three are
        // appended in update() after any overlay, so their price stays visible on top of it.
        addActor(coinAdd1);
        addActor(coinSub1);
        addActor(coinPickup);

        addActor(add1CardPrice);
        addActor(sub1CardPrice);
        addActor(pickupCardPrice);

        // The stage comes first, so buttons and cards get touch events. The adapter only handles
        // keys.
        ip = new InputMultiplexer(game.getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Back (Android) or escape closes the menu. keyDown returns true for every key,
                // which marks each key event as handled.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    hide();
                }
                return true;
            }
        });

        // The menu stays registered whether shown or hidden, so the header balance is refreshed
        // even while the menu is off the stage.
        game.getStoreSystem().addCoinsAmountChangeListener(this);
    }

    /**
     * Replaces any earlier listener; null is allowed because each purchase checks for it.
     */
    public void setCardPurchaseListener(CardPurchaseListener cardPurchaseListener) {
        this.cardPurchaseListener = cardPurchaseListener;
    }

    /**
     * The count is stored before update() so the prices it lays out use it. The current processor
     * is saved before the menu's own replaces it. clearActions() cancels a slide-out still running
     * from hide(), whose removeActor step would otherwise detach the menu again. The group starts
     * one screen width to the left and eases to (0,0) over 0.3 s. addActor() detaches the group
     * from any parent first, so the menu always ends up last on the stage and drawn on top.
     */
    public void show(int purchasedCardsCount) {
        this.purchasedCardsCount = purchasedCardsCount;
        update();

        parentIp = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(ip);

        clearActions();
        setPosition(-Gdx.graphics.getWidth(), 0);
        addAction(Actions.moveTo(0, 0, 0.3f, Interpolation.pow2Out));

        game.getStage().addActor(this);
    }

    /**
     * Input goes back to the saved processor at once, so the menu stops taking keys and touches
     * while it is still sliding out. Any slide-in is cancelled, then the group eases off to the
     * left over 0.2 s and removes itself from the stage.
     */
    final void hide() {
        Gdx.input.setInputProcessor(parentIp);

        clearActions();
        addAction(Actions.sequence(
                Actions.moveTo(-Gdx.graphics.getWidth(), 0, 0.2f, Interpolation.pow2In),
                Actions.removeActor()
        ));
    }

    /**
     * Each overlay click runs the same unlock flow for its item. It checks the balance against the
     * unlock price, where an equal balance is enough and leaves zero. It then marks the item
     * unlocked and deducts the price. Removing the lock, caption and overlay uncovers the card so
     * its own buy listener can be reached. The price label switches from the unlock price to the
     * card price, and the card builder is told to refresh its unlocked set. With too few coins
     * only the popup is shown; the click sound plays in both cases.
     */
    private void setOverlaysListeners() {
        eraseOverlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= PurchasableItem.CARD_ERASE.getUnlockPrice()) {
                    game.getStoreSystem().unlock(PurchasableItem.CARD_ERASE);
                    // A negative amount deducts the unlock price from the balance.
                    game.getStoreSystem().addCoins(-PurchasableItem.CARD_ERASE.getUnlockPrice());

                    eraseLock.remove();
                    unlockErase.remove();
                    eraseOverlay.remove();
                    setEraseCardPrice(getCardPrice(CardType.ERASE));
                    game.getDomainObjectManager().getCardBuilder().refreshUnlockedCards();
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });

        add2Overlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= PurchasableItem.CARD_ADD2.getUnlockPrice()) {
                    game.getStoreSystem().unlock(PurchasableItem.CARD_ADD2);
                    game.getStoreSystem().addCoins(-PurchasableItem.CARD_ADD2.getUnlockPrice());

                    add2Lock.remove();
                    unlockAdd2.remove();
                    add2Overlay.remove();
                    setAdd2CardPrice(getCardPrice(CardType.ADD2));
                    game.getDomainObjectManager().getCardBuilder().refreshUnlockedCards();
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });

        matchOverlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= PurchasableItem.CARD_MATCH.getUnlockPrice()) {
                    game.getStoreSystem().unlock(PurchasableItem.CARD_MATCH);
                    game.getStoreSystem().addCoins(-PurchasableItem.CARD_MATCH.getUnlockPrice());

                    matchLock.remove();
                    unlockMatch.remove();
                    matchOverlay.remove();
                    setMatchCardPrice(getCardPrice(CardType.MATCH));
                    game.getDomainObjectManager().getCardBuilder().refreshUnlockedCards();
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });
    }

    /**
     * Rebuilds the lockable cards' state from the store on each show(). It first detaches every
     * lock-related actor, and remove() on an actor with no parent does nothing, so the result does
     * not depend on the previous show. It then re-adds the overlay, lock and caption for each
     * locked card, followed by that card's price and coin so they draw on top. A locked card's
     * price label shows its unlock price, and an unlocked one shows the card price.
     */
    private void update() {
        coinErase.remove();
        coinAdd2.remove();
        coinMatch.remove();
        eraseCardPrice.remove();
        add2CardPrice.remove();
        matchCardPrice.remove();
        eraseOverlay.remove();
        add2Overlay.remove();
        matchOverlay.remove();
        eraseLock.remove();
        add2Lock.remove();
        matchLock.remove();
        unlockErase.remove();
        unlockAdd2.remove();
        unlockMatch.remove();

        updateCoins();

        // Prices follow getCardPrice(): with purchasedCardsCount = 2, add1, sub1 and pickup each
        // show 50 + 50·2 = 150.
        setAdd1CardPrice(getCardPrice(CardType.ADD1));
        setSub1CardPrice(getCardPrice(CardType.SUB1));
        setPickupCardPrice(getCardPrice(CardType.PICKUP));

        if (game.getStoreSystem().isUnlocked(PurchasableItem.CARD_ERASE)) {
            setEraseCardPrice(getCardPrice(CardType.ERASE));
        } else {
            addActor(eraseOverlay);
            addActor(eraseLock);
            addActor(unlockErase);
            setEraseCardPrice(PurchasableItem.CARD_ERASE.getUnlockPrice());
        }
        addActor(eraseCardPrice);
        addActor(coinErase);

        if (game.getStoreSystem().isUnlocked(PurchasableItem.CARD_ADD2)) {
            setAdd2CardPrice(getCardPrice(CardType.ADD2));
        } else {
            addActor(add2Overlay);
            addActor(add2Lock);
            addActor(unlockAdd2);
            setAdd2CardPrice(PurchasableItem.CARD_ADD2.getUnlockPrice());
        }
        addActor(add2CardPrice);
        addActor(coinAdd2);

        if (game.getStoreSystem().isUnlocked(PurchasableItem.CARD_MATCH)) {
            setMatchCardPrice(getCardPrice(CardType.MATCH));
        } else {
            addActor(matchOverlay);
            addActor(matchLock);
            addActor(unlockMatch);
            setMatchCardPrice(PurchasableItem.CARD_MATCH.getUnlockPrice());
        }
        addActor(matchCardPrice);
        addActor(coinMatch);
    }

    /**
     * Refreshes the header balance and re-centres the label-plus-coin pair, since the label width
     * changes with the number of digits.
     */
    private void updateCoins() {
        coinsLabel.setText(game.getStoreSystem().getCoins() + "");
        coinsLabel.pack();
        coinsLabel.setPosition(Gdx.graphics.getWidth() / 2 - (coin.getWidth() + coinsLabel.getWidth()) / 2, Gdx.graphics.getHeight() * 0.934f);
        coin.setPosition(coinsLabel.getRight(), Gdx.graphics.getHeight() * 0.9467f);
    }

    /**
     * pack() resizes the label to its new text so its width can be used for centring. The
     * label-plus-coin pair is centred on the card, with the label 6% and the coin 8.3% of the card
     * height above the card's bottom. Example: card x = 100, width 165, label 30 wide and coin 26
     * wide gives label x = 100 + 82.5 − 28 = 154.5 and coin x = 184.5.
     */
    private void setAdd1CardPrice(int price) {
        add1CardPrice.setText(String.valueOf(price));
        add1CardPrice.pack();
        add1CardPrice.setPosition(cardAdd1.getX() + cardAdd1.getWidth() / 2 - (add1CardPrice.getWidth() + coinAdd1.getWidth()) / 2, cardAdd1.getY() + cardAdd1.getHeight() * 0.06f);
        coinAdd1.setPosition(add1CardPrice.getRight(), cardAdd1.getY() + cardAdd1.getHeight() * 0.083f);
    }

    private void setSub1CardPrice(int price) {
        sub1CardPrice.setText(String.valueOf(price));
        sub1CardPrice.pack();
        sub1CardPrice.setPosition(cardSub1.getX() + cardSub1.getWidth() / 2 - (sub1CardPrice.getWidth() + coinSub1.getWidth()) / 2, cardSub1.getY() + cardSub1.getHeight() * 0.06f);
        coinSub1.setPosition(sub1CardPrice.getRight(), cardSub1.getY() + cardSub1.getHeight() * 0.083f);
    }

    private void setPickupCardPrice(int price) {
        pickupCardPrice.setText(String.valueOf(price));
        pickupCardPrice.pack();
        pickupCardPrice.setPosition(cardPickup.getX() + cardPickup.getWidth() / 2 - (pickupCardPrice.getWidth() + coinPickup.getWidth()) / 2, cardPickup.getY() + cardPickup.getHeight() * 0.06f);
        coinPickup.setPosition(pickupCardPrice.getRight(), cardPickup.getY() + cardPickup.getHeight() * 0.083f);
    }

    /**
     * Package-private, unlike the three above, because the erase overlay's unlock handler calls it
     * to swap in the card price. update() calls it with either the unlock price or the card price.
     */
    final void setEraseCardPrice(int price) {
        eraseCardPrice.setText(String.valueOf(price));
        eraseCardPrice.pack();
        eraseCardPrice.setPosition(cardErase.getX() + cardErase.getWidth() / 2 - (eraseCardPrice.getWidth() + coinErase.getWidth()) / 2, cardErase.getY() + cardErase.getHeight() * 0.06f);
        coinErase.setPosition(eraseCardPrice.getRight(), cardErase.getY() + cardErase.getHeight() * 0.083f);
    }

    final void setAdd2CardPrice(int price) {
        add2CardPrice.setText(String.valueOf(price));
        add2CardPrice.pack();
        add2CardPrice.setPosition(cardAdd2.getX() + cardAdd2.getWidth() / 2 - (add2CardPrice.getWidth() + coinAdd2.getWidth()) / 2, cardAdd2.getY() + cardAdd2.getHeight() * 0.06f);
        coinAdd2.setPosition(add2CardPrice.getRight(), cardAdd2.getY() + cardAdd2.getHeight() * 0.083f);
    }

    final void setMatchCardPrice(int price) {
        matchCardPrice.setText(String.valueOf(price));
        matchCardPrice.pack();
        matchCardPrice.setPosition(cardMatch.getX() + cardMatch.getWidth() / 2 - (matchCardPrice.getWidth() + coinMatch.getWidth()) / 2, cardMatch.getY() + cardMatch.getHeight() * 0.06f);
        coinMatch.setPosition(matchCardPrice.getRight(), cardMatch.getY() + cardMatch.getHeight() * 0.083f);
    }

    /**
     * All six handlers run the same purchase flow; only the card type and the source image differ.
     * The balance check and the deduction both call getCardPrice(), and nothing between them
     * changes purchasedCardsCount, so both get the same price. The new card is added to the game
     * stage rather than to this group, so it stays visible after the menu detaches. It is placed
     * at the source image's local coordinates, which match stage coordinates once the slide-in has
     * reached (0,0).
     */
    private void setCardListeners(final float cardHeight, final float cardWidth) {
        cardAdd1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= getCardPrice(CardType.ADD1)) {
                    // The deduction goes through addCoins with the negated price; an equal balance
                    // is enough and leaves zero.
                    game.getStoreSystem().addCoins(-getCardPrice(CardType.ADD1));

                    final Card card = game.getDomainObjectManager().getCardBuilder().getCard(CardType.ADD1);
                    card.setSize(cardWidth, cardHeight);
                    card.setPosition(cardAdd1.getX(), cardAdd1.getY());
                    game.getStage().addActor(card);
                    // The listener is notified after the coins are taken and the card is on the
                    // stage, but before the menu starts hiding.
                    if (cardPurchaseListener != null) {
                        cardPurchaseListener.onCardPurchased();
                    }

                    hide();

                    // Added to the card, because hide() and show() clear every action on this
                    // group and would cancel it. The 0.2 s delay equals hide's slide-out time, so
                    // the card reaches the holder as the menu leaves the screen.
                    card.addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.getDomainObjectManager().getCardHolder().addCard(card, false);
                                }
                            })
                    ));
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });

        cardSub1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= getCardPrice(CardType.SUB1)) {
                    game.getStoreSystem().addCoins(-getCardPrice(CardType.SUB1));

                    final Card card = game.getDomainObjectManager().getCardBuilder().getCard(CardType.SUB1);
                    card.setSize(cardWidth, cardHeight);
                    card.setPosition(cardSub1.getX(), cardSub1.getY());
                    game.getStage().addActor(card);
                    if (cardPurchaseListener != null) {
                        cardPurchaseListener.onCardPurchased();
                    }

                    hide();

                    card.addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.getDomainObjectManager().getCardHolder().addCard(card, false);
                                }
                            })
                    ));
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });

        cardPickup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= getCardPrice(CardType.PICKUP)) {
                    game.getStoreSystem().addCoins(-getCardPrice(CardType.PICKUP));

                    final Card card = game.getDomainObjectManager().getCardBuilder().getCard(CardType.PICKUP);
                    card.setSize(cardWidth, cardHeight);
                    card.setPosition(cardPickup.getX(), cardPickup.getY());
                    game.getStage().addActor(card);
                    if (cardPurchaseListener != null) {
                        cardPurchaseListener.onCardPurchased();
                    }

                    hide();

                    card.addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.getDomainObjectManager().getCardHolder().addCard(card, false);
                                }
                            })
                    ));
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });

        // While erase is locked, its overlay lies on top of this image and takes the clicks, so
        // this handler only fires after an unlock.
        cardErase.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= getCardPrice(CardType.ERASE)) {
                    game.getStoreSystem().addCoins(-getCardPrice(CardType.ERASE));

                    final Card card = game.getDomainObjectManager().getCardBuilder().getCard(CardType.ERASE);
                    card.setSize(cardWidth, cardHeight);
                    card.setPosition(cardErase.getX(), cardErase.getY());
                    game.getStage().addActor(card);
                    if (cardPurchaseListener != null) {
                        cardPurchaseListener.onCardPurchased();
                    }

                    hide();

                    card.addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.getDomainObjectManager().getCardHolder().addCard(card, false);
                                }
                            })
                    ));
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });

        cardAdd2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= getCardPrice(CardType.ADD2)) {
                    game.getStoreSystem().addCoins(-getCardPrice(CardType.ADD2));

                    final Card card = game.getDomainObjectManager().getCardBuilder().getCard(CardType.ADD2);
                    card.setSize(cardWidth, cardHeight);
                    card.setPosition(cardAdd2.getX(), cardAdd2.getY());
                    game.getStage().addActor(card);
                    if (cardPurchaseListener != null) {
                        cardPurchaseListener.onCardPurchased();
                    }

                    hide();

                    card.addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.getDomainObjectManager().getCardHolder().addCard(card, false);
                                }
                            })
                    ));
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });

        cardMatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getStoreSystem().getCoins() >= getCardPrice(CardType.MATCH)) {
                    game.getStoreSystem().addCoins(-getCardPrice(CardType.MATCH));

                    final Card card = game.getDomainObjectManager().getCardBuilder().getCard(CardType.MATCH);
                    card.setSize(cardWidth, cardHeight);
                    card.setPosition(cardMatch.getX(), cardMatch.getY());
                    game.getStage().addActor(card);
                    if (cardPurchaseListener != null) {
                        cardPurchaseListener.onCardPurchased();
                    }

                    hide();

                    card.addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.getDomainObjectManager().getCardHolder().addCard(card, false);
                                }
                            })
                    ));
                } else {
                    game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                }
            }
        });
    }

    /**
     * The price grows linearly with the count passed to show(): 50 plus 50 per purchased card,
     * except MATCH, which starts at 100. With a count of 3 that gives 200 for most cards and 250
     * for MATCH. Any other type gets Integer.MAX_VALUE, so its coins check fails unless the
     * balance reaches that value.
     */
    final int getCardPrice(CardType type) {
        int price;

        switch (type) {
            case ADD1:
                price = 50 + 50 * purchasedCardsCount;
                break;
            case SUB1:
                price = 50 + 50 * purchasedCardsCount;
                break;
            case PICKUP:
                price = 50 + 50 * purchasedCardsCount;
                break;
            case ERASE:
                price = 50 + 50 * purchasedCardsCount;
                break;
            case ADD2:
                price = 50 + 50 * purchasedCardsCount;
                break;
            case MATCH:
                price = 100 + 50 * purchasedCardsCount;
                break;
            default:
                price = Integer.MAX_VALUE;
        }

        return price;
    }

    /**
     * Store callback: keeps the header balance and its centring in step with the coin total.
     */
    @Override
    public void coinsAmountChanged() {
        updateCoins();
    }

    /**
     * Single callback fired once per successful card purchase, after the card is placed on the
     * stage and before the menu hides.
     */
    public interface CardPurchaseListener {
        void onCardPurchased();
    }
}
