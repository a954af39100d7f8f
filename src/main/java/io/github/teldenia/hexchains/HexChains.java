/*
 * Root game object, built with a platform ActionResolver that supplies ads, billing, sharing and
 * rating. create() sets up the stage, preferences, strings bundle and managers, then opens the
 * menu and a coins reward popup. Screens are created on first request and reused; other code
 * reaches shared objects through the getters. The premium flag is mirrored in the preferences key
 * "PRE" so it survives restarts, and the purchase callbacks update it together with coins. pause()
 * and dispose() flush preferences and persist store data.
 */
package io.github.teldenia.hexchains;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Pools;

import io.github.teldenia.hexchains.domain.CoinsRewardPopup;
import io.github.teldenia.hexchains.domain.GameMode;
import io.github.teldenia.hexchains.domain.RateDialog;
import io.github.teldenia.hexchains.domain.actions.AddActorAction;
import io.github.teldenia.hexchains.domain.actions.PlaySoundAction;
import io.github.teldenia.hexchains.domain.actions.ToFrontAction;
import io.github.teldenia.hexchains.manager.ADManager;
import io.github.teldenia.hexchains.manager.AchievementsManager;
import io.github.teldenia.hexchains.manager.Assets;
import io.github.teldenia.hexchains.manager.DomainObjectManager;
import io.github.teldenia.hexchains.manager.SoundManager;
import io.github.teldenia.hexchains.manager.StoreSystem;
import io.github.teldenia.hexchains.screen.GameScreen;
import io.github.teldenia.hexchains.screen.MenuScreen;
import io.github.teldenia.hexchains.screen.UpgradesScreen;

import java.util.Locale;

public class HexChains extends Game implements PurchasesListener {

    private Stage stage;
    private Preferences preferences;
    private Assets assetsManager;
    private I18NBundle bundle;
    private MenuScreen menuScreen;
    private GameScreen gameScreen;
    private UpgradesScreen upgradesScreen;
    private ActionResolver actionResolver;
    private StoreSystem storeSystem;
    private DomainObjectManager domainObjectManager;
    /**
     * Kept in step with the "PRE" preference, which create() reads to restore premium on a later
     * launch.
     */
    private boolean isPremium;
    private ADManager adManager;
    private GameServices gameServices;
    private AchievementsManager achievementsManager;
    private SoundManager soundManager;

    /**
     * The resolver must not be null, since create() calls it to start platform services and fetch
     * the ad provider.
     */
    public HexChains(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        // Only errors are logged; info and debug output is suppressed.
        Gdx.app.setLogLevel(Application.LOG_ERROR);
        stage = new Stage();
        preferences = Gdx.app.getPreferences("hexchains.prefs");

        bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), Locale.getDefault());

        // If premium was already set, the flag is written to disk; otherwise a stored "PRE" value
        // restores it.
        if (isPremium) {
            preferences.putBoolean("PRE", true);
            preferences.flush();
        } else {
            if (preferences.getBoolean("PRE")) {
                isPremium = true;
            }
        }
        assetsManager = new Assets();
        assetsManager.load();
        storeSystem = new StoreSystem();
        soundManager = new SoundManager();
        domainObjectManager = new DomainObjectManager();

        // The back key is delivered to the game instead of closing the app.
        Gdx.input.setCatchBackKey(true);

        // Frames are drawn only on request or input events, not every tick.
        Gdx.graphics.setContinuousRendering(false);

        // Platform services start before getADProvider is read, so ADManager gets the provider
        // after setup.
        actionResolver.initExternal();
        adManager = new ADManager(actionResolver.getADProvider());

        achievementsManager = new AchievementsManager();

        // The first menu shows without gates and without an ad.
        showMenuScreen(false, false);

        new CoinsRewardPopup().show();
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * The menu is created once and reused; the gates setting is applied on every call before
     * switching.
     */
    public void showMenuScreen(boolean gates, boolean showAd) {
        if (showAd) {
            adManager.showAdIfWasNotShowed();
        }
        if (menuScreen == null) {
            menuScreen = new MenuScreen();
        }

        menuScreen.withGates(gates);
        setScreen(menuScreen);
    }

    public void showGameScreen(GameMode mode) {
        if (gameScreen == null) {
            gameScreen = new GameScreen();
        }
        gameScreen.setMode(mode);
        setScreen(gameScreen);
    }

    public void showUpgradesScreen() {
        if (upgradesScreen == null) {
            upgradesScreen = new UpgradesScreen();
        }
        setScreen(upgradesScreen);
    }

    public Stage getStage() {
        return stage;
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public Assets getAssets() {
        return assetsManager;
    }

    @Override
    public void pause() {
        super.pause();
        // The null guards let pause() run without failing if these fields were never set.
        if (storeSystem != null) {
            storeSystem.persist();
        }
        if (preferences != null) {
            preferences.flush();
        }
    }

    @Override
    public void dispose() {
        preferences.flush();
        assetsManager.dispose();
        stage.dispose();

        // Clearing these pools drops the pooled action instances at shutdown.
        Pools.get(PlaySoundAction.class).clear();
        Pools.get(AddActorAction.class).clear();
        Pools.get(ToFrontAction.class).clear();
    }

    /**
     * RateDialog decides whether to ask for a rating first; only when it declines does the app
     * quit at once.
     */
    public void exit() {
        RateDialog rateDialog = new RateDialog();
        if (rateDialog.shouldShowRateDialog()) {
            rateDialog.show();
        } else {
            Gdx.app.exit();
        }
    }

    public void share(GameMode gameMode, int score) {
        // The "share_text" pattern gets the mode as its first argument and the score as its
        // second.
        actionResolver.share(bundle.get("share_subject"), bundle.format("share_text", gameMode, score),
                bundle.get("share_via"));
    }

    public StoreSystem getStoreSystem() {
        return storeSystem;
    }

    public DomainObjectManager getDomainObjectManager() {
        return domainObjectManager;
    }

    public InAppBilling getInAppBilling() {
        return actionResolver.getInAppBilling();
    }

    public boolean isPremium() {
        return isPremium;
    }

    public ADManager getAdManager() {
        return adManager;
    }

    public void setGameServices(GameServices gameServices) {
        this.gameServices = gameServices;
    }

    public GameServices getGameServices() {
        return gameServices;
    }

    public AchievementsManager getAchievementsManager() {
        return achievementsManager;
    }

    @Override
    public void onPremiumPurchased() {
        isPremium = true;
        preferences.putBoolean("PRE", true);
        // one-time coin gift for buying premium
        if (!preferences.getBoolean("CG")) {
            storeSystem.addCoins(1000);
            preferences.putBoolean("CG", true);
        }
        preferences.flush();
        // The coins menu is refreshed only if it already exists, so a purchase never builds it.
        if (domainObjectManager != null && domainObjectManager.isGetCoinsMenuCreated()) {
            domainObjectManager.getGetCoinsMenu().updateData();
        }
    }

    @Override
    public void onPremiumRevoked() {
        isPremium = false;
        // Revocation can run with preferences unset; then only the in-memory flag changes.
        if (preferences != null) {
            preferences.putBoolean("PRE", false);
            preferences.flush();
        }
        if (domainObjectManager != null && domainObjectManager.isGetCoinsMenuCreated()) {
            domainObjectManager.getGetCoinsMenu().updateData();
        }
    }

    @Override
    public void onGetCoins(int amount) {
        // The amount is added as given, with no check on its sign or size.
        storeSystem.addCoins(amount);
    }

    public void rate() {
        actionResolver.rate();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
