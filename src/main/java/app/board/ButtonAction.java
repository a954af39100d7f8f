/*
 * Handles a click in the shop dialog by its fixed action code. Code 0 calls ShopDialog.hide, 1
 * calls requireExternal on the game, 2 buys the no-ads product unless noAdsId is already in the
 * purchase set, 3 to 5 each buy one coin product, and any other code asks for a rewarded ad. Every
 * branch first calls menuHelper.play(1), and every purchase branch clears the billing manager's
 * pendingCallback before calling purchase.
 */
package app.board;

import android.app.Activity;

import adservice.AdManager;
import adtasks.AdRequestTask;
import app.billing.BillingManager;
import callbacks.Callback;
import app.ads.consent.AppComponent;
import app.ads.consent.MainGame;
import io.github.teldenia.hexchains.AndroidLauncher;
import io.github.teldenia.hexchains.MyApplication;
import listeners.ClickAction;

public final class ButtonAction extends ClickAction
{
    /**
     * Set once at construction; every value outside 0 to 5 falls to the rewarded-ad branch.
     */
    public final int action;
    /**
     * Owning dialog, whose game field supplies the helpers, launcher, bundle and billing that
     * handle uses.
     */
    public final ShopDialog screen;
    
    public ButtonAction(ShopDialog hexablyDialog, int action)
    {
        this.action = action;
        screen = hexablyDialog;
    }
    
    @Override
    public final void handle()
    {
        switch (action)
        {
            case 0:
            {
                screen.game.menuHelper.play(1);
                ShopDialog.hide(screen);
            }
            break;
            case 1:
            {
                screen.game.menuHelper.play(1);
                screen.game.requireExternal();
            }
            break;
            case 2:
            {
                screen.game.menuHelper.play(1);
                final MyApplication application = (MyApplication) ((AndroidLauncher) screen.game.launcher).getApplication();
                final AppComponent appComponent = application.appComponent;
                // An owned no-ads purchase shows the already_purchased message instead of starting
                // another purchase flow.
                if (appComponent.purchases.contains(appComponent.noAdsId)) {
                    screen.game.adHelper.message(screen.game.bundle.get("already_purchased")).show();
                } else {
                    screen.game.requireExternal();
                    final BillingManager bm = (BillingManager) screen.game.requireExternal().billing;
                    // Cleared before each purchase so a callback left by an earlier flow is not
                    // carried into this one.
                    bm.pendingCallback = null;
                    bm.purchase("io.github.exampledev.hexchains.noads");
                }
            }
            break;
            case 3:
            {
                screen.game.menuHelper.play(1);
                screen.game.requireExternal();
                final BillingManager bm = (BillingManager) screen.game.requireExternal().billing;
                bm.pendingCallback = null;
                bm.purchase("io.github.exampledev.hexchains.coins1");
            }
            break;
            case 4:
            {
                screen.game.menuHelper.play(1);
                screen.game.requireExternal();
                final BillingManager bm = (BillingManager) screen.game.requireExternal().billing;
                bm.pendingCallback = null;
                bm.purchase("io.github.exampledev.hexchains.coins2");
            }
            break;
            case 5:
            {
                screen.game.menuHelper.play(1);
                screen.game.requireExternal();
                final BillingManager bm = (BillingManager) screen.game.requireExternal().billing;
                bm.pendingCallback = null;
                bm.purchase("io.github.exampledev.hexchains.coins3");
            }
            break;
            default:
            {
                screen.game.menuHelper.play(1);
                MainGame main = screen.game;
                AdManager adManager = ((AndroidLauncher) main.interstitial.launcher).adManager;
                // The manager and a loaded rewarded ad must both be present; otherwise no request
                // is made and the video_unavailable message is shown.
                if (adManager != null && adManager.rewardedAd != null)
                {
                    // This action is passed to the callback so the ad result can be routed back to
                    // this instance.
                    Callback callback = new Callback(10, this);
                    if (adManager != null)
                    {
                        // Posted with runOnUiThread so the request runs on the Android UI thread,
                        // whatever thread handle runs on.
                        AdRequestTask task = new AdRequestTask(adManager, 2, callback);
                        ((Activity) adManager.activity).runOnUiThread(task);
                    }
                }
                else
                {
                    main.adHelper.message(main.bundle.get("video_unavailable")).show();
                }
            }
        }
    }
}
