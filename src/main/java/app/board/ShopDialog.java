/*
 * Runs a full-screen shop that shows the coin balance, a no-ads purchase, three coin packs and a
 * watch-video tile; each tile is an image with text labels layered over it. The constructor lays
 * everything out, registers the dialog as externalHolder().shop and in adManager.openScreens, and
 * builds an input multiplexer from game.assets and a back-key listener. show saves the current
 * input processor and swaps the multiplexer in, refreshes coin and price text, and slides the
 * dialog and its tinted overlay up. The static hide restores the saved processor and slides both
 * back down.
 */
package app.board;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import app.ads.consent.MainGame;
import app.ads.consent.Updatable;
import app.wallet.Wallet;

import io.github.teldenia.hexchains.AndroidLauncher;
import io.github.teldenia.hexchains.MyApplication;

import java.util.ArrayList;

public final class ShopDialog extends Group implements Updatable, Screen {

    public final MainGame game = MainGame.getInstance();
    /**
     * The overlay is not a child of this group; show hands it to game.assets on its own and
     * animates it alongside the dialog.
     */
    public final Image overlay;
    public final Label coinLabel;
    public final Image coinIcon;

    /**
     * The price labels start empty and are filled by updatePriceLabels on each show.
     */
    public final Label noAdsPriceLabel;
    public final Label coins2000PriceLabel;
    public final Label coins5000PriceLabel;
    public final Label coins10000PriceLabel;

    /**
     * This holds the input processor that was active when show ran, so hide can put it back;
     * before the first show it is null, and hide would pass null.
     */
    public InputProcessor previousScreen;
    /**
     * The multiplexer is built once in the constructor; game.assets comes first, so it sees each
     * event before the back-key listener does.
     */
    public final InputMultiplexer inputProcessor;

