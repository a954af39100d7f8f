/*
 * Builds the upgrades shop screen: a full-screen background, a vertically scrolling column of
 * seven UpgradeItem rows, and a HUD strip with the coin balance and a close button. The
 * constructor creates every actor and sizes it from the screen height, using the width only to
 * centre things. show() then adds the actors to the game stage from back to front and plays the
 * gates opening animation. The screen registers with the store system so that any change in coins
 * redraws the balance. Leaving by the close button or by BACK or F1 clears input, closes the gates
 * and then shows the menu screen.
 */
package io.github.teldenia.hexchains.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.CoinsAmountChangeListener;
import io.github.teldenia.hexchains.domain.GameSound;
import io.github.teldenia.hexchains.domain.Gates;
import io.github.teldenia.hexchains.domain.PurchasableItem;
import io.github.teldenia.hexchains.domain.UpgradeItem;

public class UpgradesScreen extends BaseScreen implements CoinsAmountChangeListener {

    /**
     * Taken from the running application listener; every asset, sound, store and stage used here
     * comes through it.
     */
    final HexChains game;
    private Image background;
    private final Image hudBackground;
    private final Label coinsLabel;
    private final Image coin;
    private final ImageButton closeButton;
    private final UpgradeItem cardErase;
    private final UpgradeItem cardAdd2;
    private final UpgradeItem cardMatch;
    private final ScrollPane scrollPane;
    /**
     * Built at the end of the constructor. The stage gets each event first, and the key handler
     * sees only what the stage leaves.
     */
    InputProcessor ip;

