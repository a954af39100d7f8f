/*
 * Runs the in-game screen: it builds a heads-up display of score, multiplier and coin boards sized
 * as fractions of screen height, plus a game field, a card holder and two buttons. It wires their
 * callbacks so that field events update the labels or raise the no-moves popup, and card changes
 * feed back into the field. show() stacks the actors in draw order, diverts a first launch into a
 * scripted tutorial, and otherwise resumes a saved game or prepares a new one. Input is installed
 * only once the gates finish opening. Pausing and game over both save the field and card holder
 * for the current mode and flush the preferences.
 */
package io.github.teldenia.hexchains.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import io.github.teldenia.hexchains.TutorialListener;
import io.github.teldenia.hexchains.domain.ActivateCardListener;
import io.github.teldenia.hexchains.domain.BuyCardMenu;
import io.github.teldenia.hexchains.domain.CardHolder;
import io.github.teldenia.hexchains.domain.CoinsAmountChangeListener;
import io.github.teldenia.hexchains.domain.GameField;
import io.github.teldenia.hexchains.domain.GameFieldStateListener;
import io.github.teldenia.hexchains.domain.GameMode;
import io.github.teldenia.hexchains.domain.GameOverMenu;
import io.github.teldenia.hexchains.domain.GameSound;
import io.github.teldenia.hexchains.domain.Gates;
import io.github.teldenia.hexchains.domain.PauseMenu;
import io.github.teldenia.hexchains.domain.cards.Card;

public class GameScreen extends BaseScreen implements CoinsAmountChangeListener {

    /**
     * A field initializer runs right after the superclass constructor returns, so `game` must
     * already be usable by then for this atlas lookup to work.
     */
    private Image background = new Image(game.getAssets().getAtlas().findRegion("background"));
    private Image gameFieldBackground;
    private Image hudBackground;
    private Image scoreBackground;
    /**
     * Package-private so that the tutorial parts and NoMovesPopup can reach the labels, field and
     * buttons directly.
     */
    Label scoreLabel;
    private Label pointsLabel;
    private Image comboBackground;
    private Label comboLabel;
    Label multiplierLabel;
    private Image coinsBackground;
    private Label coinsLabel;
    private final Label coinsValueLabel;
    private Image logo;
    private ImageButton pauseButton;
    GameField gameField;
    ImageButton buyCardsButton;
    Label chipsLeftLabel;
    Image instructionsBg;
    Label instructionsLabel;
    Label tapToContinue;
    /**
     * True only when a first launch forced the tutorial in place of a chosen mode, so the final
     * tutorial tap starts that mode rather than going back to the menu.
     */
    boolean startGameAfterTutorial = false;
    GameMode mode;
    /**
     * Holds the mode picked before a first launch turned it into TUTORIAL. It is read back only
     * when startGameAfterTutorial is true.
     */
    GameMode requestedMode;
    CardHolder cardHolder;
    private PauseMenu pauseMenu;
    private BuyCardMenu buyCardMenu;
    NoMovesPopup noMovesPopup;
    private GameOverMenu gameOverMenu;
    /**
     * Built in the constructor but handed to Gdx.input only from the gates' open callback in
     * show(), so nothing reacts to input while the gates animate.
     */
    InputProcessor ip;

