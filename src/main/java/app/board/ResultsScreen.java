/*
 * Builds a centered results panel with six titled statistic rows, two divider lines and three
 * buttons, then shows it with animation and decides whether to request an interstitial ad. The
 * constructor lays everything out as fractions of MainGame.viewWidth and of the panel's own
 * height, and wires each button to a ResultsButtonAction with index 0, 1 or 2. The static
 * showResults restarts the panel's and shade's actions. It then gates the ad request on the no-ads
 * purchase, a 20-second gap after interstitial.lastShown, and the parity of interstitial.attempts.
 */
package app.board;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import ads.Interstitial;
import adservice.AdManager;
import callbacks.Callback;
import core.AdTask;
import app.ads.consent.AppComponent;
import app.ads.consent.MainGame;
import io.github.teldenia.hexchains.AndroidLauncher;
import io.github.teldenia.hexchains.MyApplication;
import j0.C_2;
import j0.K_2;
import j0.h_2;
import x0.p_2;

import java.util.concurrent.TimeUnit;

public final class ResultsScreen extends Group
{
    public final MainGame game = MainGame.getInstance();
    public final Label scoreLabel;
    public final Label matchesLabel;
    public final Label maxChainLabel;
    public final Label maxChipLabel;
    public final Label maxMultLabel;
    public final Label coinsLabel;
    public boolean loaded;
    public boolean purchased;
    public boolean adsShown;
    public boolean rewarded;
    
    public final Image shade;
    
    public InputProcessor screenRef;
    public final InputMultiplexer inputMux;
    public int shownCount;
    public boolean reviewAsked;
    public Callback callback;
    
    
    public GameMode state;
    public PopupWidget valueRef;
    public PopupWidget labelRef;
    public PopupWidget titleRef;
    public PopupWidget buttonRef;
    public PopupWidget panelRef;

