/*
 * Builds one store tile for a purchasable item: a nine-patch background, an icon, a caption and a
 * wrapped description from bundle keys, and a status area. Every size and position comes from the
 * screen height, with art measured against a 2048-pixel height. The status labels, price and coin
 * icon are created up front, and updateState() decides which are children. updateState() reads the
 * unlock state from the store system and installs the matching click listener. A successful
 * purchase unlocks the item, deducts coins, swaps the labels and plays an unlock particle effect.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.particles.ParticleEffectActor;
import io.github.teldenia.hexchains.domain.particles.ParticleEffectType;

public class UpgradeItem extends Group {

    final HexChains game = (HexChains) Gdx.app.getApplicationListener();

    PurchasableItem purchasableItem;
    private Image background;
    private Image image;
    private Label caption;
    private Label description;

    Label unlocked;
    Label unlock;
    Label priceLabel;
    Image coin;

    public UpgradeItem(String regionName, String captionKey, String descriptionKey, PurchasableItem purchasableItem) {
        this.purchasableItem = purchasableItem;

        // Width is 0.56 of screen height and height is 376/2048 of it; for example, a 1024 px
        // screen gives 573.44 × 188.
        setSize(Gdx.graphics.getHeight() * 0.56f, Gdx.graphics.getHeight() * (376f / 2048f));

        NinePatch patch = game.getAssets().getAtlas().createPatch("store_item_bg");
        // Scales the nine-patch borders with the screen, so at 1024 px height they are half their
        // atlas size.
        patch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
        background = new Image(patch);
        background.setFillParent(true);
        addActor(background);

        image = new Image(game.getAssets().getAtlas().findRegion(regionName));
        // Fits the icon into a 0.17h square while keeping its aspect ratio. For example, a 200×100
        // region on a 1000 px screen has ratio 2 and becomes 170×85.
        if (image.getWidth() > image.getHeight()) {
            float ratio = image.getWidth() / image.getHeight();
            image.setSize(Gdx.graphics.getHeight() * 0.17f, (Gdx.graphics.getHeight() * 0.17f) / ratio);
        } else {
            image.setSize(
                    image.getWidth() / image.getHeight() * (Gdx.graphics.getHeight() * 0.17f),
                    (Gdx.graphics.getHeight() * 0.17f));
        }
        // Centres the icon in the left column, which is 0.17h wide, and vertically in the tile.
        image.setPosition(Gdx.graphics.getHeight() * 0.17f / 2 - image.getWidth() / 2f,
                getHeight() / 2f - image.getHeight() / 2f);

        caption = new Label(game.getBundle().get(captionKey), game.getAssets().getSkin());
        caption.setAlignment(Align.center);
        // The text column starts where the icon column ends and is 0.38h wide, so together they
        // fill 0.55 of the 0.56h tile width.
        caption.setWidth(Gdx.graphics.getHeight() * 0.38f);
        caption.setPosition(Gdx.graphics.getHeight() * 0.17f, getHeight() * 0.78f);

        description = new Label(game.getBundle().get(descriptionKey), game.getAssets().getSkin(), "small");
        description.setWrap(true);
        description.setAlignment(Align.top);
        description.setWidth(Gdx.graphics.getHeight() * 0.38f);
        description.setPosition(Gdx.graphics.getHeight() * 0.17f, getHeight() * 0.6f);

        // These status widgets are not added here; updateState() attaches and detaches them.
        unlocked = new Label(game.getBundle().get("unlocked"), game.getAssets().getSkin(), "big-font", "green");
        unlocked.setAlignment(Align.bottom);
        unlocked.setWidth(Gdx.graphics.getHeight() * 0.38f);
        unlocked.setPosition(Gdx.graphics.getHeight() * 0.17f, getHeight() * 0.1f);

        unlock = new Label(game.getBundle().get("unlock_for"), game.getAssets().getSkin(), "medium-font", "red");
        unlock.setAlignment(Align.bottom);
        unlock.setWidth(Gdx.graphics.getHeight() * 0.38f);
        unlock.setPosition(Gdx.graphics.getHeight() * 0.17f, getHeight() * 0.25f);

        priceLabel = new Label("" + purchasableItem.getUnlockPrice(), game.getAssets().getSkin());
        coin = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coin.setSize(Gdx.graphics.getHeight() * 0.024f, Gdx.graphics.getHeight() * 0.024f);
        // Centres the price and coin pair on 0.36h, the middle of the text column (0.17 + 0.38 /
        // 2).
        priceLabel.setPosition(Gdx.graphics.getHeight() * 0.36f -
                (priceLabel.getWidth() + coin.getWidth()) / 2f, getHeight() * 0.06f);
        coin.setPosition(priceLabel.getRight(), getHeight() * 0.09f);

        // Runs before the icon and texts are added, so the status widgets are added first and are
        // drawn beneath them.
        updateState();

        addActor(image);
        addActor(caption);
        addActor(description);
    }

    /**
     * Can be called repeatedly. Clearing listeners first keeps click handlers from stacking, and
     * removing a widget that has no parent leaves the tile unchanged.
     */
    public void updateState() {
        clearListeners();

        if (game.getStoreSystem().isUnlocked(purchasableItem)) {
            addActor(unlocked);
            unlock.remove();
            priceLabel.remove();
            coin.remove();
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(GameSound.CLICK);
                    game.getDomainObjectManager().getNotificationPopup(
                            game.getBundle().get("already_unlocked")).show();
                }
            });
        } else {
            unlocked.remove();
            addActor(unlock);
            addActor(priceLabel);
            addActor(coin);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(GameSound.CLICK);
                    // The purchase goes through when coins equal the price; for example, 100 coins
                    // for a price of 100 leaves 0.
                    if (game.getStoreSystem().getCoins() >= purchasableItem.getUnlockPrice()) {
                        game.getStoreSystem().unlock(purchasableItem);
                        // Coins are deducted by adding the negative price, after the item is
                        // marked unlocked.
                        game.getStoreSystem().addCoins(-purchasableItem.getUnlockPrice());
                        unlock.remove();
                        priceLabel.remove();
                        coin.remove();
                        addActor(unlocked);

                        ParticleEffectActor particleEffect = game.getDomainObjectManager()
                                .getParticleEffectBuilder().getParticleEffect(ParticleEffectType.UNLOCK);
                        particleEffect.setPosition(getWidth() * 0.35f, getHeight() * 0.3f);
                        addAction(Actions.delay(2));
                        addActor(particleEffect);

                        // Leaves the tile with no click handling until updateState() runs again
                        // and installs the already-unlocked handler. toFront() draws the tile,
                        // with its particle effect, above sibling tiles.
                        clearListeners();
                        toFront();
                    } else {
                        game.getDomainObjectManager().getNotEnoughCoinsPopup().show();
                    }
                }
            });
        }
    }
}
