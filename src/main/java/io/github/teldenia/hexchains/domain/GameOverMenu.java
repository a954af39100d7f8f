/*
 * Shows the end-of-game results panel over the stage: setData fills the value labels, checks five
 * per-mode statistics against records kept in preferences, saves any new records and sets a flag
 * for each. show() then takes over input, grows the panel in over a fading full-screen shade and
 * adds a badge beside each new record on a staggered timer. hide() reverses the animation, gives
 * input back to the processor saved by show() and tells the ad manager a game ended. setData must
 * run before show(), because show() reads the flags, the mode and the value label widths it leaves
 * behind.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.InputAdapter;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.actions.MyActions;
import io.github.teldenia.hexchains.domain.particles.RecordParticleEffect;
import io.github.teldenia.hexchains.domain.particles.StarFallParticleEffect;
import io.github.teldenia.hexchains.util.SecureIntHolder;

public class GameOverMenu extends Group {

    /**
     * Read when the field is set up, so the running application listener must already be a
     * HexChains.
     */
    HexChains game = (HexChains) Gdx.app.getApplicationListener();

    /**
     * Added to the stage, not to this group, so it dims the whole screen; it is faded in and out
     * on its own action queue.
     */
    private final Image shade;
    /**
     * Each badge is created the first time its statistic sets a record and is reused after that.
     */
    private RecordLabel scoreRecord;
    private RecordLabel matchesRecord;
    private RecordLabel chainRecord;
    private RecordLabel chipRecord;
    private RecordLabel multiplierRecord;
    private Label scoreValue;
    private Label matchesValue;
    private Label maxChainValue;
    private Label maxChipValue;
    private Label maxMultValue;
    private Label coinsValue;

    /**
     * Kept by setData so the share button can send the last score and mode.
     */
    int shareScore;
    GameMode mode;

    /**
     * Set by setData and read by addRecordsLabels during show().
     */
    private boolean showScoreRecord;
    private boolean showMatchesRecord;
    private boolean showChainRecord;
    private boolean showChipRecord;
    private boolean showMultiplierRecord;

    /**
     * Whatever processor was active before show(); hide() puts it back.
     */
    private InputProcessor parentIP;
    // Back or Escape closes the results and returns to the main menu
    private InputProcessor ip = new InputMultiplexer(game.getStage(), new InputAdapter() {
        @Override
        public boolean keyDown(int keycode) {
            // The stage comes first in the multiplexer, so a key only reaches this adapter if the
            // stage did not handle it.
            if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                hide();
                // Runs after hide() has restored parentIP, so input stays off while the gates
                // close; the main menu is shown only once they finish.
                Gdx.input.setInputProcessor(null);
                Gates gates = game.getDomainObjectManager().getGates();
                gates.close(new Runnable() {
                    @Override
                    public void run() {
                        game.showMenuScreen(true, false);
                    }
                });
                game.getStage().addActor(gates);
            }
            // Every key that reaches the adapter is marked handled, not just Back and Escape.
            return true;
        }
    });
    PlayListener playListener;

    public GameOverMenu() {
        // Sized from the screen height alone; at 1024 px high the panel is 512 by about 610,
        // centred horizontally with its bottom edge at 20% of the height.
        setSize(Gdx.graphics.getHeight() * 0.5f, Gdx.graphics.getHeight() * 0.5957031f);
        setPosition(Gdx.graphics.getWidth() / 2 - getWidth() / 2, Gdx.graphics.getHeight() * 0.2f);

        shade = new Image(game.getAssets().getAtlas().createPatch("shade"));
        shade.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        Image menuBackground = new Image(game.getAssets().getAtlas().findRegion("menu_bg"));
        menuBackground.setSize(getWidth(), getHeight());

        Label title = new Label(game.getBundle().get("game_results"), game.getAssets().getSkin(), "big");
        title.setAlignment(Align.center);
        title.setWidth(getWidth());
        title.setPosition(0, getHeight() * 0.83f);

        Image topDivider = new Image(game.getAssets().getAtlas().findRegion("white"));
        Image bottomDivider = new Image(game.getAssets().getAtlas().findRegion("white"));
        // Thickness is cut to whole pixels, so at 1024 px high 3.07 becomes 3.
        topDivider.setSize(Gdx.graphics.getHeight()*0.41f, (int)(Gdx.graphics.getHeight()*0.003f));
        bottomDivider.setSize(Gdx.graphics.getHeight()*0.41f, (int)(Gdx.graphics.getHeight()*0.003f));
        topDivider.setPosition(getWidth() / 2 - topDivider.getWidth()/2, getHeight()*0.8f);
        // Centred with the top divider's width, which matches because both are sized the same.
        bottomDivider.setPosition(getWidth() / 2 - topDivider.getWidth()/2, getHeight()*0.37f);

        Label scoreLabel = new Label(game.getBundle().get("score"), game.getAssets().getSkin());
        Label matchesLabel = new Label(game.getBundle().get("matches"), game.getAssets().getSkin());
        Label maxChainLabel = new Label(game.getBundle().get("max_chain"), game.getAssets().getSkin());
        Label maxChipLabel = new Label(game.getBundle().get("max_chip"), game.getAssets().getSkin());
        Label maxMultLabel = new Label(game.getBundle().get("max_mult"), game.getAssets().getSkin());
        Label coinsLabel = new Label(game.getBundle().get("coins_earned"), game.getAssets().getSkin());

        scoreLabel.setPosition(Gdx.graphics.getHeight() * 0.05f, getHeight() * 0.72f);
        matchesLabel.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.64f);
        maxChainLabel.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.56f);
        maxChipLabel.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.48f);
        maxMultLabel.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.4f);
        coinsLabel.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.29f);

        scoreValue = new Label("0", game.getAssets().getSkin(), "medium-font", "yellow");
        matchesValue = new Label("0", game.getAssets().getSkin(), "medium-font", "yellow");
        maxChainValue = new Label("0", game.getAssets().getSkin(), "medium-font", "yellow");
        maxChipValue = new Label("0", game.getAssets().getSkin(), "medium-font", "yellow");
        maxMultValue = new Label("0", game.getAssets().getSkin(), "medium-font", "yellow");
        coinsValue = new Label("0", game.getAssets().getSkin(), "medium-font", "yellow");

        scoreValue.setAlignment(Align.right);
        matchesValue.setAlignment(Align.right);
        maxChainValue.setAlignment(Align.right);
        maxChipValue.setAlignment(Align.right);
        maxMultValue.setAlignment(Align.right);
        coinsValue.setAlignment(Align.right);
        scoreValue.setWidth(Gdx.graphics.getHeight()*0.4f);
        matchesValue.setWidth(Gdx.graphics.getHeight()*0.4f);
        maxChainValue.setWidth(Gdx.graphics.getHeight()*0.4f);
        maxChipValue.setWidth(Gdx.graphics.getHeight()*0.4f);
        maxMultValue.setWidth(Gdx.graphics.getHeight()*0.4f);
        coinsValue.setWidth(Gdx.graphics.getHeight()*0.4f);

        // Values share the labels' left edge but are 0.4h wide and right-aligned, so the numbers
        // end at 0.45h, leaving a 0.05h margin on each side of the 0.5h panel.
        scoreValue.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight() * 0.72f);
        matchesValue.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.64f);
        maxChainValue.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.56f);
        maxChipValue.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.48f);
        maxMultValue.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.4f);
        coinsValue.setPosition(Gdx.graphics.getHeight()*0.05f, getHeight()*0.29f);

        ImageButton shareButton = new ImageButton(game.getAssets().getSkin(), "share");
        // Integer division, so the button side is a whole number of pixels.
        shareButton.setSize(Gdx.graphics.getHeight()/8, Gdx.graphics.getHeight()/8);
        // With side w, share spans centre−1.6w to −0.6w, play −0.5w to +0.5w and home +0.6w to
        // +1.6w, leaving 0.1w gaps.
        shareButton.setPosition(getWidth()/2 - shareButton.getWidth()*1.6f, getHeight()*0.06f);
        shareButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.share(mode, shareScore);
            }
        });

        ImageButton playButton = new ImageButton(game.getAssets().getSkin(), "play");
        playButton.setSize(Gdx.graphics.getHeight()/8, Gdx.graphics.getHeight()/8);
        playButton.setPosition(getWidth()/2 - shareButton.getWidth()*0.5f, getHeight()*0.06f);
        playButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
                // hide() has already restored the previous input processor; setPlayListener must
                // have been called first.
                playListener.onPlay();
            }
        });

        ImageButton homeButton = new ImageButton(game.getAssets().getSkin(), "home");
        homeButton.setSize(Gdx.graphics.getHeight()/8, Gdx.graphics.getHeight()/8);
        homeButton.setPosition(getWidth()/2 + shareButton.getWidth()*0.6f, getHeight()*0.06f);
        homeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
                // Same exit path as the Back or Escape key in ip.
                Gdx.input.setInputProcessor(null);
                Gates gates = game.getDomainObjectManager().getGates();
                gates.close(new Runnable() {
                    @Override
                    public void run() {
                        game.showMenuScreen(true, false);
                    }
                });
                game.getStage().addActor(gates);
            }
        });

        // Children draw in the order added, so the background goes first and sits behind
        // everything.
        addActor(menuBackground);
        addActor(title);
        addActor(topDivider);
        addActor(scoreLabel);
        addActor(scoreValue);
        addActor(matchesLabel);
        addActor(matchesValue);
        addActor(maxChainLabel);
        addActor(maxChainValue);
        addActor(maxChipLabel);
        addActor(maxChipValue);
        addActor(maxMultLabel);
        addActor(maxMultValue);

        addActor(bottomDivider);
        addActor(coinsLabel);
        addActor(coinsValue);

        addActor(shareButton);
        addActor(playButton);
        addActor(homeButton);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Coins are only displayed; the other five values are each checked against a stored record,
     * and only a strictly greater value counts, so a tie is no record. For example, with a stored
     * score record of 1200, a score of 1500 flags the badge and stores 1500, while 1200 does not.
     * One SecureIntHolder is reused, and each decode overwrites what it held for the previous
     * statistic.
     */
    public void setData(int score, int matches, int maxChain, int maxChip, int maxMult, int coins, GameMode mode) {
        shareScore = score;
        this.mode = mode;
        scoreValue.setText(Integer.toString(score));
        matchesValue.setText(Integer.toString(matches));
        maxChainValue.setText(Integer.toString(maxChain));
        maxChipValue.setText(Integer.toString(maxChip));
        maxMultValue.setText(Integer.toString(maxMult));
        coinsValue.setText(Integer.toString(coins));
        final Preferences prefs = game.getPreferences();
        SecureIntHolder recordHolder = new SecureIntHolder();
        // Both the preference key and the second string passed to decode and encode include the
        // mode name, so every GameMode keeps its own records.
        recordHolder.decode(prefs.getString(mode.name() + "_SR"), mode.name() + "_SCORE_RECORD");
        if (score > recordHolder.getValue()) {
            if (scoreRecord == null) {
                scoreRecord = new RecordLabel(this);
            } else {
                // Detaching the badge lets show() attach it again on a timer, which in turn
                // restarts its particle effect through setParent.
                scoreRecord.remove();
            }
            showScoreRecord = true;
            recordHolder.set(score);
            prefs.putString(mode.name() + "_SR", recordHolder.encode(mode.name() + "_SCORE_RECORD"));
        } else {
            // Clears any badge still attached from an earlier game.
            if (scoreRecord != null) {
                scoreRecord.remove();
            }
            showScoreRecord = false;
        }
        recordHolder.decode(prefs.getString(mode.name() + "_MAR"), mode.name() + "_MATCHES_RECORD");
        if (matches > recordHolder.getValue()) {
            if (matchesRecord == null) {
                matchesRecord = new RecordLabel(this);
            } else {
                matchesRecord.remove();
            }
            showMatchesRecord = true;
            recordHolder.set(matches);
            prefs.putString(mode.name() + "_MAR", recordHolder.encode(mode.name() + "_MATCHES_RECORD"));
        } else {
            if (matchesRecord != null) {
                matchesRecord.remove();
            }
            showMatchesRecord = false;
        }
        recordHolder.decode(prefs.getString(mode.name() + "_CHR"), mode.name() + "_CHAIN_RECORD");
        if (maxChain > recordHolder.getValue()) {
            if (chainRecord == null) {
                chainRecord = new RecordLabel(this);
            } else {
                chainRecord.remove();
            }
            showChainRecord = true;
            recordHolder.set(maxChain);
            prefs.putString(mode.name() + "_CHR", recordHolder.encode(mode.name() + "_CHAIN_RECORD"));
        } else {
            if (chainRecord != null) {
                chainRecord.remove();
            }
            showChainRecord = false;
        }
        recordHolder.decode(prefs.getString(mode.name() + "_CPR"), mode.name() + "_CHIP_RECORD");
        if (maxChip > recordHolder.getValue()) {
            if (chipRecord == null) {
                chipRecord = new RecordLabel(this);
            } else {
                chipRecord.remove();
            }
            showChipRecord = true;
            recordHolder.set(maxChip);
            prefs.putString(mode.name() + "_CPR", recordHolder.encode(mode.name() + "_CHIP_RECORD"));
        } else {
            if (chipRecord != null) {
                chipRecord.remove();
            }
            showChipRecord = false;
        }
        recordHolder.decode(prefs.getString(mode.name() + "_MUR"), mode.name() + "_MULTIPLIER_RECORD");
        if (maxMult > recordHolder.getValue()) {
            if (multiplierRecord == null) {
                multiplierRecord = new RecordLabel(this);
            } else {
                multiplierRecord.remove();
            }
            showMultiplierRecord = true;
            recordHolder.set(maxMult);
            prefs.putString(mode.name() + "_MUR", recordHolder.encode(mode.name() + "_MULTIPLIER_RECORD"));
        } else {
            if (multiplierRecord != null) {
                multiplierRecord.remove();
            }
            showMultiplierRecord = false;
        }
        // One flush persists every record written above.
        prefs.flush();
    }

	public void show() {
        parentIP = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(ip);

        // Cancels a hide animation still in progress, which would otherwise remove the panel or
        // shade, and any badge timers left from an earlier show.
        clearActions();
        shade.clearActions();

        // Starts from nothing and swings out to full size around the centre origin set in
        // sizeChanged.
        setScale(0f, 0f);
        addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut));

		shade.setColor(1, 1, 1, 0);
		shade.addAction(Actions.fadeIn(0.3f));
		// The shade is added before the panel, so it draws beneath it.
		game.getStage().addActor(shade);
                
        game.getStage().addActor(this);
        addRecordsLabels();
        // A new star-fall effect is added to the panel each time it is shown.
        StarFallParticleEffect starFall = new StarFallParticleEffect();
        starFall.setPosition(Gdx.graphics.getHeight()*0.25f, Gdx.graphics.getHeight()*0.4f);
        addActor(starFall);
    }

    /**
     * Each badge sits left of its number: the numbers end at 0.45h, so the badge's left edge is
     * 0.45h minus the text's preferred width minus 1.1 badge widths. At 1024 px high with 60 px of
     * text and a 102 px badge, x = 460.8 − 60 − 112.2 = 288.6. The delays are fixed per row, 0.3 s
     * apart from 0.1 s to 1.3 s, whether or not earlier rows have badges.
     */
    private void addRecordsLabels() {
        if (showScoreRecord) {
            scoreRecord.setPosition(Gdx.graphics.getHeight()*0.45f - scoreValue.getPrefWidth() - scoreRecord.getWidth()*1.1f, getHeight()*0.72f);
            addAction(Actions.sequence(Actions.delay(0.1f), MyActions.addActor(scoreRecord, this), MyActions.playSound(GameSound.RECORD)));
        }
        if (showMatchesRecord) {
            matchesRecord.setPosition(Gdx.graphics.getHeight()*0.45f - matchesValue.getPrefWidth() - matchesRecord.getWidth()*1.1f, getHeight()*0.64f);
            addAction(Actions.sequence(Actions.delay(0.4f), MyActions.addActor(matchesRecord, this), MyActions.playSound(GameSound.RECORD)));
        }
        if (showChainRecord) {
            chainRecord.setPosition(Gdx.graphics.getHeight()*0.45f - maxChainValue.getPrefWidth() - chainRecord.getWidth()*1.1f, getHeight()*0.56f);
            addAction(Actions.sequence(Actions.delay(0.7f), MyActions.addActor(chainRecord, this), MyActions.playSound(GameSound.RECORD)));
        }
        if (showChipRecord) {
            chipRecord.setPosition(Gdx.graphics.getHeight()*0.45f - maxChipValue.getPrefWidth() - chipRecord.getWidth()*1.1f, getHeight()*0.48f);
            addAction(Actions.sequence(Actions.delay(1.0f), MyActions.addActor(chipRecord, this), MyActions.playSound(GameSound.RECORD)));
        }
        if (showMultiplierRecord) {
            multiplierRecord.setPosition(Gdx.graphics.getHeight()*0.45f - maxMultValue.getPrefWidth() - multiplierRecord.getWidth()*1.1f, getHeight()*0.4f);
            addAction(Actions.sequence(Actions.delay(1.3f), MyActions.addActor(multiplierRecord, this), MyActions.playSound(GameSound.RECORD)));
        }
    }

    /**
     * The panel and shade shrink or fade over 0.3 s, then remove themselves; clearing actions
     * first also cancels any badge still waiting to appear. Input is restored at once, not after
     * the animation, and the ad manager is notified on every hide.
     */
    final void hide() {
        clearActions();
        shade.clearActions();
        addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.3f, Interpolation.swingIn), Actions.removeActor()));
        shade.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
        Gdx.input.setInputProcessor(parentIP);
        game.getAdManager().onGameOver();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setOrigin(Align.center);
    }

    /**
     * Called by the play button after the panel has started hiding.
     */
    public interface PlayListener {
        void onPlay();
    }

    /**
     * Badge of h/10 by h/28; its nine-patch border is scaled by h/2048, so at 1024 px high it is
     * drawn at half its atlas size.
     */
    class RecordLabel extends Group {

        final GameOverMenu menu;
        private RecordParticleEffect effect;

        RecordLabel(GameOverMenu menu) {
            this.menu = menu;
            setSize(Gdx.graphics.getHeight()/10, Gdx.graphics.getHeight()/28);

            NinePatch patch = menu.game.getAssets().getAtlas().createPatch("record_patch");
            patch.scale(Gdx.graphics.getHeight()/2048f, Gdx.graphics.getHeight()/2048f);
            Image image = new Image(patch);
            image.setFillParent(true);

            Label label = new Label(menu.game.getBundle().get("record"), menu.game.getAssets().getSkin(), "small");
            label.setAlignment(Align.center);
            label.setWidth(getWidth());
            label.setPosition(0, getHeight()*0.15f);
            
            effect = new RecordParticleEffect();
            effect.setPosition(0, getHeight()/2);
            
            addActor(image);
            addActor(label);
            addActor(effect);
        }

        @Override
        protected void setParent(Group group) {
            effect.reset();
            addActor(effect);
            super.setParent(group);
        }

    }

}
