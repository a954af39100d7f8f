/*
 * Shows a full-screen panel that slides up from below, with the coin balance, a close button and
 * five tappable images: premium, three coin packs and a rewarded video. Each tap plays a click
 * sound, then either starts the billing or ad flow through the game object or shows a notification
 * popup. Prices arrive through the PriceListener callbacks and the balance through
 * coinsAmountChanged, which rewrite the labels and request a frame. show saves the current input
 * processor and installs the menu's own, and hide puts the saved one back before sliding the panel
 * away and detaching it.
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
import io.github.teldenia.hexchains.PriceListener;
import io.github.teldenia.hexchains.RewardListener;

/**
 * Window where user can buy coins and "remove ads" purchase
 * Also contain video ads button, where user can get coins by watching ad video
 */
public class GetCoinsMenu extends Group implements PriceListener, CoinsAmountChangeListener {
    /**
     * Fetched once from the running application, which must be a HexChains instance or the cast
     * fails as the menu is built.
     */
    final HexChains game = (HexChains) Gdx.app.getApplicationListener();

    /**
     * Input processor that was active when show ran; hide restores it, so it is only meaningful
     * after show has been called.
     */
    private InputProcessor parentIp;

    private final Label coinsLabel;
    private final Image coin;
    private final Label noAdsPrice;
    private final Label coins1Price;
    private final Label coins2Price;
    private final Label coins3Price;
    /**
     * Built once in the constructor: the stage first, then a key handler for the back and escape
     * keys.
     */
    private final InputProcessor ip;