    public ResultsScreen()
    {
        super();
    
        // InputMultiplexer hands each event to game.assets first and reaches the BackKeyListener
        // only if that processor does not handle it.
        InputProcessor[] processors = {game.assets, new BackKeyListener(2, this)};
        inputMux = new InputMultiplexer(processors);
    
        // Panel size scales only with viewWidth; at viewWidth 720 it is 640 wide and about 762.5
        // tall.
        setSize(MainGame.viewWidth * .88889f, MainGame.viewWidth * 1.059028f);
        
        // Subtracting half the panel size places its center at (Gdx.b.b / 2, Gdx.b.c_2 / 2).
        setPosition(Gdx.b.b / 2f - getWidth() / 2,
                    Gdx.b.c_2 / 2f - getHeight() / 2);
        
        final h_2 shadeTexture = ((K_2) game.fontHolder.atlas).d("shade");
        shade = new Image(shadeTexture);
        // The shade is sized and kept as a field but is not added to this group; showResults
        // animates it separately.
        shade.setSize(Gdx.b.b, Gdx.b.c_2);
        
        final C_2 menuBg = ((K_2) game.fontHolder.atlas).f("menu_bg");
        final Image menuBgImage = new Image(menuBg);
        menuBgImage.setSize(getWidth(), getHeight());
    
        final Label title = new Label(game.bundle.get("game_results"), (Skin) game.fontHolder.skin, "big");
        title.setAlignment(Align.center);
        title.setWidth(getWidth());
        title.setPosition(0, getHeight() * .83f);
        
        final C_2 white = ((K_2) game.fontHolder.atlas).f("white");
        final Image topLine = new Image(white);
        final C_2 white2 = ((K_2) game.fontHolder.atlas).f("white");
        final Image bottomLine = new Image(white2);
        // Line thickness is cast to int, so at viewWidth 720 the computed 3.84 becomes 3.
        topLine.setSize(MainGame.viewWidth * .73f, (int) (MainGame.viewWidth * .005333f));
        bottomLine.setSize(MainGame.viewWidth * .73f, (int) (MainGame.viewWidth * .005333f));
        topLine.setPosition(getWidth() / 2 - topLine.getWidth() / 2, getHeight() * .80f);
        // Centering uses topLine's width, and both lines have the same width, so they share the
        // same x.
        bottomLine.setPosition(getWidth() / 2 - topLine.getWidth() / 2, getHeight() * .37f);
    
        final Label scoreTitle = new Label(game.bundle.get("score"), (Skin) game.fontHolder.skin);
        final Label matchesTitle = new Label(game.bundle.get("matches"), (Skin) game.fontHolder.skin);
        final Label maxChainTitle = new Label(game.bundle.get("max_chain"), (Skin) game.fontHolder.skin);
        final Label maxChipTitle = new Label(game.bundle.get("max_chip"), (Skin) game.fontHolder.skin);
        final Label maxMultTitle = new Label(game.bundle.get("max_mult"), (Skin) game.fontHolder.skin);
        final Label coinsTitle = new Label(game.bundle.get("coins_earned"), (Skin) game.fontHolder.skin);
    
        // Rows step down by .08 of the panel height from .72 to .40, and the coins row sits at
        // .29, below the bottom line at .37.
        scoreTitle.setPosition(MainGame.viewWidth * .088889f, getHeight() * .72f);
        matchesTitle.setPosition(MainGame.viewWidth * .088889f, getHeight() * .64f);
        maxChainTitle.setPosition(MainGame.viewWidth * .088889f, getHeight() * .56f);
        maxChipTitle.setPosition(MainGame.viewWidth * .088889f, getHeight() * .48f);
        maxMultTitle.setPosition(MainGame.viewWidth * .088889f, getHeight() * .4f);
        coinsTitle.setPosition(MainGame.viewWidth * .088889f, getHeight() * .29f);
        
        scoreLabel = new Label("0", (Skin) game.fontHolder.skin, "medium-font", "yellow");
        matchesLabel = new Label("0", (Skin) game.fontHolder.skin, "medium-font", "yellow");
        maxChainLabel = new Label("0", (Skin) game.fontHolder.skin, "medium-font", "yellow");
        maxChipLabel = new Label("0", (Skin) game.fontHolder.skin, "medium-font", "yellow");
        maxMultLabel = new Label("0", (Skin) game.fontHolder.skin, "medium-font", "yellow");
        coinsLabel = new Label("0", (Skin) game.fontHolder.skin, "medium-font", "yellow");
        
        scoreLabel.setAlignment(Align.right);
        matchesLabel.setAlignment(Align.right);
        maxChainLabel.setAlignment(Align.right);
        maxChipLabel.setAlignment(Align.right);
        maxMultLabel.setAlignment(Align.right);
        coinsLabel.setAlignment(Align.right);
        
        // Value labels start at the same x as the titles but are right-aligned across .71
        // viewWidth, so the numbers end near .799 viewWidth (about 575 at viewWidth 720) while the
        // titles read from the left.
        scoreLabel.setWidth(MainGame.viewWidth * .71f);
        matchesLabel.setWidth(MainGame.viewWidth * .71f);
        maxChainLabel.setWidth(MainGame.viewWidth * .71f);
        maxChipLabel.setWidth(MainGame.viewWidth * .71f);
        maxMultLabel.setWidth(MainGame.viewWidth * .71f);
        coinsLabel.setWidth(MainGame.viewWidth * .71f);
        
        scoreLabel.setPosition(MainGame.viewWidth * .08889f, getHeight() * .72f);
        matchesLabel.setPosition(MainGame.viewWidth * .08889f, getHeight() * .64f);
        maxChainLabel.setPosition(MainGame.viewWidth * .08889f, getHeight() * .56f);
        maxChipLabel.setPosition(MainGame.viewWidth * .08889f, getHeight() * .48f);
        maxMultLabel.setPosition(MainGame.viewWidth * .08889f, getHeight() * .40f);
        coinsLabel.setPosition(MainGame.viewWidth * .08889f, getHeight() * .29f);
        
        final ImageButton shareButton = new ImageButton((Skin) game.fontHolder.skin, "share");
        shareButton.setSize(MainGame.viewWidth * .2222f, MainGame.viewWidth * .2222f);
        // Buttons are placed by shareButton's width w: share at center - 1.6w, play at center -
        // .5w and home at center + .6w, leaving gaps of .1w; at viewWidth 720 (w = 160, center
        // 320) they start at 64, 240 and 416.
        shareButton.setPosition(getWidth() / 2 - shareButton.getWidth() * 1.6f, getHeight() * .06f);
        shareButton.addListener(new ResultsButtonAction(this, 0));
    
        final ImageButton playButton = new ImageButton((Skin) game.fontHolder.skin, "play");
        playButton.setSize(MainGame.viewWidth * .2222f, MainGame.viewWidth * .2222f);
        playButton.setPosition(getWidth() / 2 - shareButton.getWidth() * .5f, getHeight() * .06f);
        playButton.addListener(new ResultsButtonAction(this, 1));
    
        final ImageButton homeButton = new ImageButton((Skin) game.fontHolder.skin, "home");
        homeButton.setSize(MainGame.viewWidth * .2222f, MainGame.viewWidth * .2222f);
        homeButton.setPosition(getWidth() / 2 + shareButton.getWidth() * .6f, getHeight() * .06f);
        homeButton.addListener(new ResultsButtonAction(this, 2));
    
        // Children draw in insertion order, so the background is added first to stay behind the
        // text, lines and buttons.
        addActor(menuBgImage);
        addActor(title);
        addActor(topLine);
        addActor(scoreTitle);
        addActor(scoreLabel);
        addActor(matchesTitle);
        addActor(matchesLabel);
        addActor(maxChainTitle);
        addActor(maxChainLabel);
        addActor(maxChipTitle);
        addActor(maxChipLabel);
        addActor(maxMultTitle);
        addActor(maxMultLabel);
        addActor(bottomLine);
        addActor(coinsTitle);
        addActor(coinsLabel);
        addActor(shareButton);
        addActor(playButton);
        addActor(homeButton);
    }
    
