/*
 * Builds the main menu, where the player starts an unlimited, short or tutorial game, opens
 * upgrades or the coin store, toggles sound, or opens leaderboards and achievements. Widgets are
 * created and laid out once in the constructor, with every size and position taken from the screen
 * height and width, and show adds them to the stage on each display. Buttons that leave the menu
 * first switch off input and close the shared gates, changing screen only when the closing
 * finishes. Calling withGates before show decides whether the menu opens the gates before input is
 * turned back on.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

import io.github.teldenia.hexchains.domain.GameMode;
import io.github.teldenia.hexchains.domain.GameSound;
import io.github.teldenia.hexchains.domain.Gates;

public class MenuScreen extends BaseScreen {

    // Decorations
    private final Image background = new Image(game.getAssets().getAtlas().findRegion("background"));

    // Logo
    private final Image logo;

    // Buttons
    private final TextButton unlimitedButton;
    private final TextButton shortButton;
    private final TextButton upgradesButton;
    private final TextButton storeButton;
    private final ImageButton helpButton;
    private final ImageButton soundButton;
    private final ImageButton leaderboardsButton;
    private final ImageButton achievementsButton;

    // Will the gates be displayed?
    private boolean showGates;

    // Input
    InputProcessor ip;

    public MenuScreen() {

        super();

        // Setup the background
        background.setScaling(Scaling.fill);
        background.setFillParent(true);

        // Setup the logo
        logo = new Image(game.getAssets().getAtlas().findRegion("logo"));
        // The logo is sized from screen height only, so it keeps the same proportions on any
        // screen width; at 0.77 height its top edge reaches 0.97 of the screen.
        logo.setSize(screenHeight * 0.5498047f, screenHeight * 0.20019531f);
        logo.setPosition(screenWidth / 2 - logo.getWidth()/2, screenHeight * 0.77f);

        unlimitedButton = new TextButton(game.getBundle().get("unlim"), game.getAssets().getSkin(), "blue");
        shortButton = new TextButton(game.getBundle().get("short"), game.getAssets().getSkin(), "green");
        upgradesButton = new TextButton(game.getBundle().get("upgrades"), game.getAssets().getSkin(), "orange");
        storeButton = new TextButton(game.getBundle().get("store"), game.getAssets().getSkin(), "red");

        helpButton = new ImageButton(game.getAssets().getSkin(), "help");
        soundButton = new ImageButton(game.getAssets().getSkin(), "sound");
        leaderboardsButton = new ImageButton(game.getAssets().getSkin(), "leaderboards");
        achievementsButton = new ImageButton(game.getAssets().getSkin(), "achievements");

        // Setup the buttons
        unlimitedButton.setSize(screenHeight * 0.4f, screenHeight * 0.11f);
        shortButton.setSize(screenHeight * 0.4f, screenHeight * 0.11f);
        upgradesButton.setSize(screenHeight * 0.4f, screenHeight * 0.11f);
        storeButton.setSize(screenHeight * 0.4f, screenHeight * 0.11f);

        helpButton.setSize(screenHeight / 8, screenHeight / 8);
        soundButton.setSize(screenHeight / 8, screenHeight / 8);
        leaderboardsButton.setSize(screenHeight / 8, screenHeight / 8);
        achievementsButton.setSize(screenHeight / 8, screenHeight / 8);

        // Position the buttons
        unlimitedButton.setPosition(screenWidth / 2 - unlimitedButton.getWidth()/2, screenHeight * 0.62f);
        shortButton.setPosition(screenWidth / 2 - shortButton.getWidth()/2, screenHeight * 0.48f);
        upgradesButton.setPosition(screenWidth / 2 - upgradesButton.getWidth()/2, screenHeight * 0.34f);
        storeButton.setPosition(screenWidth / 2 - storeButton.getWidth()/2, screenHeight * 0.20f);

        // The four icon buttons share helpButton's width, since all are screenHeight / 8 squares;
        // at a height of 800 each is 100 wide, and the row runs from the center minus 200 to the
        // center plus 200.
        helpButton.setPosition(screenWidth / 2 - helpButton.getWidth() * 2f, screenHeight*0.02f);
        soundButton.setPosition(screenWidth / 2 - helpButton.getWidth(), screenHeight*0.02f);
        leaderboardsButton.setPosition(screenWidth / 2, screenHeight * 0.02f);
        achievementsButton.setPosition(screenWidth / 2 + helpButton.getWidth(), screenHeight*0.02f);

        // Setup listeners
        unlimitedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // Input is cleared before the gates close, so further taps cannot start a second
                // transition while the animation plays.
                Gdx.input.setInputProcessor(null);
                Gates gates = game.getDomainObjectManager().getGates();
                // The gates go onto the game's stage rather than this screen's stage, and the mode
                // screen is shown only from the close callback.
                game.getStage().addActor(gates);
                gates.close(new Runnable() {
                    @Override
                    public void run() {
                        game.showGameScreen(GameMode.UNLIMITED);
                    }
                });
            }
        });

        shortButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                Gdx.input.setInputProcessor(null);
                Gates gates = game.getDomainObjectManager().getGates();
                game.getStage().addActor(gates);
                gates.close(new Runnable() {
                    @Override
                    public void run() {
                        game.showGameScreen(GameMode.SHORT);
                    }
                });
            }
        });

        upgradesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                Gdx.input.setInputProcessor(null);
                Gates gates = game.getDomainObjectManager().getGates();
                game.getStage().addActor(gates);
                gates.close(new Runnable() {
                    @Override
                    public void run() {
                        game.showUpgradesScreen();
                    }
                });
            }
        });

        storeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // The store opens as a menu over this screen without gates, so input stays active
                // here.
                game.getDomainObjectManager().getGetCoinsMenu().show();
            }
        });

        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                Gdx.input.setInputProcessor(null);
                Gates gates = game.getDomainObjectManager().getGates();
                game.getStage().addActor(gates);
                gates.close(new Runnable() {
                    @Override
                    public void run() {
                        game.showGameScreen(GameMode.TUTORIAL);
                    }
                });
            }
        });

        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The setting is flipped before the click sound is requested, and show later
                // copies the saved setting into the button's checked state.
                game.getSoundManager().setEnabled(!game.getSoundManager().isEnabled());
                game.getSoundManager().play(GameSound.CLICK);
            }
        });

        leaderboardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.getGameServices().showLeaderboards();
            }
        });

        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.getGameServices().showAchievements();
            }
        });

        // Setup the input
        ip = new InputMultiplexer(stage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
                    game.exit();
                }
                // Returning true for every key marks all key presses as consumed, not only back
                // and escape.
                return true;
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // Setup the UI
        stage.addActor(background);
        // The actors are added in back-to-front order, so the background sits behind the logo and
        // the buttons.
        stage.addActor(logo);
        stage.addActor(unlimitedButton);
        stage.addActor(shortButton);
        stage.addActor(upgradesButton);
        stage.addActor(storeButton);
        stage.addActor(helpButton);
        stage.addActor(soundButton);
        stage.addActor(leaderboardsButton);
        stage.addActor(achievementsButton);

        // Keeps the sound button's checked state matching the sound manager whenever the menu is
        // shown again.
        soundButton.setChecked(game.getSoundManager().isEnabled());

        if(showGates) {
            // Setup the gates
            Gates gates = game.getDomainObjectManager().getGates();
            // Input is restored only when the opening animation ends, so the menu ignores touches
            // while the gates are still moving.
            gates.open(new Runnable() {
                @Override
                public void run() {
                    Gdx.input.setInputProcessor(ip);
                }
            });
            // The gates are added last, so they are drawn above every menu widget while they open.
            stage.addActor(gates);
        } else {
            Gdx.input.setInputProcessor(ip);
        }
    }

    public void withGates(boolean showGates) {
        // Has an effect only if called before show, because show is where the flag is read.
        this.showGates = showGates;
    }
}
