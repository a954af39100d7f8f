/*
 * Builds a full-viewport overlay of six power cards in a two-column, three-row grid. Each card has
 * a wrapped description below it, and the top holds a coin balance with its icon and a close
 * button. The constructor creates and positions every actor once. The update methods later rewrite
 * one label and re-centre it with its coin icon, so they depend on the card positions fixed in the
 * constructor. Three cards also get a lock overlay, a lock icon and an unlock label. costOf prices
 * items from the shared multiplier field, and slideOut resets and queues actions on the panel and
 * its background together.
 */
package app.board;

import A0.Actor;
import A0.Group;
import A0.Touchable;
import B0.Actions;
import W.g_2;
import app.ads.consent.MainGame;
import b0.InputMultiplexer;
import b0.InputProcessor;
import b0.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import e3.ItemType;
import j0.NinePatch;
import x0.p_2;

// panel showing the power cards and their coin prices
public final class CardPowerPanel extends Group implements Screen {

    /**
     * Singleton game instance; its viewport, atlas, skin, bundle and ad manager supply the sizes,
     * textures, strings and coin total used below.
     */
    public final MainGame game = MainGame.getInstance();

    public final Image background;
    public final Label coinLabel;
    public final Image coinIcon;
    public final Image addOneCard;
    public final Image subOneCard;
    public final Image pickupCard;
    public final Image eraseCard;
    public final Image addTwoCard;
    public final Image matchAllCard;

    public final Label addOneCountLabel;
    public final Label addTwoCountLabel;
    public final Label subOneCountLabel;
    public final Label eraseCountLabel;
    public final Label pickupCountLabel;
    public final Label matchAllCountLabel;

    public final Image addOneCoin;
    public final Image subOneCoin;
    public final Image pickupCoin;
    public final Image eraseCoin;
    public final Image addTwoCoin;
    public final Image matchAllCoin;

    public final Image eraseLockOverlay;
    public final Image addTwoLockOverlay;
    public final Image matchAllLockOverlay;

    public final Image eraseLock;
    public final Image addTwoLock;
    public final Image matchAllLock;

    public final Label eraseUnlockLabel;
    public final Label addTwoUnlockLabel;
    public final Label matchAllUnlockLabel;

    /**
     * Read by costOf, where each step adds 50 coins to every price.
     */
    public int multiplier;

    public g_2 rules;

    public final InputMultiplexer inputMultiplexer;

    /**
     * Handed to e_2.d.r at the start of slideOut; no value is assigned to it in this class.
     */
    public InputProcessor pendingAction;

    /**
     * Static helper that takes the panel explicitly. It first clears running actions on the
     * background and the panel, so the new sequences replace earlier ones instead of running
     * alongside them. It then queues the same two-step sequence on both, differing only in the
     * second argument: 0 for the background and the viewport y for the panel.
     */
    public static void slideOut(final CardPowerPanel panel) {
        e_2.d.r(panel.pendingAction);

        panel.background.clearActions();
        panel.clearActions();
        panel.background.addAction(
                Actions.j(
                        Actions.e(
                                -e_2.b.b,
                                0f,
                                0.2f,
                                p_2.b
                        ),
                        Actions.g()
                )
        );
        panel.addAction(
                Actions.j(
                        Actions.e(
                                -e_2.b.b,
                                panel.game.viewport.y,
                                0.2f,
                                p_2.b),
                        Actions.g()
                )
        );
    }

