/*
 * Runs the game's lifecycle on top of BaseGame. create fits the play area inside the screen's safe
 * insets and derives the static scale from it. It counts launches, migrates saved boards in the
 * prefs wrapper and builds fonts, then blocks until all assets and the skin are loaded and shows
 * either an age screen or the menu. showMenu and showScreen log a screen view through the launcher
 * before switching screens, and showMenu may also post a ConsentTask and request an in-app review.
 * pause and dispose call prefs.b() before releasing anything.
 */
package app.ads.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import app.board.DailyRewardDialog;
import app.board.GameMode;
import app.effects.ShowActorAction;
import app.effects.ToFrontAction;
import app.effects.TriggerAction;
import app.startup.SdkInitializer;
import app.tasks.ActionRunnable;
import app.tasks.TaskCallback;
import app.tutorial.AgeScreen;
import app.tutorial.BaseTutorialScreen;
import app.tutorial.FigureTutorialScreen;
import app.tutorial.FirstTutorialScreen;
import app.tutorial.MenuScreen;
import app.tutorial.ShopPopup;

import audio.SoundToggle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.ads.rp;
import com.google.android.gms.internal.measurement.I1_2;
import com.google.android.play.core.review.ReviewException;

import engine.BaseGame;
import engine.GameGdx;

import enums.EnumSupport;

import errors.ReviewErrors;

import files.AssetFile;
import files.Resource;

import fonts.FontParams;

import gfx.Assets;
import gfx.Font;
import gfx.PatchImage;

import io.github.teldenia.hexchains.AndroidLauncher;
import io.github.teldenia.hexchains.MyApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import loading.AssetLoader;

import math.Bounds;

import names.AssetNames;

import prompts.ServiceHolder;

import remote.ServiceConnector;

import render.Renderer;

import resources.GameAssets;

import review.ReviewRunnable;
import review.ReviewService;

import services.BillingHelper;
import services.PlayLogger;

import skins.SkinParams;

import state.ReviewHelper;

import tasks.PendingTask;
import tasks.TaskSource;

import taskutils.TaskFactory;

import timing.AdPacer;

import utils.MapEntries;
import utils.MapEntry;
import utils.NamedMap;
import utils.PoolRegistry;
import utils.StringBundle;

public final class MainGame extends BaseGame {
    /**
     * Viewport width divided by 1152, set in create; every nine-patch in the skin is scaled by it.
     */
    public static float scale;
    public static Float viewWidth;
    public Renderer assets;
    public qt prefs;
    public StringBundle bundle;
    public GameAssets fontHolder;

    /**
     * Created on the first showMenu and reused after that, so its state carries over between
     * visits.
     */
    public MenuScreen externalHolder;
    public nd adManager;
    public Jh adHelper;
    public ShopPopup screenHolder;
    public AdPacer interstitial;
    public ReviewHelper reviewHelper;
    public SoundToggle menuHelper;
    public boolean initialized = false;

    public final Bounds viewport = new Bounds();
    /**
     * Cast to AndroidLauncher throughout, so it must be one.
     */
    public final LauncherBridge launcher;
    public final I1_2 billingHelper;

    public MainGame(LauncherBridge launcher, I1_2 billingHelper) {
        this.launcher = launcher;
        this.billingHelper = billingHelper;
    }

    /**
     * Returns the app's registered listener cast to MainGame, so it throws if another listener is
     * registered.
     */
    public static MainGame getInstance() {
        return (MainGame) GameGdx.app.listener;
    }