    @Override
    public final void sizeChanged()
    {
        super.sizeChanged();
        // Re-centering the origin after each resize keeps scaling and rotation actions pivoting on
        // the panel's middle.
        setOrigin(Align.center);
    }
    
    public static void showResults(ResultsScreen instance)
    {
        // Clearing existing actions keeps a repeated call from stacking a new animation on one
        // that is still running.
        instance.clearActions();
        instance.shade.clearActions();
    
        instance.addAction(Actions.j(Actions.i(0, 0, .3f, p_2.d), Actions.g()));
        instance.shade.addAction(Actions.j(Actions.d(.3f), Actions.g()));
        
        Gdx.d.r(instance.screenRef);
    
        Interstitial interstitial = instance.game.interstitial;
        AndroidLauncher launcher = (AndroidLauncher) interstitial.launcher;
        AppComponent appComponent = ((MyApplication) launcher.getApplication()).appComponent;
    
        // No interstitial once ads were removed by purchase, and at most one every 20 seconds
        if (appComponent.purchases.contains(appComponent.noAdsId)
                || System.currentTimeMillis() - interstitial.lastShown < TimeUnit.SECONDS.toMillis(20)) return;
    
        // Requests an ad on even attempts, or on every attempt while interstitial.count is below
        // 1; with count 1, attempts 0 requests, 1 skips and 2 requests again.
        if (interstitial.attempts % 2 == 0 || interstitial.count < 1)
        {
            AppComponent current = ((MyApplication) launcher.getApplication()).appComponent;
            // Right before the request, the no-ads check is repeated on a fresh read of
            // appComponent.
            if (!current.purchases.contains(current.noAdsId))
            {
                AdManager adManager = launcher.adManager;
                if (adManager != null)
                {
                    // Posted with runOnUiThread so the ad task runs on the Android UI thread.
                    AdTask task = new AdTask(adManager, 0);
                    ((Activity) adManager.activity).runOnUiThread(task);
                }
            }
        }
    
        // Incremented whether or not a request was made, but the early return above skips it, so
        // throttled and no-ads calls leave the parity unchanged.
        interstitial.attempts++;
    }
}
