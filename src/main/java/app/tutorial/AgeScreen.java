/*
 * Builds an age entry form: a background filling the stage, and a panel matching the game viewport
 * that holds a welcome label, a wrapped prompt, a scoreboard frame with the typed age over it, a
 * 3x3 keypad for 1 to 9, a zero key below it, a back key and a continue button. The typed text is
 * kept in ageInput, which appendDigit grows and AgeKeypadListener shrinks or submits, both
 * refreshing ageDisplay. Back and continue start invisible and untouchable and are faded in when a
 * digit is added. Input is routed to the stage and a back key handler as soon as the screen is
 * built.
 */
package app.tutorial;

import E0.Scaling;

import app.ads.consent.MainGame;
import app.board.BackKeyListener;
import app.board.CardSlotListener;

import A0.Actor;
import A0.Group;
import A0.Stage;
import A0.Touchable;

import B0.Actions;

import G1.BaseScreen;

import b0.Gdx;
import b0.InputMultiplexer;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import j0.NinePatch;
import j0.TextureAtlas;

/**
 * Screen that asks the player to enter their age on a numeric keypad.
 */
public final class AgeScreen extends BaseScreen {
    public final Group panel;
    public final Label ageDisplay;
    public final TextButton backButton;
    public final TextButton continueButton;
    /**
     * Digits typed so far; appendDigit keeps it at most three long with no leading zero, and empty
     * means nothing entered.
     */
    public String ageInput;
    /**
     * Optional one-shot hook: the continue handler runs it after saving the age and then sets it
     * to null.
     */
    public Runnable onAgeSaved;