    @Override
    public final void create() {
        // Height is the screen minus both insets and width is 0.5625 of that, centred, unless the
        // screen is narrower. For example, a 1920-high, 1200-wide screen with no insets gives
        // width 1080, x = 600 - 540 = 60 and scale 1080 / 1152 = 0.9375. A 1000-wide screen of the
        // same height gives width 1000 and x 0. The y offset equals the bottom inset, so the area
        // sits just above it.
        int screenHeight = GameGdx.graphics.height;
        AndroidLauncher activity = (AndroidLauncher) launcher;
        float availableHeight = screenHeight - activity.getSafeInsets().top - activity.getSafeInsets().bottom;
        float screenWidth = GameGdx.graphics.width;
        viewport.height = availableHeight;
        float fittedWidth = availableHeight * 0.5625f;
        if (fittedWidth <= screenWidth) {
            viewport.width = fittedWidth;
            viewport.x = (screenWidth / 2) - (fittedWidth / 2);
        } else {
            viewport.width = screenWidth;
            viewport.x = 0;
        }
        viewport.y = activity.getSafeInsets().bottom;
        viewWidth = viewport.width;
        MainGame.scale = viewport.width / 1152;

        GameGdx.app.logLevel = 1;
        assets = new Renderer();
        SharedPreferences sharedPreferences = GameGdx.app.getSharedPreferences("hexchains.prefs", 0);
        prefs = new qt(sharedPreferences);
        // LAUNCHES is read from the raw SharedPreferences and the incremented value is passed to
        // prefs.h; showMenu reads it back to gate the review request.
        int launches = sharedPreferences.getInt("LAUNCHES", 0);
        prefs.h("LAUNCHES", launches + 1);
        prefs.b();

        // While prefs.c("VER") is below 12, VER is given 12 and both the UNLIMITED and SHORT saves
        // go through updateDisplayState. That method removes another field on each matching call,
        // so this gate must stay in front of it.
        if (prefs.c("VER") < 12) {
            prefs.h("VER", 12);
            updateDisplayState(GameMode.UNLIMITED);
            updateDisplayState(GameMode.SHORT);
            prefs.b();
        }

        AssetManager androidAssets = (AssetManager) GameGdx.files.assets;
        AssetFile stringAsset = new AssetFile(androidAssets, "i18n/strings", 2);
        bundle = StringBundle.create(stringAsset, Locale.getDefault(), "UTF-8");

        GameAssets helper = new GameAssets();
        helper.manager = new AssetLoader();
        helper.game = (MainGame) GameGdx.app.listener;
        helper.resources = new HashMap<>();
        fontHolder = helper;

        androidAssets = (AssetManager) GameGdx.files.assets;
        AssetFile fontAsset = new AssetFile(androidAssets, "font.ttf", 2);
        com.badlogic.gdx.graphics.g2d.freetype.b_2 generator = new com.badlogic.gdx.graphics.g2d.freetype.b_2(fontAsset);

        // One param object is reused for all five fonts, and each call changes only the fields it
        // sets. Sizes follow viewWidth: at 1080 the digit and medium fonts get 57, big gets 96,
        // small 38 and popup 96. The digit font holds only "-0123456789"; the others take their
        // characters from bundle keys.
        FontParams param = new FontParams();
        param.characters = "-0123456789";
        param.size = (int) (viewWidth.floatValue() * 0.053);
        helper.digitsFont = generator.f(param);

        MainGame game = (MainGame) helper.game;
        param.characters = game.bundle.get("chars");
        param.size = (int) (viewWidth.floatValue() * 0.053);
        helper.mediumFont = generator.f(param);

        param.size = (int) (viewWidth * 0.0889f);
        param.characters = game.bundle.get("chars_caps");
        helper.bigFont = generator.f(param);

        param.size = (int) (viewWidth * 0.035555f);
        param.characters = game.bundle.get("chars");
        helper.smallFont = generator.f(param);

        param.size = (int) (viewWidth * 0.0888889f);
        param.characters = game.bundle.get("popup_chars");
        // The border is set only here, after the other fonts, and never reset, so any font built
        // later from param would get it too; at width 1080 it is 3 pixels.
        param.borderColor = Color.h;
        param.borderWidth = (int) (viewWidth * 0.0035555556f);

        helper.popupFont = generator.f(param);
        generator.dispose();

        AssetLoader gdxAssets = (AssetLoader) helper.manager;

        // Every resource path from EnumSupport.ordinals(21) is queued under the loader's lock, and
        // none of them is usable until finishLoading returns.
        for (int ordinal : EnumSupport.ordinals(21)) {
            String path = AssetNames.path(ordinal);
            synchronized (gdxAssets) {
                gdxAssets.load(path, Resource.class, null);
            }
        }

        NamedMap resources = new NamedMap();
        SkinParams skinParams = new SkinParams(resources);
        Font bigFont = (Font) helper.bigFont;
        NamedMap skinResources = skinParams.resources;
        skinResources.put("big-font", bigFont);
        skinResources.put("medium-font", (Font) helper.mediumFont);
        skinResources.put("small-font", (Font) helper.smallFont);
        skinResources.put("big-digits-font", (Font) helper.digitsFont);
        skinResources.put("score-popup-font", (Font) helper.popupFont);

        gdxAssets.load("uiskin.json", Skin.class, skinParams);
        gdxAssets.loadDefault("textures.atlas", Assets.class);
        gdxAssets.finishLoading();

        for (int tag : EnumSupport.ordinals(21)) {
            String key = AssetNames.key(tag);
            Resource font = (Resource) gdxAssets.get(AssetNames.path(tag), Resource.class);
            ((HashMap) helper.resources).put(key, font);
        }

        Skin skin = (Skin) gdxAssets.getByName("uiskin.json");
        helper.skin = skin;
        MapEntries patchIterator = skin.getAll(PatchImage.class).entries();
        while (patchIterator.hasNext()) {
            PatchImage patch = (PatchImage) ((MapEntry) patchIterator.next()).value;
            patch.scale(MainGame.scale, MainGame.scale);
        }
        ((Skin) helper.skin).getPatch("popup_bg").scale(MainGame.scale, MainGame.scale);

        helper.atlas = (Assets) gdxAssets.getByName("textures.atlas");

        adManager = new nd(22);
        menuHelper = new SoundToggle(8);
        adHelper = new Jh();
        GameGdx.input.catchKey(4);
        GameGdx.graphics.setContinuousRendering(false);
        LauncherBridge host = launcher;
        interstitial = new AdPacer(host);
        reviewHelper = new ReviewHelper();

        // If the app component's prefs hold an age of 0, stored or defaulted, AgeScreen is shown
        // with onAgeSaved running ActionRunnable kind 1 on the launcher. Otherwise the launcher's
        // ads and achievements helpers are created before the menu and DailyRewardDialog appear.
        // In this class ads is set only here, so requireExternal throws on the age path.
        AppComponent appComponent = ((MyApplication) ((AndroidLauncher) launcher).getApplication()).appComponent;
        if (appComponent.prefs.getInt("age", 0) == 0) {
            AgeScreen ageScreen = new AgeScreen();
            LauncherBridge capturedLauncher = launcher;
            Objects.requireNonNull(capturedLauncher);
            ageScreen.onAgeSaved = new ActionRunnable(1, capturedLauncher);
            setScreen(ageScreen);
        } else {
            AndroidLauncher androidLauncher = (AndroidLauncher) launcher;
            androidLauncher.getClass();
            androidLauncher.ads = new BillingHelper(androidLauncher, androidLauncher);
            androidLauncher.achievements = new SdkInitializer(androidLauncher);

            showMenu(false, false);
            new DailyRewardDialog().show();
        }

        GameGdx.app.getClass();
    }