    public ShopDialog() {
        // The size is set first because every position below is a fraction of getWidth and
        // getHeight.
        setSize(game.viewport.width, game.viewport.height);
        setPosition(game.viewport.x, game.viewport.y);
        overlay = new Image(((j0.K_2) game.fontHolder.assets).f("white"));
        overlay.setSize(b0.e_2.b.b, b0.e_2.b.c_2);
        // The tint is dark teal and nearly opaque.
        overlay.setColor(0f, 0.2f, 0.2f, 0.95f);
        coinLabel = new Label("0", (Skin) game.fontHolder.skin, "big");
        // pack sizes the label to its text, so the width used for centering below matches the
        // digits.
        coinLabel.pack();
        coinIcon = new Image(((j0.K_2) game.fontHolder.assets).f("coin"));
        coinIcon.setSize(MainGame.viewWidth * 0.064f, MainGame.viewWidth * 0.064f);
        // The label and icon are centered as one pair: x = width/2 - (labelWidth + iconWidth)/2,
        // and the icon starts at the label's right edge. With width 1000, a 100-wide label and a
        // 64-wide icon, the label spans 418 to 518 and the icon 518 to 582.
        coinLabel.setPosition(
                this.getWidth() / 2f - (coinLabel.getWidth() + coinIcon.getWidth()) / 2f,
                this.getHeight() * 0.934f);
        coinIcon.setPosition(coinLabel.getRight(), coinLabel.getY() + MainGame.viewWidth * 0.024f);
        final Actor closeButton = new ImageButton((Skin) game.fontHolder.skin, "close_transparent");
        closeButton.setSize(MainGame.viewWidth * 0.11f, MainGame.viewWidth * 0.11f);
        closeButton.setPosition(this.getWidth() - MainGame.viewWidth * 0.124f, this.getHeight() * 0.933f);
        // ButtonAction numbers are 0 for close, 1 for restore, 2 for no ads, 3 to 5 for the coin
        // tiles from top to bottom, and 6 for the video.
        closeButton.addListener(new ButtonAction(ShopDialog.this, 0));
        // All five tiles share this height and a width of 0.96 viewWidth; with viewWidth 1000 each
        // tile is 960 × 319.4.
        float buttonHeight = MainGame.viewWidth * 0.3194f;
        j0.h_2 patch = ((j0.K_2) game.fontHolder.assets).d("purchase_noads");
        patch.d(MainGame.scale, MainGame.scale);
        final Actor purchaseButton = new Image(patch);
        purchaseButton.setSize(MainGame.viewWidth * 0.96f, buttonHeight);
        patch = ((j0.K_2) game.fontHolder.assets).d("purchase_coins1");
        patch.d(MainGame.scale, MainGame.scale);
        final Actor buyCoins1Button = new Image(patch);
        buyCoins1Button.setSize(MainGame.viewWidth * 0.96f, buttonHeight);
        patch = ((j0.K_2) game.fontHolder.assets).d("purchase_coins2");
        patch.d(MainGame.scale, MainGame.scale);
        final Actor buyCoins2Button = new Image(patch);
        buyCoins2Button.setSize(MainGame.viewWidth * 0.96f, buttonHeight);
        patch = ((j0.K_2) game.fontHolder.assets).d("purchase_coins3");
        patch.d(MainGame.scale, MainGame.scale);
        final Actor buyCoins3Button = new Image(patch);
        buyCoins3Button.setSize(MainGame.viewWidth * 0.96f, buttonHeight);
        patch = ((j0.K_2) game.fontHolder.assets).d("watch_video");
        patch.d(MainGame.scale, MainGame.scale);
        final Actor watchVideoButton = new Image(patch);
        watchVideoButton.setSize(MainGame.viewWidth * 0.96f, buttonHeight);
        final String restoreText = game.bundle.get("restore");
        final Actor restorePurchaseButton = new TextButton(restoreText, (Skin) game.fontHolder.skin, "orange-med");
        restorePurchaseButton.setSize(MainGame.viewWidth * 0.7822f, MainGame.viewWidth * 0.1422f);
        restorePurchaseButton.setPosition(
                this.getWidth() / 2f - restorePurchaseButton.getWidth() / 2f,
                this.getHeight() * 0.01f);
        restorePurchaseButton.addListener(new ButtonAction(ShopDialog.this, 1));
        // The tiles stack from the top at 0.76, 0.58, 0.40, 0.22 and 0.04 of the dialog height, so
        // successive tile bottoms are 0.18 of the height apart.
        purchaseButton.setPosition(
                this.getWidth() / 2 - purchaseButton.getWidth() / 2,
                this.getHeight() * 0.76f);
        buyCoins1Button.setPosition(
                this.getWidth() / 2 - buyCoins1Button.getWidth() / 2,
                this.getHeight() * 0.58f);
        buyCoins2Button.setPosition(
                this.getWidth() / 2 - buyCoins2Button.getWidth() / 2,
                this.getHeight() * 0.4f);
        buyCoins3Button.setPosition(
                this.getWidth() / 2 - buyCoins3Button.getWidth() / 2,
                this.getHeight() * 0.22f);
        watchVideoButton.setPosition(
                this.getWidth() / 2 - watchVideoButton.getWidth() / 2,
                this.getHeight() * 0.04f);
        purchaseButton.addListener(new ButtonAction(ShopDialog.this, 2));
        buyCoins1Button.addListener(new ButtonAction(ShopDialog.this, 3));
        buyCoins2Button.addListener(new ButtonAction(ShopDialog.this, 4));
        buyCoins3Button.addListener(new ButtonAction(ShopDialog.this, 5));
        watchVideoButton.addListener(new ButtonAction(ShopDialog.this, 6));
        final String noAdsLabel = game.bundle.get("no_ads_purchase");
        final Label label = new Label(noAdsLabel, (Skin) game.fontHolder.skin);
        label.setTouchable(Touchable.disabled);
        label.setAlignment(Align.center);
        // The text covers 62 percent of a tile's width, starting 36 percent from its left edge,
        // which leaves the left side to the tile art. On a 960-wide tile that is 595.2 wide
        // starting at x + 345.6, and it ends 19.2 short of the right edge.
        label.setWidth(purchaseButton.getWidth() * 0.62f);
        // The no-ads caption sits at 0.4 of the tile height and its price at 0.28, lower than on
        // the coin tiles, which use 0.5 and 0.35.
        label.setPosition(
                purchaseButton.getX() + purchaseButton.getWidth() * 0.36f,
                purchaseButton.getY() + purchaseButton.getHeight() * 0.4f);

        noAdsPriceLabel = new Label("", (Skin) game.fontHolder.skin);
        noAdsPriceLabel.setTouchable(Touchable.disabled);
        noAdsPriceLabel.setAlignment(Align.center);
        noAdsPriceLabel.setWidth(purchaseButton.getWidth() * 0.62f);
        noAdsPriceLabel.setPosition(
                purchaseButton.getX() + purchaseButton.getWidth() * 0.36f,
                purchaseButton.getY() + purchaseButton.getHeight() * 0.28f);
        game.externalHolder();
        // The amount is filled into the purchase_coins text through bundle.format, so each tile
        // shows its own count.
        Label coins2000Label = new Label(game.bundle.format("purchase_coins", 2000), (Skin) game.fontHolder.skin);
        coins2000Label.setTouchable(Touchable.disabled);
        coins2000Label.setAlignment(Align.center);
        coins2000Label.setWidth(buyCoins1Button.getWidth() * 0.62f);
        coins2000Label.setPosition(
                buyCoins1Button.getX() + buyCoins1Button.getWidth() * 0.36f,
                buyCoins1Button.getY() + buyCoins1Button.getHeight() * 0.5f);

        coins2000PriceLabel = new Label("", (Skin) game.fontHolder.skin);
        coins2000PriceLabel.setTouchable(Touchable.disabled);
        coins2000PriceLabel.setAlignment(Align.center);
        coins2000PriceLabel.setWidth(buyCoins1Button.getWidth() * 0.62f);
        coins2000PriceLabel.setPosition(
                buyCoins1Button.getX() + buyCoins1Button.getWidth() * 0.36f,
                buyCoins1Button.getY() + buyCoins1Button.getHeight() * 0.35f);
        game.externalHolder();
        Label coins5000Label = new Label(game.bundle.format("purchase_coins", 5000), (Skin) game.fontHolder.skin);
        coins5000Label.setTouchable(Touchable.disabled);
        coins5000Label.setAlignment(Align.center);
        coins5000Label.setWidth(buyCoins2Button.getWidth() * 0.62f);
        coins5000Label.setPosition(
                buyCoins2Button.getX() + buyCoins2Button.getWidth() * 0.36f,
                buyCoins2Button.getY() + buyCoins2Button.getHeight() * 0.5f);

        coins5000PriceLabel = new Label("", (Skin) game.fontHolder.skin);
        coins5000PriceLabel.setTouchable(Touchable.disabled);
        coins5000PriceLabel.setAlignment(Align.center);
        coins5000PriceLabel.setWidth(buyCoins2Button.getWidth() * 0.62f);
        coins5000PriceLabel.setPosition(
                buyCoins2Button.getX() + buyCoins2Button.getWidth() * 0.36f,
                buyCoins2Button.getY() + buyCoins2Button.getHeight() * 0.35f);
        game.externalHolder();
        Label coins10000Label = new Label(game.bundle.format("purchase_coins", 10000), (Skin) game.fontHolder.skin);
        coins10000Label.setTouchable(Touchable.disabled);
        coins10000Label.setAlignment(Align.center);
        coins10000Label.setWidth(buyCoins3Button.getWidth() * 0.62f);
        coins10000Label.setPosition(
                buyCoins3Button.getX() + buyCoins3Button.getWidth() * 0.36f,
                buyCoins3Button.getY() + buyCoins3Button.getHeight() * 0.5f);

        coins10000PriceLabel = new Label("", (Skin) game.fontHolder.skin);
        coins10000PriceLabel.setTouchable(Touchable.disabled);
        coins10000PriceLabel.setAlignment(Align.center);
        coins10000PriceLabel.setWidth(buyCoins3Button.getWidth() * 0.62f);
        coins10000PriceLabel.setPosition(
                buyCoins3Button.getX() + buyCoins3Button.getWidth() * 0.36f,
                buyCoins3Button.getY() + buyCoins3Button.getHeight() * 0.35f);
        final String watchVideoLabelText = game.bundle.get("watch_video");
        final Label watchVideoText = new Label(watchVideoLabelText, (Skin) game.fontHolder.skin);
        watchVideoText.setTouchable(Touchable.disabled);
        watchVideoText.setAlignment(Align.center);
        watchVideoText.setWidth(watchVideoButton.getWidth() * 0.62f);
        watchVideoText.setPosition(
                watchVideoButton.getX() + watchVideoButton.getWidth() * 0.36f,
                watchVideoButton.getY() + watchVideoButton.getHeight() * 0.3f);

        // Each dialog built here is stored as the shop and appended to openScreens, so update is
        // reached through that list.
        game.externalHolder().shop = this;
        ((ArrayList) game.adManager.openScreens).add(this);

        addActor(coinLabel);
        addActor(coinIcon);
        addActor(closeButton);
        // Each tile is added before its labels so the text draws on top of the art.
        addActor(purchaseButton);
        addActor(label);
        addActor(noAdsPriceLabel);
        addActor(buyCoins1Button);
        addActor(coins2000Label);
        addActor(coins2000PriceLabel);
        addActor(buyCoins2Button);
        addActor(coins5000Label);
        addActor(coins5000PriceLabel);
        addActor(buyCoins3Button);
        addActor(coins10000Label);
        addActor(coins10000PriceLabel);
        addActor(watchVideoButton);
        addActor(watchVideoText);

        // The back-key listener receives action 3 and this dialog.
        BackKeyListener backKeyListener = new BackKeyListener(3, ShopDialog.this);

        this.inputProcessor = new InputMultiplexer(
                game.assets,
                backKeyListener
        );
    }