    public AgeScreen() {
        super(4);
        this.panel = new Group();
        this.ageInput = "";

        // Panel origin and size follow the viewport, so the fractional positions below land inside
        // the visible area.
        this.panel.setPosition(((MainGame) this.game).viewport.x,
                ((MainGame) this.game).viewport.y);
        this.panel.setSize(((MainGame) this.game).viewport.width,
                ((MainGame) this.game).viewport.height);

        // The stage is asked first, and the back key handler only gets events the stage leaves
        // unhandled.
        final InputMultiplexer multiplexer =
                new InputMultiplexer((Stage) this.stage, new BackKeyListener(7, this));
        Gdx.input.setInputProcessor(multiplexer);

        final Image backgroundImage =
                new Image(((TextureAtlas) ((MainGame) this.game).fontHolder.assets).findRegion("background"));
        backgroundImage.setScaling(Scaling.c);
        backgroundImage.setFillParent(true);

        final Label welcomeLabel = new Label(((MainGame) this.game).bundle.get("welcome"),
                (Skin) ((MainGame) this.game).fontHolder.skin, "default");
        // Width 0.9 of the panel, centered: x = 0.5w - 0.45w = 0.05w, e.g. 54 on a 1080 wide
        // panel.
        welcomeLabel.setWidth(this.panel.getWidth() * 0.9f);
        welcomeLabel.setAlignment(Align.center);
        welcomeLabel.setPosition(
                this.panel.getWidth() / 2f - welcomeLabel.getWidth() / 2f,
                this.panel.getHeight() * 0.9f
        );

        final Label ageRequestLabel = new Label(((MainGame) this.game).bundle.get("age_request"),
                (Skin) ((MainGame) this.game).fontHolder.skin, "default");
        ageRequestLabel.setWidth(this.panel.getWidth() * 0.9f);
        ageRequestLabel.setWrap(true);
        ageRequestLabel.setAlignment(Align.center);
        ageRequestLabel.setPosition(
                this.panel.getWidth() / 2f - ageRequestLabel.getWidth() / 2f,
                this.panel.getHeight() * 0.78f
        );
        this.panel.addActor(ageRequestLabel);

        final NinePatch scoreboardPatch =
                ((TextureAtlas) ((MainGame) this.game).fontHolder.assets).createPatch("scoreboard");
        scoreboardPatch.scale(MainGame.scale, MainGame.scale);
        final Actor scoreboardImage = new Image(scoreboardPatch);
        scoreboardImage.setSize(MainGame.viewWidth * 0.56f,
                MainGame.viewWidth * 0.15f);
        scoreboardImage.setPosition(
                this.panel.getWidth() / 2f - scoreboardImage.getWidth() / 2f,
                this.panel.getHeight() * 0.645f
        );
        this.panel.addActor(scoreboardImage);

        this.ageDisplay = new Label(ageInput, (Skin) ((MainGame) this.game).fontHolder.skin, "big");
        this.ageDisplay.setWidth(MainGame.viewWidth * 0.7f);
        this.ageDisplay.setHeight(MainGame.viewWidth * 0.15f);
        this.ageDisplay.setWrap(true);
        this.ageDisplay.setAlignment(Align.center);
        // Shares the frame's bottom and height, so the age text sits inside the scoreboard frame.
        this.ageDisplay.setPosition(this.panel.getWidth() * 0.15f, scoreboardImage.getY());
        this.panel.addActor(this.ageDisplay);

        this.backButton = new TextButton("<",
                (Skin) ((MainGame) this.game).fontHolder.skin, "transparent");
        this.backButton.setSize(MainGame.viewWidth * 0.15f, MainGame.viewWidth * 0.15f);
        // The key's right edge meets the frame's right edge, and the key is centered vertically on
        // the frame.
        this.backButton.setPosition(
                scoreboardImage.getRight() - MainGame.viewWidth * 0.15f,
                scoreboardImage.getY() + scoreboardImage.getHeight() / 2f - this.backButton.getHeight() / 2f
        );
        this.backButton.addListener(new AgeKeypadListener(this, 0));
        // Hidden and untouchable until the first digit is added.
        this.backButton.setColor(1f, 1f, 1f, 0f);
        this.backButton.setTouchable(Touchable.disabled);
        this.panel.addActor(this.backButton);

        // Key side is truncated to whole units; keys are spaced 1.1 keys apart, leaving a gap of
        // 0.1 key.
        final int key = (int) (MainGame.viewWidth * 0.18f);
        final float buffer = 1.1f;

        for (int i = 1; i < 10; i++) {
            // Maps 1..9 to a 3x3 grid: i=1 gives column 0 row 0 (top left, x offset -1.1 key), i=5
            // gives column 1 row 1 (center), i=9 gives column 2 row 2; rows step down from 0.48 of
            // the panel height.
            final int x = (i - 1) % 3, y = (i - 1) / 3;

            final Actor button = new TextButton(Integer.toString(i),
                    (Skin) ((MainGame) this.game).fontHolder.skin, "orange");
            button.setSize(key, key);
            button.setPosition(
                    (x - 1) * key * buffer
                            + this.panel.getWidth() / 2f - button.getWidth() / 2f,
                    this.panel.getHeight() * 0.48f
                            - y * key * buffer
            );
            button.addListener(new CardSlotListener(i, 1, this));
            this.panel.addActor(button);
        }

        final Actor zeroButton = new TextButton("0",
                (Skin) ((MainGame) this.game).fontHolder.skin, "orange");
        zeroButton.setSize(key, key);
        // Below the middle column: the third row sits at 0.48h - 2.2 key and this key at 0.48h -
        // 3.3 key, so its top is 0.1 key under that row, the same gap as inside the grid.
        zeroButton.setPosition(
                this.panel.getWidth() / 2f - zeroButton.getWidth() / 2f,
                this.panel.getHeight() * 0.48f
                        - key * 3.3f
        );
        zeroButton.addListener(new AgeKeypadListener(this, 1));
        this.panel.addActor(zeroButton);

        this.continueButton = new TextButton(((MainGame) this.game).bundle.get("continue"),
                (Skin) ((MainGame) this.game).fontHolder.skin, "green-med");
        this.continueButton.setSize(MainGame.viewWidth * 0.45f,
                MainGame.viewWidth * 0.15f);
        this.continueButton.setPosition(
                this.panel.getWidth() / 2f - this.continueButton.getWidth() / 2f,
                this.panel.getHeight() * 0.03f
        );
        this.continueButton.addListener(new AgeKeypadListener(this, 2));
        // Same hidden, untouchable start as the back key.
        this.continueButton.setColor(1f, 1f, 1f, 0f);
        this.continueButton.setTouchable(Touchable.disabled);

        this.panel.addActor(welcomeLabel);
        this.panel.addActor(this.continueButton);

        ((Stage) this.stage).addActor(backgroundImage);
        ((Stage) this.stage).addActor(this.panel);
        // The panel starts transparent and fades in over half a second, while the background stays
        // opaque.
        this.panel.setColor(1f, 1f, 1f, 0f);
        this.panel.addAction(
                Actions.fadeIn(0.5f)
        );
    }

    /**
     * Rejects a zero as the first digit and any digit once three are entered: "" + 0 stays "",
     * "12" + 5 gives "125", "125" + 4 stays "125". On success both buttons fade in and become
     * touchable; clearActions first stops any fade-out started by a deletion, so it cannot finish
     * after the fade-in.
     */
    public static void appendDigit(final AgeScreen screen, final int digit) {
        if ((!(digit == 0 && screen.ageInput.isEmpty())) && screen.ageInput.length() != 3) {
            // append the digit to the age input
            screen.ageInput += digit;
            screen.ageDisplay.setText(screen.ageInput);

            screen.backButton.clearActions();
            screen.backButton.addAction(
                    Actions.fadeIn(0.2f)
            );
            screen.backButton.setTouchable(Touchable.enabled);

            screen.continueButton.clearActions();
            screen.continueButton.addAction(
                    Actions.fadeIn(0.3f)
            );
            screen.continueButton.setTouchable(Touchable.enabled);
        }
    }
}