    public CardPowerPanel() {
        super();

        // Sized to the whole viewport so the background, which fills its parent, spans the screen.
        setSize(game.viewport.width, game.viewport.height);

        background = new Image(
                game.fontHolder.atlas.f("white")
        );
        background.setFillParent(true);
        // The white region is tinted dark teal at 95% opacity, leaving what lies behind faintly
        // visible.
        background.setColor(0f, 0.2f, 0.2f, 0.95f);

        coinLabel = new Label("0", game.fontHolder.skin, "big");
        coinLabel.pack();

        coinIcon = new Image(game.fontHolder.atlas.f("coin"));
        coinIcon.setSize(MainGame.viewWidth * 0.064f, MainGame.viewWidth * 0.064f);

        // Centres the balance label and coin icon as one unit, which is why the label is packed
        // first so its width is current. With a panel width of 1000, a label of 60 and an icon of
        // 64, the label starts at 500 - 62 = 438 and the icon at its right edge, 498.
        coinLabel.setPosition(getWidth() / 2f - (coinLabel.getWidth() + coinIcon.getWidth()) / 2f, getHeight() * 0.934f);
        coinIcon.setPosition(coinLabel.getRight(), getHeight() * 0.9467f);

        Actor closeButton = new ImageButton(game.fontHolder.skin, "close_transparent");
        closeButton.setSize(MainGame.viewWidth * 0.11f, MainGame.viewWidth * 0.11f);
        // Placed 0.124 viewWidth in from the right edge, a little more than its own 0.11 viewWidth
        // size, leaving a small margin.
        closeButton.setPosition(getWidth() - MainGame.viewWidth * 0.124f, getHeight() * 0.933f);

        // Uses CardPurchaseAction variant 0; the three lock overlays use variants 1 to 3.
        closeButton.addListener(new CardPurchaseAction(this, 0));

        float cardWidth = MainGame.viewWidth * 0.3911f;
        // For a viewWidth of 480, cardWidth is about 187.7 and cardHeight about 130.6. setSize
        // below takes cardHeight as the width and cardWidth as the height, so each card stands
        // upright and the smaller value is its horizontal size.
        float cardHeight = cardWidth * 0.6956f;

        addOneCard = new Image(game.fontHolder.atlas.f("card_add1"));
        subOneCard = new Image(game.fontHolder.atlas.f("card_sub1"));
        pickupCard = new Image(game.fontHolder.atlas.f("card_pickup"));
        eraseCard = new Image(game.fontHolder.atlas.f("card_erase"));
        addTwoCard = new Image(game.fontHolder.atlas.f("card_add2"));
        matchAllCard = new Image(game.fontHolder.atlas.f("card_match_all"));

        addOneCard.setSize(cardHeight, cardWidth);
        subOneCard.setSize(cardHeight, cardWidth);
        pickupCard.setSize(cardHeight, cardWidth);
        eraseCard.setSize(cardHeight, cardWidth);
        addTwoCard.setSize(cardHeight, cardWidth);
        matchAllCard.setSize(cardHeight, cardWidth);

        // The left column starts 1.4 card widths left of centre and the right column 0.4 right of
        // it. Since each card is cardHeight wide, both leave a 0.4-wide gap to the centre line, so
        // the grid is symmetric. Rows sit at 70%, 40% and 10% of the panel height.
        addOneCard.setPosition(getWidth() / 2f - cardHeight * 1.4f, getHeight() * 0.700f);
        subOneCard.setPosition(getWidth() / 2f + cardHeight * 0.4f, getHeight() * 0.700f);

        pickupCard.setPosition(getWidth() / 2f - cardHeight * 1.4f, getHeight() * 0.400f);
        eraseCard.setPosition(getWidth() / 2f + cardHeight * 0.4f, getHeight() * 0.400f);

        addTwoCard.setPosition(getWidth() / 2f - cardHeight * 1.4f, getHeight() * 0.100f);
        matchAllCard.setPosition(getWidth() / 2f + cardHeight * 0.4f, getHeight() * 0.100f);

        // Each card gets its own CardPlaceAction with the card size and a code; in on-screen order
        // the codes run 2, 3, 4, 5, 0, 1, so they do not follow grid position.
        addOneCard.addListener(new CardPlaceAction(this, cardHeight, cardWidth, 2));
        subOneCard.addListener(new CardPlaceAction(this, cardHeight, cardWidth, 3));
        pickupCard.addListener(new CardPlaceAction(this, cardHeight, cardWidth, 4));
        eraseCard.addListener(new CardPlaceAction(this, cardHeight, cardWidth, 5));
        addTwoCard.addListener(new CardPlaceAction(this, cardHeight, cardWidth, 0));
        matchAllCard.addListener(new CardPlaceAction(this, cardHeight, cardWidth, 1));

        addOneCountLabel = new Label("0", game.fontHolder.skin);
        addTwoCountLabel = new Label("0", game.fontHolder.skin);
        subOneCountLabel = new Label("0", game.fontHolder.skin);
        eraseCountLabel = new Label("0", game.fontHolder.skin);
        pickupCountLabel = new Label("0", game.fontHolder.skin);
        matchAllCountLabel = new Label("0", game.fontHolder.skin);

        // Count labels and coin icons lie on top of the cards; making them untouchable lets a tap
        // on them reach the card image and its CardPlaceAction underneath.
        addOneCountLabel.setTouchable(Touchable.disabled);
        addTwoCountLabel.setTouchable(Touchable.disabled);
        subOneCountLabel.setTouchable(Touchable.disabled);
        eraseCountLabel.setTouchable(Touchable.disabled);
        pickupCountLabel.setTouchable(Touchable.disabled);
        matchAllCountLabel.setTouchable(Touchable.disabled);

        addOneCoin = new Image(game.fontHolder.atlas.f("coin"));
        subOneCoin = new Image(game.fontHolder.atlas.f("coin"));
        pickupCoin = new Image(game.fontHolder.atlas.f("coin"));
        eraseCoin = new Image(game.fontHolder.atlas.f("coin"));
        addTwoCoin = new Image(game.fontHolder.atlas.f("coin"));
        matchAllCoin = new Image(game.fontHolder.atlas.f("coin"));

        // Price coins are two thirds the size of the balance icon: 0.0427 against 0.064 of
        // viewWidth.
        float coinWidth = MainGame.viewWidth * 0.0426667f;

        addOneCoin.setSize(coinWidth, coinWidth);
        subOneCoin.setSize(coinWidth, coinWidth);
        pickupCoin.setSize(coinWidth, coinWidth);
        eraseCoin.setSize(coinWidth, coinWidth);
        addTwoCoin.setSize(coinWidth, coinWidth);
        matchAllCoin.setSize(coinWidth, coinWidth);

        addOneCoin.setTouchable(Touchable.disabled);
        subOneCoin.setTouchable(Touchable.disabled);
        pickupCoin.setTouchable(Touchable.disabled);
        eraseCoin.setTouchable(Touchable.disabled);
        addTwoCoin.setTouchable(Touchable.disabled);
        matchAllCoin.setTouchable(Touchable.disabled);

        // Lays out the count labels and coins of the three cards whose labels are added to the
        // panel below. The other three count labels keep their default placement until their own
        // update method runs.
        updateAddOneCount(0);
        updateSubOneCount(0);
        updatePickupCount(0);

        Label addOneDescr = new Label(game.bundle.get("add1_descr"), game.fontHolder.skin, "small");
        Label addTwoDescr = new Label(game.bundle.get("add2_descr"), game.fontHolder.skin, "small");
        Label subOneDescr = new Label(game.bundle.get("sub1_descr"), game.fontHolder.skin, "small");
        Label eraseDescr = new Label(game.bundle.get("erase_descr"), game.fontHolder.skin, "small");
        Label pickupDescr = new Label(game.bundle.get("pickup_descr"), game.fontHolder.skin, "small");
        Label matchDescr = new Label(game.bundle.get("match_descr"), game.fontHolder.skin, "small");

        addOneDescr.setWrap(true);
        addTwoDescr.setWrap(true);
        subOneDescr.setWrap(true);
        eraseDescr.setWrap(true);
        pickupDescr.setWrap(true);
        matchDescr.setWrap(true);

        // 2 = top alignment
        addOneDescr.setAlignment(Align.top);
        addTwoDescr.setAlignment(Align.top);
        subOneDescr.setAlignment(Align.top);
        eraseDescr.setAlignment(Align.top);
        pickupDescr.setAlignment(Align.top);
        matchDescr.setAlignment(Align.top);

        // Each description is 1.6 card widths wide and shifted 0.3 to the left, which centres it
        // under its card: its centre is x - 0.3h + 0.8h = x + 0.5h, the card's own centre.
        addOneDescr.setWidth(cardHeight * 1.6f);
        addTwoDescr.setWidth(cardHeight * 1.6f);
        subOneDescr.setWidth(cardHeight * 1.6f);
        eraseDescr.setWidth(cardHeight * 1.6f);
        pickupDescr.setWidth(cardHeight * 1.6f);
        matchDescr.setWidth(cardHeight * 1.6f);


        // Each description starts the same fixed fraction of viewWidth below its card's bottom
        // edge.
        addOneDescr.setPosition(addOneCard.getX() - cardHeight * 0.3f, addOneCard.getY() - MainGame.viewWidth * 0.04978f);
        addTwoDescr.setPosition(addTwoCard.getX() - cardHeight * 0.3f, addTwoCard.getY() - MainGame.viewWidth * 0.04978f);
        subOneDescr.setPosition(subOneCard.getX() - cardHeight * 0.3f, subOneCard.getY() - MainGame.viewWidth * 0.04978f);
        eraseDescr.setPosition(eraseCard.getX() - cardHeight * 0.3f, eraseCard.getY() - MainGame.viewWidth * 0.04978f);
        pickupDescr.setPosition(pickupCard.getX() - cardHeight * 0.3f, pickupCard.getY() - MainGame.viewWidth * 0.04978f);
        matchDescr.setPosition(matchAllCard.getX() - cardHeight * 0.3f, matchAllCard.getY() - MainGame.viewWidth * 0.04978f);


        // After d is called on it with MainGame.scale for both arguments, this single nine-patch
        // instance backs all three overlay images, so a later change to it shows on all three.
        NinePatch lockPatch = game.fontHolder.atlas.d("card_locked_overlay");
        lockPatch.d(MainGame.scale, MainGame.scale);

        eraseLockOverlay = new Image(lockPatch);
        addTwoLockOverlay = new Image(lockPatch);
        matchAllLockOverlay = new Image(lockPatch);

        eraseLockOverlay.setSize(cardHeight, cardWidth);
        addTwoLockOverlay.setSize(cardHeight, cardWidth);
        matchAllLockOverlay.setSize(cardHeight, cardWidth);

        // Each overlay matches its card's size and corner, so it covers the card exactly. It takes
        // taps for that card through CardPurchaseAction variants 1 to 3.
        eraseLockOverlay.setPosition(eraseCard.getX(), eraseCard.getY());
        addTwoLockOverlay.setPosition(addTwoCard.getX(), addTwoCard.getY());
        matchAllLockOverlay.setPosition(matchAllCard.getX(), matchAllCard.getY());

        eraseLockOverlay.addListener(new CardPurchaseAction(this, 1));
        addTwoLockOverlay.addListener(new CardPurchaseAction(this, 2));
        matchAllLockOverlay.addListener(new CardPurchaseAction(this, 3));

        eraseLock = new Image(game.fontHolder.atlas.f("lock"));
        addTwoLock = new Image(game.fontHolder.atlas.f("lock"));
        matchAllLock = new Image(game.fontHolder.atlas.f("lock"));

        // Lock icons and, below, unlock labels let taps fall through to the overlay beneath them.
        eraseLock.setTouchable(Touchable.disabled);
        addTwoLock.setTouchable(Touchable.disabled);
        matchAllLock.setTouchable(Touchable.disabled);

        eraseLock.setSize(MainGame.viewWidth * 0.057291664f, MainGame.viewWidth * 0.06944444f);
        addTwoLock.setSize(MainGame.viewWidth * 0.057291664f, MainGame.viewWidth * 0.06944444f);
        matchAllLock.setSize(MainGame.viewWidth * 0.057291664f, MainGame.viewWidth * 0.06944444f);

        // Centred horizontally on the card (x + half the card width - half the icon width), with
        // its bottom at 60% of the card's height; cardWidth is the vertical size here.
        eraseLock.setPosition(eraseCard.getX() + cardHeight / 2f - eraseLock.getWidth() / 2f, eraseCard.getY() + cardWidth * 0.6f);
        addTwoLock.setPosition(addTwoCard.getX() + cardHeight / 2f - addTwoLock.getWidth() / 2f, addTwoCard.getY() + cardWidth * 0.6f);
        matchAllLock.setPosition(matchAllCard.getX() + cardHeight / 2f - matchAllLock.getWidth() / 2f, matchAllCard.getY() + cardWidth * 0.6f);

        eraseUnlockLabel = new Label(game.bundle.get("unlock_card"), game.fontHolder.skin, "small");
        addTwoUnlockLabel = new Label(game.bundle.get("unlock_card"), game.fontHolder.skin, "small");
        matchAllUnlockLabel = new Label(game.bundle.get("unlock_card"), game.fontHolder.skin, "small");

        eraseUnlockLabel.setTouchable(Touchable.disabled);
        addTwoUnlockLabel.setTouchable(Touchable.disabled);
        matchAllUnlockLabel.setTouchable(Touchable.disabled);

        // 1 = center alignment
        eraseUnlockLabel.setAlignment(Align.center);
        addTwoUnlockLabel.setAlignment(Align.center);
        matchAllUnlockLabel.setAlignment(Align.center);

        // As wide as the card, so centre alignment puts the text in the card's middle; its bottom
        // sits at a quarter of the card's height, below the lock icon.
        eraseUnlockLabel.setWidth(cardHeight);
        addTwoUnlockLabel.setWidth(cardHeight);
        matchAllUnlockLabel.setWidth(cardHeight);

        eraseUnlockLabel.setPosition(eraseCard.getX(), eraseCard.getY() + cardWidth * 0.25f);
        addTwoUnlockLabel.setPosition(addTwoCard.getX(), addTwoCard.getY() + cardWidth * 0.25f);
        matchAllUnlockLabel.setPosition(matchAllCard.getX(), matchAllCard.getY() + cardWidth * 0.25f);

        // Children draw in the order they are added, so the descriptions, price coins and count
        // labels added after the cards draw over them.
        addActor(coinLabel);
        addActor(coinIcon);
        addActor(closeButton);

        addActor(addOneCard);
        addActor(subOneCard);
        addActor(pickupCard);
        addActor(eraseCard);
        addActor(addTwoCard);
        addActor(matchAllCard);

        addActor(addOneDescr);
        addActor(subOneDescr);
        addActor(pickupDescr);
        addActor(eraseDescr);
        addActor(addTwoDescr);
        addActor(matchDescr);

        addActor(addOneCoin);
        addActor(subOneCoin);
        addActor(pickupCoin);

        addActor(addOneCountLabel);
        addActor(subOneCountLabel);
        addActor(pickupCountLabel);

        // game.assets is listed ahead of the BackKeyListener of kind 1, so the multiplexer
        // consults it first.
        InputProcessor[] customProcessors = new InputProcessor[2];
        customProcessors[0] = game.assets;
        customProcessors[1] = new BackKeyListener(1, this);

        inputMultiplexer = new InputMultiplexer(customProcessors);

        // Registers the panel in the ad manager's listener list; the same manager's wallet
        // supplies the balance shown by updateCoinCount.
        game.adManager.listeners.add(this);

    }