    /**
     * hide is static and takes the dialog as an argument; it restores the processor saved by show
     * before starting the slide.
     */
    public static void hide(ShopDialog dialog) {
        b0.e_2.d.r(dialog.previousScreen);
        // Clearing actions first cancels any slide still running from show, so the two moves do
        // not compete over position.
        dialog.clearActions();
        dialog.overlay.clearActions();
        // The dialog and the overlay each move over 0.4 seconds back to the starting y that show
        // places them at; the dialog keeps the viewport x.
        dialog.addAction(B0.a_2.j(
                B0.a_2.e(
                        dialog.game.viewport.x,
                        -b0.e_2.b.c_2,
                        0.4f,
                        x0.p_2.b),
                B0.a_2.g()));
        dialog.overlay.addAction(B0.a_2.j(
                B0.a_2.e(
                        0,
                        -b0.e_2.b.c_2,
                        0.4f,
                        x0.p_2.b),
                B0.a_2.g()));
    }

    @Override
    public void update() {
        // The balance is refreshed on every call, so coin changes made elsewhere appear while the
        // shop is open.
        updateCoinLabel();
        b0.e_2.b.d();
    }

    public void show() {
        // The current processor is saved before it is replaced, so hide can restore it.
        previousScreen = b0.e_2.d.P;
        b0.e_2.d.r(inputProcessor);
        updateCoinLabel();
        updatePriceLabels();
        // Both start at the same low y and slide over 0.4 seconds to their resting spots: the
        // dialog to the viewport origin and the overlay to 0,0.
        setPosition(
                game.viewport.x,
                -b0.e_2.b.c_2);
        overlay.setPosition(0, -b0.e_2.b.c_2);
        // Clearing actions here stops a hide slide that is still running from overriding the new
        // one.
        clearActions();
        overlay.clearActions();
        addAction(B0.a_2.e(
                game.viewport.x,
                game.viewport.y,
                0.4f,
                x0.p_2.c));
        overlay.addAction(B0.a_2.e(
                0,
                0,
                0.4f,
                x0.p_2.c));
        // The overlay is passed to game.assets first, then the dialog.
        game.assets.w(overlay);
        game.assets.w(this);
    }