    @Override
    public final void dispose() {
        // prefs.b() runs first, while everything else is still alive. After that, resources
        // becomes null, the loader and renderer are disposed, and the pools for three action types
        // are emptied.
        prefs.b();
        GameAssets helper = fontHolder;
        helper.resources = null;
        ((AssetLoader) helper.manager).dispose();
        assets.dispose();
        PoolRegistry.get(TriggerAction.class).clear();
        PoolRegistry.get(ShowActorAction.class).clear();
        PoolRegistry.get(ToFrontAction.class).clear();
    }

    @Override
    public final void pause() {
        super.pause();
        // adManager and prefs are assigned only in create, so these checks cover a pause that
        // arrives before create has set them.
        nd adManager = this.adManager;
        if (adManager != null) {
            adManager.f();
        }

        qt prefs = this.prefs;
        if (prefs != null) {
            prefs.b();
        }
    }

    // Moves field 53 of the saved board into the display record; records whose hash does not match are left as they are.
    public final void updateDisplayState(GameMode mode) {
        // Any exception, such as missing display fields or a non-numeric field 5, ends the method
        // silently; writes already passed to prefs are not undone.
        try {
            String savedBoard = prefs.f(mode.name());
            // A board whose stored _TIME value differs from its text's hashCode is left untouched
            // and the display record is not examined.
            if (prefs.c(mode.name() + "_TIME") != savedBoard.hashCode()) {
                return;
            }

            String[] entries = savedBoard.split(",");
            StringBuilder builder = new StringBuilder();
            String marker = null;
            // Entries are rebuilt with a comma after each one, and index 53 is moved into marker;
            // with fewer than 54 entries marker stays null and the text "null" is written into the
            // display record later.
            for (int j = 0; j < entries.length; j++) {
                if (j == 53) {
                    marker = entries[j];
                } else {
                    builder.append(entries[j]).append(",");
                }
            }

            savedBoard = builder.toString();
            // The board is saved with its new hash before the display record is checked, so a
            // display mismatch leaves the board already changed. The rebuilt text ends with a
            // comma, which split drops, so a second call would remove the next field 53.
            prefs.i(mode.name(), savedBoard);
            prefs.h(mode.name() + "_TIME", savedBoard.hashCode());

            String savedDisp = prefs.f(mode.name() + "_DISP");
            if (prefs.c(mode.name() + "_DISP_TIME") != savedDisp.hashCode()) {
                return;
            }

            entries = savedDisp.split(",");
            int markerIdx = Integer.parseInt(entries[5]);
            String pad1 = entries[6];
            String pad2 = entries[7];
            String pad3 = entries[8];

            // The first five display fields are kept, each followed by 1 when its index equals
            // field 5 and by 0 otherwise; then marker and fields 6 to 8 are appended. For example,
            // "a,b,c,d,e,2,x,y,z" with marker M becomes "a,0,b,0,c,1,d,0,e,0,M,x,y,z".
            builder.setLength(0);
            for (int k = 0; k < 5; k++) {
                builder.append(entries[k]).append(",");
                if (k == markerIdx) {
                    builder.append(1);
                } else {
                    builder.append(0);
                }
                builder.append(",");
            }

            savedDisp = builder.append(marker).append(",").append(pad1).append(",").append(pad2).append(",").append(pad3).toString();
            prefs.i(mode.name() + "_DISP", savedDisp);
            prefs.h(mode.name() + "_DISP_TIME", savedDisp.hashCode());
            prefs.b();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Throws IllegalStateException while the launcher's ads helper is still null, rather than
     * returning null.
     */
    public final BillingHelper requireExternal() {
        BillingHelper external = ((AndroidLauncher) launcher).ads;
        if (external == null) {
            throw new IllegalStateException("call initExternal() first");
        }
        return external;
    }

    public final void showScreen(GameMode mode) {
        String modeName = mode.name();
        ((AndroidLauncher) launcher).logScreenView(modeName);
        final BaseTutorialScreen nextScreen;
        // FIGURES and FIGURES_TUTORIAL get FigureTutorialScreen and every other mode gets
        // FirstTutorialScreen. The mode is copied to the screen, its cardRow and its board so all
        // three agree before setScreen.
        if (mode == GameMode.FIGURES || mode == GameMode.FIGURES_TUTORIAL) {
            nextScreen = new FigureTutorialScreen();
        } else {
            nextScreen = new FirstTutorialScreen();
        }
        nextScreen.mode = mode;
        nextScreen.cardRow.mode = mode;
        nextScreen.board.mode = mode;
        setScreen(nextScreen);
    }

    public final void showMenu(boolean task, boolean keepPopupOpen) {
        ((AndroidLauncher) launcher).logScreenView("MENU");

        // With keepPopupOpen set, a ConsentTask of kind 0 is posted to the achievements
        // initializer's UI thread only when all of these hold: the pacer's cooldown is at most 0,
        // no purchase key is stored, at least 20 seconds have passed since lastShownAt, and the
        // initializer exists. The purchase check is repeated just before posting.
        if (keepPopupOpen) {
            AdPacer interstitial = this.interstitial;
            int cooldown = interstitial.cooldown;

            if (cooldown <= 0) {
                Object terminal = interstitial.host;
                AndroidLauncher activity = (AndroidLauncher) terminal;
                AppComponent classifier = ((MyApplication) activity.getApplication()).appComponent;
                if (!classifier.prefs.contains(classifier.purchaseKey)) {
                    long sinceLastShown = System.currentTimeMillis() - interstitial.lastShownAt;
                    if (sinceLastShown >= java.util.concurrent.TimeUnit.SECONDS.toMillis(20)) {
                        AppComponent classifier2 = ((MyApplication) activity.getApplication()).appComponent;
                        if (!classifier2.prefs.contains(classifier2.purchaseKey)) {
                            SdkInitializer initializer = activity.achievements;
                            if (initializer != null) {
                                ConsentTask action = new ConsentTask(initializer, 0);
                                ((Activity) initializer.context).runOnUiThread(action);
                            }
                        }
                    }
                }
            }
        }
        if (externalHolder == null) {
            externalHolder = new MenuScreen();
        }

        MenuScreen screen = externalHolder;
        screen.adsLoading = task;
        setScreen(screen);
        ((AndroidLauncher) launcher).consentManager.getClass();

        // LAUNCHES and REVIEW_TIME are read straight from the SharedPreferences held in prefs.o.
        // With 7 launches and no REVIEW_TIME yet, the default of 0 makes the next menu visit
        // request a review.
        int launches = ((SharedPreferences) prefs.o).getInt("LAUNCHES", 0);
        long lastPopup = ((SharedPreferences) prefs.o).getLong("REVIEW_TIME", 0L);

        // Asks for an in-app review after seven launches, at most about once a month.
        if (launches >= 7 && (System.currentTimeMillis() - lastPopup) > 2629800000L) {
            ServiceHolder holder = ((AndroidLauncher) launcher).consentManager;
            Context context = (Activity) holder.activity;
            // The application context is used when there is one; otherwise the activity itself is
            // used.
            context = (context.getApplicationContext() == null) ? context : context.getApplicationContext();
            ReviewService reviewService = new ReviewService(context);
            qt reviewClient = new qt(reviewService);

            ReviewService service = (ReviewService) reviewClient.o;
            PlayLogger logger = ReviewService.logger;
            logger.info("requestInAppReview (%s)", service.packageName);

            PendingTask reviewTask;
            // With no service connector, no request is made. Instead a task already failed with a
            // ReviewException of status -1 is built, and its message uses the ReviewErrors text
            // for -1, or an empty string when none is mapped.
            if (service.connector == null) {
                Object[] noArgs = new Object[0];
                if (Log.isLoggable("PlayCore", Log.ERROR)) {
                    Log.e("PlayCore", PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", noArgs));
                }

                Locale locale = Locale.getDefault();
                HashMap messages = ReviewErrors.messages;
                Integer errorCode = -1;
                String formatted = String.format(locale, "Review Error(%d): %s", errorCode,
                        !messages.containsKey(errorCode) ? ""
                        : (String) messages.get(errorCode)
                        + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                        + (String) ReviewErrors.names.get(errorCode) + ")");

                ReviewException reviewException = new ReviewException(new Status(-1, formatted, null, null));
                reviewTask = TaskFactory.forException(reviewException);
            } else {
                // Otherwise the completion source is added to the connector's pending list under
                // its lock, the connection count is incremented, and the request is posted to the
                // connector's handler.
                TaskSource taskCompletionSource = new TaskSource();
                ServiceConnector connector = service.connector;
                ReviewRunnable reviewRequest = new ReviewRunnable(service, taskCompletionSource, taskCompletionSource, 0);

                synchronized (connector.lock) {
                    connector.pendingSources.add(taskCompletionSource);
                    taskCompletionSource.task.addListener(new rp(connector, 13, taskCompletionSource));
                }

                synchronized (connector.lock) {
                    int currentCount = connector.connectionCount.getAndIncrement();
                    if (currentCount > 0) {
                        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                            PlayLogger.format(connector.logger.tag, "Already connected to the service.", new Object[0]);
                        }
                    }
                }

                ReviewRunnable postReview = new ReviewRunnable(connector, taskCompletionSource, reviewRequest, 1);
                connector.handler().post(postReview);

                reviewTask = taskCompletionSource.task;
            }

            // REVIEW_TIME is set to the current time whether or not the request succeeds, so a
            // failure also waits out the full interval before the next try.
            reviewTask.addListener(new TaskCallback(holder, 7, reviewClient));
            qt prefs = this.prefs;
            long now = System.currentTimeMillis();
            prefs.a();
            ((SharedPreferences.Editor) prefs.p).putLong("REVIEW_TIME", now);
            this.prefs.b();
        }
    }
}