    /**
     * Screen callback that redraws only the balance; card prices keep whatever the update methods
     * last set.
     */
    @Override
    public final void refresh() {
        updateCoinCount();
    }

    /**
     * Prices by ordinal: ordinals 0 to 4 cost 50 plus 50 per multiplier step, and ordinal 5 costs
     * 50 more. With multiplier 2 that gives 150 and 200. Any other ordinal returns
     * Integer.MAX_VALUE, far above every listed price.
     */
    public final int costOf(ItemType item) {
        int ordinal = item.ordinal();
        if (ordinal == 0) return 50 + 50 * multiplier;
        if (ordinal == 1) return 50 + 50 * multiplier;
        if (ordinal == 2) return 50 + 50 * multiplier;
        if (ordinal == 3) return 50 + 50 * multiplier;
        if (ordinal == 4) return 50 + 50 * multiplier;
        if (ordinal == 5) return 100 + 50 * multiplier;
        return Integer.MAX_VALUE;
    }

    /**
     * Sets the text and packs the label so its width matches, then centres label and coin as a
     * pair on the card. Example: a card at x 100 with width 130, a label 30 wide and a coin 20
     * wide give label x = 100 + 65 - 25 = 140 and coin x 170. The coin sits at 8.3% of the card
     * height against the label's 6%, lifting it slightly.
     */
    public final void updateAddOneCount(int count) {

        addOneCountLabel.setText("" + count);
        addOneCountLabel.pack();
        addOneCountLabel.setPosition(addOneCard.getX() + addOneCard.getWidth() / 2f - (addOneCountLabel.getWidth() + addOneCoin.getWidth()) / 2f, addOneCard.getY() + addOneCard.getHeight() * 0.06f);
        addOneCoin.setPosition(addOneCountLabel.getRight(), addOneCard.getY() + addOneCard.getHeight() * 0.083f);

    }