    /**
     * The pair is re-centered on every update because the digit count changes the width; going
     * from 999 to 1000 widens the label, so the label and icon both shift left to stay centered.
     */
    public void updateCoinLabel() {
        final String labelText = "" + ((Wallet) game.adManager.wallet).getCoins();
        coinLabel.setText(labelText);
        coinLabel.pack();
        coinLabel.setPosition(
                this.getWidth() / 2f - (coinLabel.getWidth() + coinIcon.getWidth()) / 2f,
                this.getHeight() * 0.934f);
        coinIcon.setPosition(coinLabel.getRight(), coinLabel.getY() + MainGame.viewWidth * 0.024f);
    }

    public void updatePriceLabels() {
        MyApplication windowApp = (MyApplication) ((AndroidLauncher) game.launcher).getApplication();
        // Once the app component's set of purchased ids contains the no-ads id, the label shows
        // the purchased text in place of any price.
        if (windowApp.appComponent.purchasedSet.contains(windowApp.appComponent.noAdsId)) {
            noAdsPriceLabel.setText(game.bundle.get("purchased"));
        } else if ((String) game.externalHolder().noAdsPrice == null) {
            noAdsPriceLabel.setText(game.bundle.get("na"));
        } else {
            noAdsPriceLabel.setText((String) game.externalHolder().noAdsPrice);
        }
        if ((String) game.externalHolder().coins2000Price == null) {
            coins2000PriceLabel.setText(game.bundle.get("na"));
        } else {
            coins2000PriceLabel.setText((String) game.externalHolder().coins2000Price);
        }
        if ((String) game.externalHolder().coins5000Price == null) {
            coins5000PriceLabel.setText(game.bundle.get("na"));
        } else {
            coins5000PriceLabel.setText((String) game.externalHolder().coins5000Price);
        }
        if ((String) game.externalHolder().coins10000Price == null) {
            coins10000PriceLabel.setText(game.bundle.get("na"));
        } else {
            coins10000PriceLabel.setText((String) game.externalHolder().coins10000Price);
        }
    }
}