    public GetCoinsMenu() {

        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        Image backgroundPanel = new Image(game.getAssets().getAtlas().findRegion("white"));
        backgroundPanel.setFillParent(true);
        // A dark teal tint at 95% opacity on the white region, which mostly hides the screen
        // behind.
        backgroundPanel.setColor(0, 0.2f, 0.2f, 0.95f);

        coinsLabel = new Label("0", game.getAssets().getSkin(), "big");
        coinsLabel.pack();
        coin = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coin.setSize(Gdx.graphics.getHeight()*0.036f, Gdx.graphics.getHeight()*0.036f);
        // Centres the number and coin icon together. On 720×1280 the coin is 46.08 px; with a 40
        // px label x = 360 − 86.08 / 2 = 316.96, and the coin starts at the label's right edge,
        // 356.96.
        coinsLabel.setPosition((Gdx.graphics.getWidth() / 2) - ((coin.getWidth()+coinsLabel.getWidth())/2), Gdx.graphics.getHeight() * 0.934f);

        coin.setPosition(coinsLabel.getRight(), Gdx.graphics.getHeight() * 0.9467f);

        final ImageButton button = new ImageButton(game.getAssets().getSkin(), "close_transparent");
        button.setSize(Gdx.graphics.getHeight()*0.062f, Gdx.graphics.getHeight()*0.062f);
        // Keeps a 0.008 × height gap to the right screen edge (0.07 offset minus 0.062 button
        // size).
        button.setPosition(Gdx.graphics.getWidth() - Gdx.graphics.getHeight() * 0.07f, Gdx.graphics.getHeight() * 0.933f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        // Scales the purchase patches relative to a 2048-pixel-tall layout, so their borders stay
        // proportional to the 0.54 × height images.
        float ratio = Gdx.graphics.getHeight() / 2048f;
        NinePatch patch;
        patch = game.getAssets().getAtlas().createPatch("purchase_noads");
        patch.scale(ratio, ratio);

        Image noAdsImage = new Image(patch);
        noAdsImage.setSize(Gdx.graphics.getHeight()*0.54f, Gdx.graphics.getHeight()*0.1796875f);

        patch = game.getAssets().getAtlas().createPatch("purchase_coins1");
        patch.scale(ratio, ratio);

        Image coins1Image = new Image(patch);
        coins1Image.setSize(Gdx.graphics.getHeight()*0.54f, Gdx.graphics.getHeight()*0.1796875f);

        patch = game.getAssets().getAtlas().createPatch("purchase_coins2");
        patch.scale(ratio, ratio);

        Image coins2Image = new Image(patch);
        coins2Image.setSize(Gdx.graphics.getHeight()*0.54f, Gdx.graphics.getHeight()*0.1796875f);

        patch = game.getAssets().getAtlas().createPatch("purchase_coins3");
        patch.scale(ratio, ratio);

        Image coins3Image = new Image(patch);
        coins3Image.setSize(Gdx.graphics.getHeight()*0.54f, Gdx.graphics.getHeight()*0.1796875f);

        patch = game.getAssets().getAtlas().createPatch("watch_video");
        patch.scale(ratio, ratio);

        Image videoImage = new Image(patch);
        videoImage.setSize(Gdx.graphics.getHeight()*0.54f, Gdx.graphics.getHeight()*0.1796875f);

        // All images are centred horizontally, with their bottoms 0.18 × height apart. Each is
        // about 0.1797 × height tall, so the stacked images nearly touch.
        noAdsImage.setPosition(getWidth() / 2 - noAdsImage.getWidth() / 2, getHeight() * 0.76f);
        coins1Image.setPosition(getWidth() / 2 - coins1Image.getWidth() / 2, getHeight() * 0.58f);
        coins2Image.setPosition(getWidth() / 2 - coins2Image.getWidth() / 2, getHeight() * 0.4f);
        coins3Image.setPosition(getWidth() / 2 - coins3Image.getWidth() / 2, getHeight() * 0.22f);
        videoImage.setPosition(getWidth() / 2 - videoImage.getWidth() / 2, getHeight() * 0.04f);

        noAdsImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // Premium owners are told it is already purchased instead of starting a second
                // purchase.
                if (game.isPremium()) {
                    game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("already_purchased")).show();
                } else {
                    // Purchases start only when billing reports it is enabled; otherwise a popup
                    // explains why nothing happened.
                    if (game.getInAppBilling().isEnabled())
                        game.getInAppBilling().purchasePremium();
                    else
                        game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("billing_unavailable")).show();
                }
            }
        });

        coins1Image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // This pack and the next two follow the same rule: buy through billing if it is
                // enabled, otherwise show the billing_unavailable popup.
                if (game.getInAppBilling().isEnabled())
                    game.getInAppBilling().purchaseCoins1();
                else
                    game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("billing_unavailable")).show();
            }
        });

        coins2Image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getInAppBilling().isEnabled())
                    game.getInAppBilling().purchaseCoins2();
                else
                    game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("billing_unavailable")).show();
            }
        });

        coins3Image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (game.getInAppBilling().isEnabled())
                    game.getInAppBilling().purchaseCoins3();
                else
                    game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("billing_unavailable")).show();
            }
        });

        videoImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // The ad is shown only when the ad manager says a video is ready; otherwise a
                // popup explains it.
                if (game.getAdManager().isVideoAvailable()) {
                    game.getAdManager().showRewardedVideo(new RewardListener() {
                        @Override
                        public void onRewarded(int reward) {
                            // The reward amount comes from the ad callback. requestRendering asks
                            // libGDX for a frame so the change shows even when continuous
                            // rendering is off.
                            game.getStoreSystem().addCoins(reward);
                            Gdx.graphics.requestRendering();
                        }
                    });
                }
                else
                    game.getDomainObjectManager().getNotificationPopup(game.getBundle().get("video_unavailable")).show();
            }
        });

        Label noAdsLabel = new Label(game.getBundle().get("no_ads_purchase"), game.getAssets().getSkin());
        // Text labels ignore touches, so taps on them reach the image underneath and trigger its
        // purchase listener.
        noAdsLabel.setTouchable(Touchable.disabled);
        noAdsLabel.setAlignment(Align.center);
        noAdsLabel.setWidth(noAdsImage.getWidth() * 0.62f);
        // Each text label spans 62% of its image width starting at 36%, so it fills the right part
        // of the image up to 98%, above the price line.
        noAdsLabel.setPosition(noAdsImage.getX() + noAdsImage.getWidth()*0.36f,
                noAdsImage.getY() + noAdsImage.getHeight()*0.4f);

        // Left empty here; updateData fills it in show, and premiumPriceChanged may fill it at any
        // time.
        noAdsPrice = new Label("", game.getAssets().getSkin());
        noAdsPrice.setTouchable(Touchable.disabled);
        noAdsPrice.setAlignment(Align.center);
        noAdsPrice.setWidth(noAdsImage.getWidth() * 0.62f);
        noAdsPrice.setPosition(noAdsImage.getX() + noAdsImage.getWidth()*0.36f,
                noAdsImage.getY() + noAdsImage.getHeight()*0.28f);

        // The coin amount in the pack label is read once, at construction, so later changes to the
        // amount are not shown.
        Label coins1Label = new Label(game.getBundle().format("purchase_coins", game.getInAppBilling().getCoins1Amount()), game.getAssets().getSkin());
        coins1Label.setTouchable(Touchable.disabled);
        coins1Label.setAlignment(Align.center);
        coins1Label.setWidth(coins1Image.getWidth() * 0.62f);
        coins1Label.setPosition(coins1Image.getX() + coins1Image.getWidth()*0.36f,
                coins1Image.getY() + coins1Image.getHeight()*0.5f);

        coins1Price = new Label("", game.getAssets().getSkin());
        coins1Price.setTouchable(Touchable.disabled);
        coins1Price.setAlignment(Align.center);
        coins1Price.setWidth(coins1Image.getWidth() * 0.62f);
        coins1Price.setPosition(coins1Image.getX() + coins1Image.getWidth()*0.36f,
                coins1Image.getY() + coins1Image.getHeight()*0.35f);

        Label coins2Label = new Label(game.getBundle().format("purchase_coins", game.getInAppBilling().getCoins2Amount()), game.getAssets().getSkin());
        coins2Label.setTouchable(Touchable.disabled);
        coins2Label.setAlignment(Align.center);
        coins2Label.setWidth(coins2Image.getWidth() * 0.62f);
        coins2Label.setPosition(coins2Image.getX() + coins2Image.getWidth()*0.36f,
                coins2Image.getY() + coins2Image.getHeight()*0.5f);

        coins2Price = new Label("", game.getAssets().getSkin());
        coins2Price.setTouchable(Touchable.disabled);
        coins2Price.setAlignment(Align.center);
        coins2Price.setWidth(coins2Image.getWidth() * 0.62f);
        coins2Price.setPosition(coins2Image.getX() + coins2Image.getWidth()*0.36f,
                coins2Image.getY() + coins2Image.getHeight()*0.35f);

        Label coins3Label = new Label(game.getBundle().format("purchase_coins", game.getInAppBilling().getCoins3Amount()), game.getAssets().getSkin());
        coins3Label.setTouchable(Touchable.disabled);
        coins3Label.setAlignment(Align.center);
        coins3Label.setWidth(coins3Image.getWidth() * 0.62f);
        coins3Label.setPosition(coins3Image.getX() + coins3Image.getWidth()*0.36f,
                coins3Image.getY() + coins3Image.getHeight()*0.5f);

        coins3Price = new Label("", game.getAssets().getSkin());
        coins3Price.setTouchable(Touchable.disabled);
        coins3Price.setAlignment(Align.center);
        coins3Price.setWidth(coins3Image.getWidth() * 0.62f);
        coins3Price.setPosition(coins3Image.getX() + coins3Image.getWidth()*0.36f,
                coins3Image.getY() + coins3Image.getHeight()*0.35f);

        Label videoLabel = new Label(game.getBundle().get("watch_video"), game.getAssets().getSkin());
        videoLabel.setTouchable(Touchable.disabled);
        videoLabel.setAlignment(Align.center);
        videoLabel.setWidth(videoImage.getWidth() * 0.62f);
        videoLabel.setPosition(videoImage.getX() + videoImage.getWidth()*0.36f,
                videoImage.getY() + videoImage.getHeight()*0.3f);

        // Registers for the price and balance callbacks; this class never unregisters them.
        game.getInAppBilling().setPriceListener(this);
        game.getStoreSystem().addCoinsAmountChangeListener(this);

        // Actors are drawn in the order they are added, so the background goes first and each
        // label follows the image it sits on.
        addActor(backgroundPanel);
        addActor(coinsLabel);
        addActor(coin);
        addActor(button);
        addActor(noAdsImage);
        addActor(noAdsLabel);
        addActor(noAdsPrice);
        addActor(coins1Image);
        addActor(coins1Label);
        addActor(coins1Price);
        addActor(coins2Image);
        addActor(coins2Label);
        addActor(coins2Price);
        addActor(coins3Image);
        addActor(coins3Label);
        addActor(coins3Price);
        addActor(videoImage);
        addActor(videoLabel);

        // The stage gets events first; keys it does not handle reach the adapter, which returns
        // true for every key so none pass on.
        ip = new InputMultiplexer(game.getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    hide();
                }
                return true;
            }
        });
    }

    public void show() {
        // Must come before setInputProcessor, since hide restores whatever is saved here.
        parentIp = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(ip);

        // Refreshes both the balance and the prices on each show, in case changes arrived while
        // the menu was hidden.
        updateCoins();
        updateData();

        // Starts one screen height below and slides up over 0.4 s; clearing actions first stops a
        // running hide from removing the menu mid-slide.
        setPosition(0, -Gdx.graphics.getHeight());
        clearActions();
        addAction(Actions.moveTo(0, 0, 0.4f, Interpolation.pow2Out));
        // Adding the menu again moves it to the top of the stage, so it draws above everything
        // else.
        game.getStage().addActor(this);
    }

    final void hide() {
        // Input goes back to the saved processor at once, while the panel is still sliding out.
        Gdx.input.setInputProcessor(parentIp);

        clearActions();
        // Removal is queued after the slide, so the menu stays attached and visible until it has
        // left the screen.
        addAction(Actions.sequence(Actions.moveTo(0, -Gdx.graphics.getHeight(), 0.4f, Interpolation.pow2In), Actions.removeActor()));
    }

    private void updateCoins() {
        // Repacking resizes the label to its new text, so the centring below uses the new width; a
        // balance going from 9 to 10 moves both label and coin left.
        coinsLabel.setText(game.getStoreSystem().getCoins() + "");
        coinsLabel.pack();
        coinsLabel.setPosition((Gdx.graphics.getWidth() / 2)-((coin.getWidth()+coinsLabel.getWidth())/2), Gdx.graphics.getHeight() * 0.934f);
        coin.setPosition(coinsLabel.getRight(), Gdx.graphics.getHeight() * 0.9467f);
    }

    /**
     * Update all price labels
     */
    public void updateData() {
        // Premium owners see "purchased" in place of a price; any price that billing has not
        // supplied yet (null) shows the "na" text.
        if (game.isPremium()) {
            noAdsPrice.setText(game.getBundle().get("purchased"));
        } else {
            if (game.getInAppBilling().getPremiumPrice() == null) {
                noAdsPrice.setText(game.getBundle().get("na"));
            } else
                noAdsPrice.setText(game.getInAppBilling().getPremiumPrice());
        }

        if (game.getInAppBilling().getCoins1Price() == null) {
            coins1Price.setText(game.getBundle().get("na"));
        } else
            coins1Price.setText(game.getInAppBilling().getCoins1Price());

        if (game.getInAppBilling().getCoins2Price() == null) {
            coins2Price.setText(game.getBundle().get("na"));
        } else
            coins2Price.setText(game.getInAppBilling().getCoins2Price());

        if (game.getInAppBilling().getCoins3Price() == null) {
            coins3Price.setText(game.getBundle().get("na"));
        } else
            coins3Price.setText(game.getInAppBilling().getCoins3Price());
    }

    @Override
    public void premiumPriceChanged(String price) {
        // Unlike updateData, this uses the incoming text as is, with no premium or null handling.
        noAdsPrice.setText(price);
        Gdx.graphics.requestRendering();
    }

    @Override
    public void coins1PriceChanged(String price) {
        coins1Price.setText(price);
        Gdx.graphics.requestRendering();
    }

    @Override
    public void coins2PriceChanged(String price) {
        coins2Price.setText(price);
        Gdx.graphics.requestRendering();
    }

    @Override
    public void coins3PriceChanged(String price) {
        coins3Price.setText(price);
        Gdx.graphics.requestRendering();
    }

    @Override
    public void coinsAmountChanged() {
        // Recomputes the text and the centring from the store system's current balance, then
        // requests a frame so it appears.
        updateCoins();
        Gdx.graphics.requestRendering();
    }
}