    /**
     * Same pack-then-centre layout as updateAddOneCount, applied to the add-two card.
     */
    public final void updateAddTwoCount(int count) {

        addTwoCountLabel.setText("" + count);
        addTwoCountLabel.pack();
        addTwoCountLabel.setPosition(addTwoCard.getX() + addTwoCard.getWidth() / 2f - (addTwoCountLabel.getWidth() + addTwoCoin.getWidth()) / 2f, addTwoCard.getY() + addTwoCard.getHeight() * 0.06f);
        addTwoCoin.setPosition(addTwoCountLabel.getRight(), addTwoCard.getY() + addTwoCard.getHeight() * 0.083f);

    }

    /**
     * Same layout, applied to the match-all card's label and coin.
     */
    public final void updateMatchAllCount(int count) {

        matchAllCountLabel.setText("" + count);
        matchAllCountLabel.pack();
        matchAllCountLabel.setPosition(matchAllCard.getX() + matchAllCard.getWidth() / 2f - (matchAllCountLabel.getWidth() + matchAllCoin.getWidth()) / 2f, matchAllCard.getY() + matchAllCard.getHeight() * 0.06f);
        matchAllCoin.setPosition(matchAllCountLabel.getRight(), matchAllCard.getY() + matchAllCard.getHeight() * 0.083f);

    }

