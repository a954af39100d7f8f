/*
 * Store row for one CardType. An icon is fitted into a left column 0.302 viewWidth wide, with a
 * name and a wrapped description to its right. Below them sits either an unlocked label or a
 * locked label with a price and a coin icon. refresh reads adManager.isUnlocked to choose which of
 * those children are attached, and adds a PurchaseAction with mode 0 for unlocked rows and mode 1
 * for locked ones; the constructor calls it once. PurchaseAction later edits the same label fields
 * directly after a successful buy.
 */
package app.board;

import A0.Actor;
import app.ads.consent.MainGame;
import b0.Gdx;
import j0.NinePatch;
import j0.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public final class StoreItem extends A0.e_2 {
    public final MainGame game;

    public final CardType type;
    public final Label unlockedLabel, lockedLabel, priceLabel;
    public final Image coinIcon;

    public StoreItem(String imgName, String name, String description, CardType type) {
        super();
        // Takes the game from Gdx.a.r rather than MainGame.getInstance(), and requires it to be a
        // MainGame.
        this.game = (MainGame) Gdx.a.r;
        this.type = type;
        // At viewWidth 720 the row is 691.2 wide and 235 high.
        setSize(MainGame.viewWidth * 0.96F, MainGame.viewWidth * 0.3263889F);
        NinePatch bgPatch = ((TextureAtlas) game.fontHolder.atlas).d("store_item_bg");
        bgPatch.d(MainGame.scale, MainGame.scale);
        Image bg = new Image(bgPatch);
        bg.setFillParent(true);
        addActor(bg);
        Image iconImg = new Image(((TextureAtlas) game.fontHolder.atlas).f(imgName));


        float f = iconImg.getWidth() / iconImg.getHeight();
        // Fits the icon into a 0.302 viewWidth square while keeping its ratio. A 200 by 100 image
        // gives f 2 and a size of 0.302 by 0.151 viewWidth; 100 by 200 gives f 0.5 and 0.151 by
        // 0.302. A square image takes the else branch at the full 0.302.
        if (f > 1) {
            iconImg.setSize(MainGame.viewWidth * 0.302F, MainGame.viewWidth * 0.302F / f);
        } else {
            f = iconImg.getWidth() / iconImg.getHeight();
            iconImg.setSize(MainGame.viewWidth * 0.302F * f, MainGame.viewWidth * 0.302F);
        }

        iconImg.setPosition(MainGame.viewWidth * 0.302F / 2.0F - iconImg.getWidth() / 2.0F,
                getHeight() / 2.0F - iconImg.getHeight() / 2.0F);

        Label nameLabel = new Label(game.bundle.c(name), (Skin) game.fontHolder.skin);
        nameLabel.setAlignment(Align.center);
        nameLabel.setWidth(MainGame.viewWidth * 0.6755555F);
        nameLabel.setPosition(MainGame.viewWidth * 0.302F, getHeight() * 0.78F);

        Label descLabel = new Label(game.bundle.c(description), (Skin) game.fontHolder.skin, "small");
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.top);
        descLabel.setWidth(MainGame.viewWidth * 0.6755555F);
        descLabel.setPosition(MainGame.viewWidth * 0.302F, getHeight() * 0.6F);

        unlockedLabel = new Label(game.bundle.c("unlocked"), (Skin) game.fontHolder.skin, "big-font", "green");
        unlockedLabel.setAlignment(Align.bottom);
        unlockedLabel.setWidth(MainGame.viewWidth * 0.6755555F);
        unlockedLabel.setPosition(MainGame.viewWidth * 0.302F, getHeight() * 0.1F);

        lockedLabel = new Label(game.bundle.c("unlock_for"), (Skin) game.fontHolder.skin, "medium-font", "red");
        lockedLabel.setAlignment(Align.bottom);
        lockedLabel.setWidth(MainGame.viewWidth * 0.6755555F);
        lockedLabel.setPosition(MainGame.viewWidth * 0.302F, getHeight() * 0.25F);

        priceLabel = new Label("" + type.cost, (Skin) game.fontHolder.skin);
        coinIcon = new Image(((TextureAtlas) game.fontHolder.atlas).f("coin"));
        coinIcon.setSize(MainGame.viewWidth * 0.04267F, MainGame.viewWidth * 0.04267F);
        f = MainGame.viewWidth * 0.64F;
        float totalWidth = priceLabel.getWidth() + coinIcon.getWidth();
        // Centres the price text and the coin icon as one group on x 0.64 viewWidth. At viewWidth
        // 720 the coin is about 30.7 wide, so a 60-wide price starts near 415.4 and the coin
        // starts at its right edge near 475.4.
        priceLabel.setPosition(f - totalWidth / 2.0F, getHeight() * 0.06F);
        coinIcon.setPosition(priceLabel.getRight(), getHeight() * 0.09F);

        refresh();
        addActor(iconImg);
        addActor(nameLabel);
        addActor(descLabel);
    }

    public final void refresh() {
        // Drops existing listeners first, so repeated calls never leave two PurchaseActions on the
        // row.
        clearListeners();
        boolean unlocked = game.adManager.isUnlocked(type);
        Actor priceText = priceLabel;
        Actor unlockedText = unlockedLabel;
        Actor coinImage = coinIcon;
        Actor lockedText = lockedLabel;

        if (unlocked) {
            addActor(unlockedText);
            lockedText.remove();
            priceText.remove();
            coinImage.remove();
            addListener(new PurchaseAction(this, 0));
        } else {
            unlockedText.remove();
            addActor(lockedText);
            addActor(priceText);
            addActor(coinImage);
            addListener(new PurchaseAction(this, 1));
        }

    }
}