    public UpgradesScreen() {
        game = (HexChains) Gdx.app.getApplicationListener();
        background = new Image(game.getAssets().getAtlas().findRegion("background"));
        background.setScaling(Scaling.fill);
        background.setFillParent(true);

        hudBackground = new Image(game.getAssets().getSkin().getPatch("popup_bg"));
        // Sizes are fractions of the screen height. For example, a height of 1000 gives a 594x140
        // strip at y 919.
        hudBackground.setSize(Gdx.graphics.getHeight() * 0.594f, Gdx.graphics.getHeight() * 0.14f);
        hudBackground.setPosition(
                Gdx.graphics.getWidth() / 2 - hudBackground.getWidth() / 2,
                Gdx.graphics.getHeight() * 0.919f);

        coinsLabel = new Label("0", game.getAssets().getSkin(), "big");
        coinsLabel.pack();
        coin = new Image(game.getAssets().getAtlas().findRegion("coin"));
        coin.setSize(Gdx.graphics.getHeight() * 0.036f, Gdx.graphics.getHeight() * 0.036f);

        // Centres the label and coin together as one group. With width 720, coin 36 and label 60,
        // the label starts at 360 - 48 = 312 and the coin at 372.
        coinsLabel.setPosition(
                Gdx.graphics.getWidth() / 2 - (coin.getWidth() + coinsLabel.getWidth()) / 2,
                Gdx.graphics.getHeight() * 0.934f);
        coin.setPosition(coinsLabel.getRight(), Gdx.graphics.getHeight() * 0.9467f);

        closeButton = new ImageButton(game.getAssets().getSkin(), "close");
        closeButton.setSize(Gdx.graphics.getHeight() * 0.062f, Gdx.graphics.getHeight() * 0.062f);
        closeButton.setPosition(Gdx.graphics.getWidth() / 2 + Gdx.graphics.getHeight() * 0.210f,
                Gdx.graphics.getHeight() * 0.933f);
        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // With input cleared, no further clicks or keys are handled while the gates close,
                // so the move to the menu is only started once.
                Gdx.input.setInputProcessor(null);
                Gates gates = game.getDomainObjectManager().getGates();
                // The gates go on the game stage after this screen's actors so the closing
                // animation is drawn on top of them.
                game.getStage().addActor(gates);
                gates.close(new Runnable() {
                    public void run() {
                        game.showMenuScreen(true, false);
                    }
                });
            }
        });

        // Items
        Table table = new Table();
        cardErase = new UpgradeItem("card_erase", "card_erase",
                "erase_descr", PurchasableItem.CARD_ERASE);
        cardAdd2 = new UpgradeItem("card_add2", "card_add2",
                "add2_descr", PurchasableItem.CARD_ADD2);
        cardMatch = new UpgradeItem("card_match_all", "card_match",
                "match_descr", PurchasableItem.CARD_MATCH);
        UpgradeItem fourCards = new UpgradeItem("four_cards", "four_cards",
            "four_cards_descr", PurchasableItem.FOUR_CARDS);
        UpgradeItem add6 = new UpgradeItem("add6", "add_6_chips",
                "add_6_chips_descr", PurchasableItem.SHORT_ADD_6);
        UpgradeItem add12 = new UpgradeItem("add12", "add_12_chips",
                "add_12_chips_descr", PurchasableItem.SHORT_ADD_12);
        UpgradeItem add24 = new UpgradeItem("add24", "add_24_chips",
                "add_24_chips_descr", PurchasableItem.SHORT_ADD_24);
        // Rows are added in this order, which is their top-to-bottom order in the list.
        table.add(cardErase).row();
        table.add(cardAdd2).row();
        table.add(cardMatch).row();
        table.add(fourCards).row();
        table.add(add6).row();
        table.add(add12).row();
        table.add(add24).row();

        scrollPane = new ScrollPane(table, game.getAssets().getSkin());
        // Only horizontal scrolling is disabled; the list still scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        // The pane reaches 0.925 of the height, past the HUD's 0.919 start. The HUD is added after
        // it in show() and so is drawn over that edge.
        scrollPane.setSize(Gdx.graphics.getHeight() * 0.56f, Gdx.graphics.getHeight() * 0.925f);
        scrollPane.setPosition(Gdx.graphics.getWidth() / 2 - scrollPane.getWidth() / 2, 0);

        // From here the store system calls coinsAmountChanged() whenever the coin count changes.
        game.getStoreSystem().addCoinsAmountChangeListener(this);

        ip = new InputMultiplexer(stage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // BACK and F1 leave the screen the same way as the close button.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.F1) {
                    Gdx.input.setInputProcessor(null);
                    Gates gates = game.getDomainObjectManager().getGates();
                    game.getStage().addActor(gates);
                    gates.close(new Runnable() {
                        public void run() {
                            game.showMenuScreen(true, false);
                        }
                    });
                }
                // Returns true for every key, so any key that reaches this handler is consumed,
                // not only BACK and F1.
                return true;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Input is set here and set again in the gates open callback below.
        Gdx.input.setInputProcessor(ip);

        updateCoins();

        // Only the three card items are refreshed on each show; the other four rows keep the state
        // they were built with.
        cardErase.updateState();
        cardAdd2.updateState();
        cardMatch.updateState();

        // The order of addActor calls sets the draw order: background first, then the list, then
        // the HUD above both.
        game.getStage().addActor(background);

        game.getStage().addActor(scrollPane);

        game.getStage().addActor(hudBackground);
        game.getStage().addActor(coinsLabel);
        game.getStage().addActor(coin);
        game.getStage().addActor(closeButton);

        Gates gates = game.getDomainObjectManager().getGates();
        gates.open(new Runnable() {
            public void run() {
                Gdx.input.setInputProcessor(ip);
            }
        });
        // These gates go on this screen's own stage, which is added last, so they cover the screen
        // until they open.
        stage.addActor(gates);
    }

    private void updateCoins() {
        // pack() resizes the label to fit the new text before it is centred again, so a longer
        // number stays centred with the coin.
        coinsLabel.setText("" + game.getStoreSystem().getCoins());
        coinsLabel.pack();
        coinsLabel.setPosition(
                Gdx.graphics.getWidth() / 2 - (coin.getWidth() + coinsLabel.getWidth()) / 2,
                Gdx.graphics.getHeight() * 0.934f);
        coin.setPosition(coinsLabel.getRight(), Gdx.graphics.getHeight() * 0.9467f);
    }

    public void coinsAmountChanged() {
        updateCoins();
    }

}