    /**
     * Same layout, applied to the sub-one card.
     */
    public final void updateSubOneCount(int count) {

        subOneCountLabel.setText("" + count);
        subOneCountLabel.pack();
        subOneCountLabel.setPosition(subOneCard.getX() + subOneCard.getWidth() / 2f - (subOneCountLabel.getWidth() + subOneCoin.getWidth()) / 2f, subOneCard.getY() + subOneCard.getHeight() * 0.06f);
        subOneCoin.setPosition(subOneCountLabel.getRight(), subOneCard.getY() + subOneCard.getHeight() * 0.083f);

    }

    /**
     * Same layout, applied to the erase card.
     */
    public final void updateEraseCount(int count) {

        eraseCountLabel.setText("" + count);
        eraseCountLabel.pack();
        eraseCountLabel.setPosition(eraseCard.getX() + eraseCard.getWidth() / 2f - (eraseCountLabel.getWidth() + eraseCoin.getWidth()) / 2f, eraseCard.getY() + eraseCard.getHeight() * 0.06f);
        eraseCoin.setPosition(eraseCountLabel.getRight(), eraseCard.getY() + eraseCard.getHeight() * 0.083f);

    }

    /**
     * Same layout, applied to the pickup card; the constructor calls it with 0.
     */
    public final void updatePickupCount(int count) {

        pickupCountLabel.setText("" + count);
        pickupCountLabel.pack();
        pickupCountLabel.setPosition(pickupCard.getX() + pickupCard.getWidth() / 2f - (pickupCountLabel.getWidth() + pickupCoin.getWidth()) / 2f, pickupCard.getY() + pickupCard.getHeight() * 0.06f);
        pickupCoin.setPosition(pickupCountLabel.getRight(), pickupCard.getY() + pickupCard.getHeight() * 0.083f);

    }

    /**
     * Reads the balance from the ad manager's wallet and re-centres it as the constructor does.
     * The icon's y here follows the label's y plus 0.024 viewWidth rather than a fixed fraction of
     * the panel height.
     */
    public final void updateCoinCount() {

        coinLabel.setText("" + game.adManager.wallet.getCoins());
        coinLabel.pack();
        coinLabel.setPosition(getWidth() / 2f - (coinLabel.getWidth() + coinIcon.getWidth()) / 2f, getHeight() * 0.934f);
        coinIcon.setPosition(coinLabel.getRight(), coinLabel.getY() + MainGame.viewWidth * 0.024f);
    }

}