    public GameScreen() {
        background.setScaling(Scaling.fill);
        background.setFillParent(true);

        gameFieldBackground = new Image(game.getAssets().getAtlas().findRegion("gf_bg"));
        // Every size and offset is a fraction of screen height, and only the horizontal centring
        // uses the width, so the layout scales with height and stays centred on wider screens.
        gameFieldBackground.setSize(screenHeight*0.5595703f, screenHeight*0.6166992f);
        gameFieldBackground.setPosition((screenWidth-gameFieldBackground.getWidth())/2, screenHeight*0.21679688f);

        NinePatch headerPatch = game.getAssets().getAtlas().createPatch("header");
        // Scales the nine-patch borders against a 2048-pixel-tall reference. On a 1024-pixel-tall
        // screen the factor is 0.5, so the borders draw at half their atlas size.
        headerPatch.scale(Gdx.graphics.getHeight()/2048f, Gdx.graphics.getHeight()/2048f);
        hudBackground = new Image(headerPatch);
        hudBackground.setTouchable(Touchable.disabled);
        hudBackground.setSize(Gdx.graphics.getHeight()*0.59472656f, Gdx.graphics.getHeight()*0.1586914f);
        hudBackground.setPosition((screenWidth-hudBackground.getWidth())/2, screenHeight-hudBackground.getHeight());

        // This one patch object, already scaled, backs the score, combo and coin boards alike.
        NinePatch scoreboardPatch = game.getAssets().getAtlas().createPatch("scoreboard");
        scoreboardPatch.scale(Gdx.graphics.getHeight()/2048f, Gdx.graphics.getHeight()/2048f);
        scoreBackground = new Image(scoreboardPatch);
        scoreBackground.setSize(Gdx.graphics.getHeight()*0.15f, Gdx.graphics.getHeight()*0.062f);
        // The score board spans the centre ± 0.075h. The combo board starts at centre + 0.0925h
        // and the coin board ends at centre − 0.0925h, leaving equal gaps of 0.0175h on each side.
        scoreBackground.setPosition(Gdx.graphics.getWidth()/2-scoreBackground.getWidth()/2, Gdx.graphics.getHeight()*0.933f);

        scoreLabel = new Label("0", game.getAssets().getSkin(), "big-digits");
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setWidth(scoreBackground.getWidth());
        // Each board holds two labels as wide as the board and centred: a big value at 0.955h
        // above a small caption at 0.937h.
        scoreLabel.setPosition(scoreBackground.getX(), Gdx.graphics.getHeight()*0.955f);

        pointsLabel = new Label(game.getBundle().get("points"), game.getAssets().getSkin(), "small");
        pointsLabel.setAlignment(Align.center);
        pointsLabel.setWidth(scoreBackground.getWidth());
        pointsLabel.setPosition(scoreBackground.getX(), Gdx.graphics.getHeight()*0.937f);

        comboBackground = new Image(scoreboardPatch);
        comboBackground.setSize(Gdx.graphics.getHeight()*0.1f, Gdx.graphics.getHeight()*0.062f);
        // The combo board starts at 0.0925h right of centre and is 0.1h wide, so it ends at centre
        // + 0.1925h, just short of the pause button at centre + 0.21h.
        comboBackground.setPosition(Gdx.graphics.getWidth()/2 + Gdx.graphics.getHeight()*0.0925f, Gdx.graphics.getHeight()*0.933f);

        comboLabel = new Label(game.getBundle().get("mult"), game.getAssets().getSkin(), "small");
        comboLabel.setAlignment(Align.center);
        comboLabel.setWidth(comboBackground.getWidth());
        comboLabel.setPosition(comboBackground.getX(), Gdx.graphics.getHeight()*0.937f);

        multiplierLabel = new Label("1", game.getAssets().getSkin(), "big-digits");
        multiplierLabel.setAlignment(Align.center);
        multiplierLabel.setWidth(comboBackground.getWidth());
        multiplierLabel.setPosition(comboBackground.getX(), Gdx.graphics.getHeight()*0.955f);

        coinsBackground = new Image(scoreboardPatch);
        coinsBackground.setSize(Gdx.graphics.getHeight()*0.12f, Gdx.graphics.getHeight()*0.062f);
        // The coin board starts at centre − 0.2125h and is 0.12h wide, so it ends at centre −
        // 0.0925h, mirroring the gap on the combo side.
        coinsBackground.setPosition(Gdx.graphics.getWidth()/2 - Gdx.graphics.getHeight()*0.2125f, Gdx.graphics.getHeight()*0.933f);

        coinsLabel = new Label(game.getBundle().get("coins"), game.getAssets().getSkin(), "small");
        coinsLabel.setAlignment(Align.center);
        coinsLabel.setWidth(coinsBackground.getWidth());
        coinsLabel.setPosition(coinsBackground.getX(), Gdx.graphics.getHeight()*0.937f);

        // Starts from the store's current total. Later changes arrive through coinsAmountChanged
        // once the registration below is in place.
        coinsValueLabel = new Label(game.getStoreSystem().getCoins() + "", game.getAssets().getSkin(), "big-digits");
        coinsValueLabel.setAlignment(Align.center);
        coinsValueLabel.setWidth(coinsBackground.getWidth());
        coinsValueLabel.setPosition(coinsBackground.getX(), Gdx.graphics.getHeight()*0.955f);

        game.getStoreSystem().addCoinsAmountChangeListener(this);

        logo = new Image(game.getAssets().getAtlas().findRegion("logo_small"));
        logo.setSize(screenHeight*0.06347656f, screenHeight*0.06347656f);
        // The logo ends at centre − 0.2135h, just left of the coin board's start at centre −
        // 0.2125h.
        logo.setPosition(Gdx.graphics.getWidth()/2-Gdx.graphics.getHeight()*0.277f, Gdx.graphics.getHeight()*0.932f);

        pauseButton = new ImageButton(game.getAssets().getSkin(), "pause");
        pauseButton.setSize(Gdx.graphics.getHeight()*0.062f, Gdx.graphics.getHeight()*0.062f);
        pauseButton.setPosition(Gdx.graphics.getWidth()/2 + Gdx.graphics.getHeight()*0.21f, Gdx.graphics.getHeight()*0.933f);
        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // Reuses the lifecycle pause(), so a tap shows the pause menu and also saves and
                // flushes the game, just like the back key.
                pause();
            }
        });

        // The card holder comes from the domain object manager and is not created here; the field
        // is given the same instance.
        cardHolder = game.getDomainObjectManager().getCardHolder();
        gameField = new GameField();
        gameField.setCardHolder(cardHolder);
        gameField.setSize(screenHeight*0.55859375f, screenHeight*0.71265f);
        gameField.setPosition((screenWidth-gameField.getWidth())/2, screenHeight*0.21679688f);
        // The listener reads the label fields when it is called, not when it is created. So
        // chipsLeftLabel, which is assigned further down, must exist before the field first
        // reports a chips-left count.
        gameField.setStateListener(new GameFieldStateListener() {
            @Override
            public void scoreChanged(int score) {
                scoreLabel.setText(Integer.toString(score));
            }

            @Override
            public void multiplierChanged(int multiplier) {
                multiplierLabel.setText(String.valueOf(multiplier));
            }

            @Override
            public void chipsLeftCountChanged(int count) {
                chipsLeftLabel.setText(game.getBundle().format("chips_left", count));
            }

            @Override
            public void noMoves() {
                showNoMovesPopup();
            }
        });
        cardHolder.setActivateListener(new ActivateCardListener() {
            @Override
            public void onCardActivated(Card card) {
                game.getSoundManager().play(GameSound.CARD);

                // Activating a card can change the board, so a no-moves popup still on screen is
                // animated away before the field applies the card.
                if(noMovesPopup!=null && noMovesPopup.hasParent()) {
                    noMovesPopup.hide();
                }
                gameField.onCardActivated(card);
            }

            @Override
            public void onCardDeactivated(Card card) {
                // The field is told about every deactivation. Only a non-null card plays a sound
                // and re-runs the no-moves check on the board now that the card no longer applies.
                gameField.onCardDeactivated(card);
                if(card!=null) {
                    game.getSoundManager().play(GameSound.CARD);
                    gameField.checkNoMoves();
                }
            }
        });
        cardHolder.setSize(Gdx.graphics.getHeight()*0.42f, Gdx.graphics.getHeight()*0.18f);
        // The holder's left edge sits at centre − 0.14h and it is 0.42h wide, so it runs to centre
        // + 0.28h. This leaves room on the left for the buy button, which starts at centre −
        // 0.28h.
        cardHolder.setPosition(Gdx.graphics.getWidth()/2 - Gdx.graphics.getHeight()*0.14f, 0f);

        buyCardsButton = new ImageButton(game.getAssets().getSkin(), "cards");
        buyCardsButton.setSize(screenHeight/8, screenHeight/8);
        buyCardsButton.setPosition(screenWidth/2 - screenHeight*0.28f, screenHeight*0.02f);
        buyCardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                showBuyCardMenu();
            }
        });

        chipsLeftLabel = new Label("0", game.getAssets().getSkin());
        chipsLeftLabel.setWidth(Gdx.graphics.getWidth());
        chipsLeftLabel.setAlignment(Align.center);
        chipsLeftLabel.setPosition(0f, Gdx.graphics.getHeight()*0.17f);

        // The stage gets each event first. The adapter behind it reports every key as handled and
        // pauses on BACK or ESCAPE, so those keys end up in pause() on both mobile and desktop.
        ip = new InputMultiplexer(stage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    pause();
                }
                return true;
            }
        });
    }

    /**
     * Creates the purchase menu on first use and reuses it afterwards. Each opening passes the
     * holder's current purchased-card count, and each purchase is reported back to the holder.
     */
    final void showBuyCardMenu() {
        if(buyCardMenu==null) {
            buyCardMenu = new BuyCardMenu();
            buyCardMenu.setCardPurchaseListener(new BuyCardMenu.CardPurchaseListener() {
                @Override
                public void onCardPurchased() {
                    cardHolder.cardPurchased();
                }
            });
        }
        buyCardMenu.show(cardHolder.getPurchasedCardsCount());
    }

    /**
     * A single popup is built lazily and kept; later calls just re-run its show animation.
     */
    final void showNoMovesPopup() {
        if(noMovesPopup==null) {
            noMovesPopup = new NoMovesPopup(GameScreen.this);
        }
        noMovesPopup.show();
    }

    /**
     * The pause menu is not shown while the game-over menu is on the stage. The boolean tells the
     * menu whether the tutorial is running.
     */
    private void showPauseMenu() {
        if(pauseMenu==null) {
            pauseMenu = new PauseMenu();
            pauseMenu.setRestartListener(new PauseMenu.RestartListener() {
                @Override
                public void onRestart() {
                    restartGame();
                }
            });
        }
        if((gameOverMenu==null || !gameOverMenu.hasParent())) {
            pauseMenu.show(mode==GameMode.TUTORIAL);
        }
    }

    /**
     * Submits the score, fills the summary, and credits the round's coins to the store before
     * saving the field and holder for this mode. The flush follows both saves so that the two are
     * written together. The menu's play button prepares a new game in the same mode.
     */
    final void showGameOverMenu() {
        if(gameOverMenu==null) {
            gameOverMenu = new GameOverMenu();
            gameOverMenu.setPlayListener(new GameOverMenu.PlayListener() {
                @Override
                public void onPlay() {
                    startNewGame();
                }
            });
        }

        game.getGameServices().submitScore(mode, gameField.getScore());
        gameOverMenu.setData(gameField.getScore(), gameField.getMatches(), gameField.getMaxChain(), gameField.getMaxChip(),
                gameField.getMaxMultiplier(), gameField.getCoins(), mode);
        game.getStoreSystem().addCoins(gameField.getCoins());

        gameField.saveState(mode, game.getPreferences());
        cardHolder.saveState(mode, game.getPreferences());
        game.getPreferences().flush();

        gameOverMenu.show();
    }

    /**
     * Unlike startNewGame, this also removes any no-moves popup straight away, because a restart
     * can come from the pause menu while the popup is up.
     */
    final void restartGame() {
        if(noMovesPopup!=null && noMovesPopup.hasParent()) {
            noMovesPopup.remove();
        }
        gameField.prepare(mode);
        cardHolder.prepare();
    }

    @Override
    public void show() {
        // A popup left over from the previous visit is removed first, because the screen may be
        // shown again with the same instance.
        super.show();
        if(noMovesPopup!=null && noMovesPopup.hasParent()) {
            noMovesPopup.remove();
        }
        // The order of addActor calls sets the draw order: the background first, then the field,
        // then the HUD on top. The card holder is added later, and the gates last so that they
        // cover everything.
        gameField.update();
        cardHolder.update();
        stage.addActor(background);
        stage.addActor(gameFieldBackground);
        stage.addActor(gameField);
        stage.addActor(hudBackground);
        stage.addActor(logo);
        stage.addActor(scoreBackground);
        stage.addActor(comboBackground);
        stage.addActor(scoreLabel);
        stage.addActor(comboLabel);
        stage.addActor(pointsLabel);
        stage.addActor(multiplierLabel);
        stage.addActor(coinsBackground);
        stage.addActor(coinsValueLabel);
        stage.addActor(coinsLabel);
        stage.addActor(pauseButton);
        stage.addActor(buyCardsButton);


        // On first launch the tutorial is forced once. For example, a first launch in SHORT stores
        // SHORT in requestedMode, sets startGameAfterTutorial, and switches mode to TUTORIAL.
        // Choosing the tutorial itself leaves the flag false, so its end returns to the menu.
        startGameAfterTutorial = false;
        if(game.getPreferences().getBoolean("FIRST_LAUNCH", true)) {
            if(mode==GameMode.TUTORIAL) {
                startGameAfterTutorial = false;
            } else {
                requestedMode = mode;
                startGameAfterTutorial = true;
            }

            mode = GameMode.TUTORIAL;
            // The flag is cleared and flushed at once, so the tutorial is forced only on this
            // launch even if the app is closed during it.
            game.getPreferences().putBoolean("FIRST_LAUNCH", false);
            game.getPreferences().flush();
        }
        // Because mode was already replaced by TUTORIAL above, a first launch skips this label
        // here. The end of the tutorial adds it for SHORT.
        if(mode==GameMode.SHORT) {
            stage.addActor(chipsLeftLabel);
        }
        stage.addActor(cardHolder);

        // Outside the tutorial, a saved game for this mode is resumed if one can be loaded;
        // otherwise both the field and the card holder are freshly prepared.
        if(mode==GameMode.TUTORIAL) {
            startTutorial();
        } else if(!loadGame()) {
            startNewGame();
        }
        Gates gates = game.getDomainObjectManager().getGates();
        gates.open(new Runnable() {
            @Override
            public void run() {
                Gdx.input.setInputProcessor(ip);
            }
        });
        stage.addActor(gates);
    }

    /**
     * The && short-circuits, so the holder is loaded only after the field loads. The result is
     * true only if both load, and on false the caller prepares both anew. The no-moves check runs
     * after a load because a restored board may already be stuck.
     */
    final boolean loadGame() {
        boolean loaded = false;
        if(gameField.loadState(mode, game.getPreferences()) &&
                cardHolder.loadState(mode, game.getPreferences())) {
            gameField.checkNoMoves();
            loaded = true;
        }
        return loaded;
    }

    final void startNewGame() {
        gameField.prepare(mode);
        cardHolder.prepare();
    }

    /**
     * Must be called before show(), which reads the mode to choose the tutorial, SHORT's extra
     * label, and the save slot.
     */
    public void setMode(GameMode mode) {
        this.mode = mode;
    }

    /**
     * Runs from the pause button, the back and escape keys, and the app lifecycle. Each time it
     * shows the menu (unless the game-over menu is up) and saves and flushes the current mode's
     * state.
     */
    @Override
    public void pause() {
        super.pause();
        showPauseMenu();
        gameField.saveState(mode, game.getPreferences());
        cardHolder.saveState(mode, game.getPreferences());
        game.getPreferences().flush();
    }

    @Override
    public void coinsAmountChanged() {
        coinsValueLabel.setText(game.getStoreSystem().getCoins() + "");
    }

    /**
     * Builds new overlay actors on every tutorial start. The shade is a full-width band 0.2h tall
     * at 0.55h, and the instruction text wraps at the field's width. tapToContinue is not added
     * yet; each part adds it to game.getStage() after a match.
     */
    private void startTutorial() {
        instructionsBg = new Image(game.getAssets().getAtlas().findRegion("shade"));
        instructionsBg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.2f);
        instructionsBg.setPosition(0f, Gdx.graphics.getHeight() * 0.55f);
        tapToContinue = new Label(game.getBundle().get("tap_to_cont"), game.getAssets().getSkin());
        tapToContinue.setAlignment(Align.center);
        tapToContinue.setWidth(gameField.getWidth());
        tapToContinue.setPosition(gameField.getX(), Gdx.graphics.getHeight() * 0.15f);
        tapToContinue.setTouchable(Touchable.disabled);
        instructionsLabel = new Label("0", game.getAssets().getSkin());
        instructionsLabel.setAlignment(Align.center);
        instructionsLabel.setWrap(true);
        instructionsLabel.setWidth(gameField.getWidth());
        instructionsLabel.setPosition(gameField.getX(), Gdx.graphics.getHeight() * 0.63f);
        instructionsLabel.setTouchable(Touchable.disabled);
        stage.addActor(instructionsBg);
        stage.addActor(instructionsLabel);
        startTutorialPart1();
    }

    private void startTutorialPart1() {
        // The card holder and buy button are taken off so that the first lesson involves only the
        // board. Part 5 puts the holder back, and the post-tutorial start restores the button.
        cardHolder.remove();
        buyCardsButton.remove();
        gameField.reset();
        scoreLabel.setText("0");
        multiplierLabel.setText("1");

        gameField.addChipToGrid(1, 2, 5);
        gameField.addChipToGrid(1, 3, 5);
        gameField.addChipToGrid(1, 4, 5);
        gameField.addChipToGrid(1, 3, 6);
        instructionsLabel.setText(game.getBundle().get("tut1"));
        // Each part follows the same pattern. On the awaited match, the text fades, the shade
        // grows to full screen over 0.5s, and after a 0.5s delay the tap hint and next text fade
        // in. A click listener on the shade then starts the following part.
        gameField.setTutorialListener(new TutorialListener() {
            @Override
            public void onMatch() {
                instructionsLabel.addAction(Actions.fadeOut(0.3f));
                instructionsBg.addAction(Actions.sequence(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0.5f),
                        Actions.moveTo(0f, 0f, 0.5f))));
                // The hint's alpha is set to 0 before it is added so the fadeIn starts from
                // invisible instead of flashing in fully opaque.
                tapToContinue.setColor(1f, 1f, 1f, 0f);
                game.getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.getStage().addActor(tapToContinue);
                        tapToContinue.addAction(Actions.fadeIn(0.3f));
                        instructionsLabel.setText(game.getBundle().get("tut2"));
                        instructionsLabel.addAction(Actions.fadeIn(0.3f));
                        instructionsBg.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
                                game.getSoundManager().play(GameSound.CLICK);
                                startTutorialPart2();
							}
						});
                    }
                })));
            }
        });
    }

    final void startTutorialPart2() {
        gameField.reset();
        scoreLabel.setText("0");
        multiplierLabel.setText("1");
        // The previous part's click listener is dropped first; otherwise a second tap on the shade
        // would start this part again.
        instructionsBg.clearListeners();

        gameField.addChipToGrid(3, 2, 5);
        gameField.addChipToGrid(3, 3, 5);
        gameField.addChipToGrid(3, 4, 5);
        gameField.addChipToGrid(3, 3, 6);
        gameField.addChipToGrid(1, 0, 3);
        gameField.addChipToGrid(2, 0, 4);
        gameField.addChipToGrid(2, 0, 5);
        gameField.addChipToGrid(4, 6, 3);
        gameField.addChipToGrid(4, 6, 4);
        gameField.addChipToGrid(4, 6, 5);
        gameField.addChipToGrid(0, 1, 4);
        gameField.addChipToGrid(0, 2, 4);
        gameField.addChipToGrid(0, 3, 4);
        gameField.addChipToGrid(0, 4, 4);
        gameField.addChipToGrid(0, 5, 4);
        gameField.setTutorialListener(new TutorialListener() {
            @Override
            public void onMatch() {
                instructionsLabel.addAction(Actions.fadeOut(0.3f));
                instructionsBg.addAction(Actions.sequence(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0.5f),
                        Actions.moveTo(0f, 0f, 0.5f))));
                tapToContinue.setColor(1f, 1f, 1f, 0f);
                game.getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.getStage().addActor(tapToContinue);
                        tapToContinue.addAction(Actions.fadeIn(0.3f));
                        instructionsLabel.setText(game.getBundle().get("tut4"));
                        instructionsLabel.addAction(Actions.fadeIn(0.3f));
                        instructionsBg.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                game.getSoundManager().play(GameSound.CLICK);
                                startTutorialPart3();
                            }
                        });
                    }
                })));
            }
        });
        // The hint fades and detaches, and the shade shrinks back over 0.5s to its 0.2h band at
        // 0.55h, while the text swaps only after it has faded out.
        tapToContinue.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
        instructionsBg.addAction(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()*0.2f, 0.5f),
                Actions.moveTo(0f, Gdx.graphics.getHeight()*0.55f, 0.5f)));
        instructionsLabel.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                instructionsLabel.setText(game.getBundle().get("tut3"));
                instructionsLabel.addAction(Actions.fadeIn(0.3f));
            }
        })));
    }

    final void startTutorialPart3() {
        gameField.reset();
        scoreLabel.setText("0");
        multiplierLabel.setText("1");
        instructionsBg.clearListeners();

        gameField.addChipToGrid(1, 2, 5);
        gameField.addChipToGrid(1, 4, 5);
        // Alongside this step's two chips, the field is set with setMaxChipNumber(1).
        gameField.setMaxChipNumber(1);
        gameField.setTutorialListener(new TutorialListener() {
            @Override
            public void onMatch() {
                instructionsLabel.addAction(Actions.fadeOut(0.3f));
                instructionsBg.addAction(Actions.sequence(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0.5f),
                        Actions.moveTo(0f, 0f, 0.5f))));
                tapToContinue.setColor(1f, 1f, 1f, 0f);
                game.getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.getStage().addActor(tapToContinue);
                        tapToContinue.addAction(Actions.fadeIn(0.3f));
                        instructionsLabel.setText(game.getBundle().get("tut6"));
                        instructionsLabel.addAction(Actions.fadeIn(0.3f));
                        instructionsBg.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                game.getSoundManager().play(GameSound.CLICK);
                                startTutorialPart4();
                            }
                        });
                    }
                })));
            }
        });
        tapToContinue.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
        instructionsBg.addAction(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()*0.2f, 0.5f),
                Actions.moveTo(0f, Gdx.graphics.getHeight()*0.55f, 0.5f)));
        instructionsLabel.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                instructionsLabel.setText(game.getBundle().get("tut5"));
                instructionsLabel.addAction(Actions.fadeIn(0.3f));
            }
        })));
    }

    final void startTutorialPart4() {
        gameField.reset();
        scoreLabel.setText("0");
        multiplierLabel.setText("1");
        instructionsBg.clearListeners();

        gameField.addChipToGrid(1, 1, 6);
        gameField.addChipToGrid(1, 2, 5);
        gameField.addChipToGrid(1, 3, 6);
        gameField.addChipToGrid(1, 4, 5);
        gameField.addChipToGrid(2, 1, 5);
        gameField.addChipToGrid(2, 2, 4);
        gameField.addChipToGrid(2, 3, 5);
        gameField.setTutorialListener(new TutorialListener() {
            // The counter lives in this listener instance, so each run of part 4 starts again from
            // zero. The next part is armed only on the second match.
            private int matchesCount = 0;

            @Override
            public void onMatch() {
                matchesCount++;
                if(matchesCount>=2) {
                    instructionsLabel.addAction(Actions.fadeOut(0.3f));
                    instructionsBg.addAction(Actions.sequence(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0.5f),
                            Actions.moveTo(0f, 0f, 0.5f))));
                    tapToContinue.setColor(1f, 1f, 1f, 0f);
                    game.getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            game.getStage().addActor(tapToContinue);
                            tapToContinue.addAction(Actions.fadeIn(0.3f));
                            instructionsLabel.setText(game.getBundle().get("tut8"));
                            instructionsLabel.addAction(Actions.fadeIn(0.3f));
                            instructionsBg.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    game.getSoundManager().play(GameSound.CLICK);
                                    startTutorialPart5();
                                }
                            });
                        }
                    })));
                }
            }
        });
        tapToContinue.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
        instructionsBg.addAction(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()*0.2f, 0.5f),
                Actions.moveTo(0f, Gdx.graphics.getHeight()*0.55f, 0.5f)));
        instructionsLabel.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                instructionsLabel.setText(game.getBundle().get("tut7"));
                instructionsLabel.addAction(Actions.fadeIn(0.3f));
            }
        })));
    }

    final void startTutorialPart5() {
        gameField.reset();
        cardHolder.reset();
        scoreLabel.setText("0");
        multiplierLabel.setText("1");
        instructionsBg.clearListeners();
        // The card holder returns for the card lesson. The shade, text and hint are then moved to
        // the front so that they still draw above the newly added holder.
        stage.addActor(cardHolder);
        instructionsBg.toFront();
        instructionsLabel.toFront();
        tapToContinue.toFront();

        gameField.addChipToGrid(1, 0, 3);
        gameField.addChipToGrid(1, 1, 4);
        gameField.addChipToGrid(1, 1, 5);
        gameField.addChipToGrid(1, 2, 5);
        gameField.addChipToGrid(2, 0, 4);
        gameField.addChipToGrid(2, 0, 5);
        gameField.addChipToGrid(2, 1, 6);
        gameField.addChipToGrid(2, 1, 0);
        gameField.addChipToGrid(2, 3, 0);
        gameField.addChipToGrid(2, 5, 0);
        gameField.addChipToGrid(3, 6, 4);
        gameField.addChipToGrid(3, 6, 5);
        gameField.addChipToGrid(3, 5, 6);
        gameField.addChipToGrid(3, 3, 4);
        gameField.addChipToGrid(2, 4, 4);
        gameField.setTutorialListener(new TutorialListener() {
            private int matchesCount = 0;

            @Override
            public void onMatch() {
                matchesCount++;
                // After two matches the listener replaces itself. The text changes, and the next
                // match ends the tutorial.
                if(matchesCount>=2) {
                    instructionsLabel.addAction(Actions.fadeOut(0.3f));
                    game.getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            instructionsLabel.setText(game.getBundle().get("tut10"));
                            instructionsLabel.addAction(Actions.fadeIn(0.3f));
                        }
                    })));
                    gameField.setTutorialListener(new TutorialListener() {
                        @Override
                        public void onMatch() {
                            instructionsLabel.addAction(Actions.fadeOut(0.3f));
                            instructionsBg.addAction(Actions.sequence(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0.5f),
                                    Actions.moveTo(0f, 0f, 0.5f))));
                            tapToContinue.setColor(1f, 1f, 1f, 0f);
                            game.getStage().addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    game.getStage().addActor(tapToContinue);
                                    tapToContinue.addAction(Actions.fadeIn(0.3f));
                                    instructionsLabel.setText(game.getBundle().get("tut11"));
                                    instructionsLabel.addAction(Actions.fadeIn(0.3f));
                                    // The achievement is recorded when the last instruction
                                    // appears, whether the tutorial leads into a game or back to
                                    // the menu.
                                    game.getAchievementsManager().tutorPassed();
                                }
                            })));
                            // This listener is attached as soon as the final match happens, not
                            // after the 0.5s delay, so a tap can end the tutorial while the
                            // closing text is still fading in.
                            instructionsBg.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    // Starting the game clears the shade's listeners and fades out
                                    // all three overlays. It restores the requested mode along
                                    // with the buy button, and the chips label for SHORT. It then
                                    // resumes a save for that mode or prepares a new game.
                                    if(startGameAfterTutorial) {
                                        instructionsBg.clearListeners();
                                        tapToContinue.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
                                        instructionsLabel.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
                                        instructionsBg.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
                                        mode = requestedMode;
                                        stage.addActor(buyCardsButton);
                                        if(mode==GameMode.SHORT) {
                                            stage.addActor(chipsLeftLabel);
                                        }
                                        if(!loadGame()) {
                                            startNewGame();
                                        }
                                    } else {
                                        game.getSoundManager().play(GameSound.CLICK);
                                        // Without a pending game, the gates close and the menu
                                        // screen is shown once closing ends.
                                        Gates gates = game.getDomainObjectManager().getGates();
                                        gates.close( new Runnable() {
                                            @Override
                                            public void run() {
                                                game.showMenuScreen(true, false);
                                            }
                                        });
                                        game.getStage().addActor(gates);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        tapToContinue.clearListeners();
        tapToContinue.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
        instructionsBg.addAction(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()*0.2f, 0.5f),
                Actions.moveTo(0f, Gdx.graphics.getHeight()*0.55f, 0.5f)));
        instructionsLabel.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                instructionsLabel.setText(game.getBundle().get("tut9"));
                instructionsLabel.addAction(Actions.fadeIn(0.3f));
            }
        })));
    }
}
