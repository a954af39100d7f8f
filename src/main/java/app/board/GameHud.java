/*
 * Builds the header bar of the game screen as one scene2d group: a background strip, panels for
 * coins, score and multiplier, a logo, pause and cards buttons, and a chips icon and label. All
 * sizes and offsets are fractions of MainGame.viewWidth or of the group's own size, and horizontal
 * offsets are measured from the group's center, so the layout scales with screen width. The public
 * labels and buttons let other code update numbers and attach behavior. setScore and setMultiplier
 * overwrite label text, and setCardsButtonHidden detaches or reattaches the cards button.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import app.ads.consent.MainGame;
import app.wallet.Wallet;

public final class GameHud extends Group {

    public final Label scoreLabel;
    public final Label multiplierLabel;
    public final Label coinsLabel;
    public final Image chipsIcon;
    public final Label chipsLabel;
    public final ImageButton pauseButton;
    public final ImageButton cardsButton;

    public GameHud() {
        MainGame game = (MainGame) b0.e_2.a.r;
        // The group is about 5.7 percent wider than viewWidth and about 0.28 of it tall; with
        // viewWidth 1000 it is about 1057 × 282, and every child below is placed inside that box.
        setSize(MainGame.viewWidth * 1.057292f, MainGame.viewWidth * 0.2821181f);
        j0.h_2 p = ((j0.K_2) game.fontHolder.assets).d("header");
        p.d(MainGame.scale, MainGame.scale);
        Actor header = new Image(p);
        // The background is disabled for touch so it never catches hits meant for the buttons
        // drawn over it.
        header.setTouchable(Touchable.disabled);
        header.setSize(this.getWidth(), this.getHeight());
        p = ((j0.K_2) game.fontHolder.assets).d("scoreboard");
        p.d(MainGame.scale, MainGame.scale);
        Actor scoreBoard = new Image(p);
        scoreBoard.setSize(MainGame.viewWidth * 0.2666667f, MainGame.viewWidth * 0.11022222f);
        // In the 1000 example the scoreboard is 267 wide and starts at 528.6 - 133.3 = 395.3, at y
        // = 0.576 × 282 ≈ 162.
        scoreBoard.setPosition(this.getWidth() / 2f - scoreBoard.getWidth() / 2f,  this.getHeight() * 0.576f);
        // score group
        scoreLabel = new Label("0", (Skin) game.fontHolder.skin, "big-digits");
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setWidth(scoreBoard.getWidth());
        scoreLabel.setPosition(scoreBoard.getX(), this.getHeight() * 0.72f);
        Label pointsLabel = new Label(game.bundle.get("points"), (Skin) game.fontHolder.skin, "small");
        pointsLabel.setAlignment(Align.center);
        pointsLabel.setWidth(scoreBoard.getWidth());
        pointsLabel.setPosition(scoreBoard.getX(), this.getHeight() * 0.6f);
        // mult group
        Actor mult = new Image(p);
        mult.setSize(MainGame.viewWidth * 0.17777778f, MainGame.viewWidth * 0.11022222f);
        // The panel is placed 0.164 viewWidth right of center, about x = 693 in the 1000 example;
        // the coin panel below sits 0.378 viewWidth left of center, at about x = 151.
        mult.setPosition(
                this.getWidth() / 2f + MainGame.viewWidth * 0.16444445f,
                this.getHeight() * 0.576f);
        Label multLabel = new Label(game.bundle.get("mult"), (Skin) game.fontHolder.skin, "small");
        multLabel.setAlignment(Align.center);
        multLabel.setWidth(mult.getWidth());
        multLabel.setPosition(mult.getX(), this.getHeight() * 0.6f);
        multiplierLabel = new Label("1", (Skin) game.fontHolder.skin, "big-digits");
        multiplierLabel.setAlignment(Align.center);
        multiplierLabel.setWidth(mult.getWidth());
        multiplierLabel.setPosition(mult.getX(), this.getHeight() * 0.72f);
        // coins group
        Actor coins = new Image(p);
        coins.setSize(MainGame.viewWidth * 0.21333332f, MainGame.viewWidth * 0.1102222f);
        coins.setPosition(
                this.getWidth() / 2f - MainGame.viewWidth * 0.37777779f,
                this.getHeight() * 0.576f);
        // This local has the same name as the field, so the field is reached through
        // this.coinsLabel in the lines that follow and when adding children.
        Label coinsLabel = new Label(game.bundle.get("coins"), (Skin) game.fontHolder.skin, "small");
        coinsLabel.setAlignment(Align.center);
        coinsLabel.setWidth(coins.getWidth());
        coinsLabel.setPosition(coins.getX(), this.getHeight() * 0.6f);
        // The coin value starts from the wallet's current count, while score and multiplier start
        // at the fixed text 0 and 1.
        this.coinsLabel = new Label("" + ((Wallet) game.adManager.wallet).getCoins(), (Skin) game.fontHolder.skin, "big-digits");
        this.coinsLabel.setAlignment(Align.center);
        this.coinsLabel.setWidth(coins.getWidth());
        this.coinsLabel.setPosition(coins.getX(), this.getHeight() * 0.72f);
        // chips group
        chipsIcon = new Image(((j0.K_2) game.fontHolder.assets).f("chips_bg"));
        chipsIcon.setSize(MainGame.viewWidth * 0.10243055f, MainGame.viewWidth * 0.10243055f);
        chipsIcon.setPosition(
                this.getWidth() / 2f + MainGame.viewWidth * 0.37866667f,
                this.getHeight() * 0.1f);
        chipsLabel = new Label("0", (Skin) game.fontHolder.skin);
        chipsLabel.setWidth(chipsIcon.getWidth());
        chipsLabel.setAlignment(Align.center);
        chipsLabel.setPosition(chipsIcon.getX(), this.getHeight() * 0.17f);
        // logo
        Actor logo = new Image(((j0.K_2) game.fontHolder.assets).f("logo_small"));
        logo.setSize(MainGame.viewWidth * 0.112847224f, MainGame.viewWidth * 0.112847224f);
        logo.setPosition(
                this.getWidth() / 2f - MainGame.viewWidth * 0.49244446f,
                this.getHeight() * 0.574f);
        // pause
        pauseButton = new ImageButton((Skin) game.fontHolder.skin, "pause");
        pauseButton.setSize(MainGame.viewWidth * 0.11022222f, MainGame.viewWidth * 0.11022222f);
        pauseButton.setPosition(
                this.getWidth() / 2f + MainGame.viewWidth * 0.37333333f,
                this.getHeight() * 0.576f);
        // cards
        cardsButton = new ImageButton((Skin) game.fontHolder.skin, "cards2");
        cardsButton.setSize(MainGame.viewWidth * 0.11022222f, MainGame.viewWidth * 0.11022222f);
        cardsButton.setPosition(
                this.getWidth() / 2f - MainGame.viewWidth * 0.48355556f,
                this.getHeight() * 0.1f);
        // Clicks on the cards button go to an ActionDispatcher with action 5 and the game
        // instance.
        cardsButton.addListener(new ActionDispatcher(5, game));
        // Children draw in insertion order, so the header goes first to stay behind everything,
        // and each value label is added after its panel so it draws on top.
        addActor(header);
        addActor(logo);
        addActor(scoreBoard);
        addActor(mult);
        addActor(coins);
        addActor(scoreLabel);
        addActor(pointsLabel);
        addActor(multiplierLabel);
        addActor(multLabel);
        addActor(this.coinsLabel);
        addActor(coinsLabel);
        addActor(pauseButton);
        addActor(cardsButton);
        // The group itself ignores touches while its children still receive them.
        setTouchable(Touchable.childrenOnly);
    }

    public void setScore(int score) {
        scoreLabel.setText("" + score);
    }

    public void setCardsButtonHidden(boolean hidden) {
        // Removing an already detached button does nothing. Re-adding puts the button at the end
        // of the child list, so after a hide and show it draws above the other children.
        if (hidden) {
            cardsButton.remove();
        } else {
            addActor(cardsButton);
        }
    }

    public void setMultiplier(int multiplier) {
        multiplierLabel.setText("" + multiplier);
    }
}
