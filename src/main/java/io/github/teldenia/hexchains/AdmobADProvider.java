/*
 * Implements ADProvider with Google Mobile Ads. The constructor initializes the SDK, builds an
 * ordered list of interstitial unit IDs and starts loading a rewarded video. Interstitial loading
 * starts at the first ID, and on each load failure the shared listener retries with the next ID
 * until the list runs out. Ad calls are posted to the UI thread through the activity. An atomic
 * flag that the SDK listener updates tracks rewarded video availability, closing a video triggers
 * a reload, and each reward is forwarded to the listener last passed to showRewarded.
 */
package io.github.teldenia.hexchains;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class AdmobADProvider implements ADProvider {

    /**
     * Serves both as the ad context and as the way to post ad work to the UI thread.
     */
    final Activity context;
    /**
     * Replaced by a new instance whenever a load starts while no ad is loaded.
     */
    InterstitialAd interstitialAd;
    final String[] interstitialIds;
    /**
     * Index of the interstitial unit being loaded; the failure callback increments it to pick the
     * next fallback.
     */
    final AtomicInteger currentAd;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Stays null until the first showRewarded call, so rewards granted before then reach no one.
     */
    RewardListener rewardListener;
    /**
     * True only from a successful load until the video closes, leaves the app or fails to load.
     */
    AtomicBoolean videoLoaded = new AtomicBoolean(false);
    /**
     * Shared by every interstitial instance, so each new one keeps the fallback-on-failure
     * behaviour.
     */
    final AdListener adListener;


    AdmobADProvider(final HexChains game, Activity context) {
        this.context = context;
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        // Ads play at a very low volume.
        MobileAds.setAppVolume(0.01f);

        // Order matters: failures advance through this array from index 0, so the entries are
        // tried first to last.
        interstitialIds = new String[]{
                context.getString(R.string.interstitial_12_5),
                context.getString(R.string.interstitial_10_0),
                context.getString(R.string.interstitial_7_5),
                context.getString(R.string.interstitial_5_0),
                context.getString(R.string.interstitial_2_5),
                context.getString(R.string.interstitial_1_25),
                context.getString(R.string.interstitial_0_80),
                context.getString(R.string.interstitial_0_65),
                context.getString(R.string.interstitial_0_25),
                context.getString(R.string.interstitial_0_15),
                context.getString(R.string.interstitial_main)
        };


        currentAd = new AtomicInteger(0);

        adListener = new AdListener(){

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // For example, if index 0 fails, currentAd becomes 1 and the second ID is loaded.
                // After index 10 fails, 11 is out of range and loading stops.
                loadInterstitial(currentAd.incrementAndGet());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                game.getAdManager().onAdOpened();
            }

            /**
             * Called when an ad leaves the application (e.g., when the user is redirected to the
             * Play Store).
             */
            @Override
            public void onAdLeftApplication() {
            }

            /**
             * Called when the user is about to return to the application after clicking on an ad.
             */
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        };

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                videoLoaded.set(true);
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                videoLoaded.set(false);
                loadRewarded();
            }


            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The SDK's reward amount is ignored; the listener always receives 100.
                if (rewardListener != null)
                    rewardListener.onRewarded(100);

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                videoLoaded.set(false);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                videoLoaded.set(false);
            }

        });

        // Starts preloading at once so a video may be ready before the first request.
        loadRewarded();
    }

    @Override
    public void loadInterstitial() {
        // Each call restarts the fallback chain from the first ID.
        loadInterstitial(0);
    }

    final void loadInterstitial(int index) {
        // Out-of-range indexes end the fallback chain silently.
        if (index < 0 || index >= interstitialIds.length)
            return;

        // Stored so the failure callback continues from this position.
        currentAd.set(index);

        try {
            final int id = index;

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An already loaded ad is kept, but a pending load is replaced by a new
                    // request.
                    if(interstitialAd == null || !interstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd = new InterstitialAd(context);
                        interstitialAd.setAdUnitId(interstitialIds[id]);
                        interstitialAd.setAdListener(adListener);
                        interstitialAd.loadAd(adRequest);
                    }
                }
            });

        } catch (Exception ignore) {

        }
    }

    @Override
    public void showInterstitial() {

        try {

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If no ad is ready, nothing is shown and no new load is started here.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });

        } catch (Exception ignore) {
        }
    }

    public void loadRewarded() {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Avoids requesting again while a video is already loaded.
                if(!rewardedVideoAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedVideoAd.loadAd(context.getString(R.string.rewarded_video), adRequest);
                }
            }
        });
    }

    @Override
    public void showRewarded(final RewardListener rewardListener) {
        // Stored before showing so that onRewarded reaches this caller; it remains set for later
        // rewards.
        this.rewardListener = rewardListener;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no video is loaded, nothing is shown and the listener is never called.
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Forwards the activity lifecycle to the rewarded ad only; interstitials are not touched.
        rewardedVideoAd.pause(context);
    }

    @Override
    public void onResume() {
        rewardedVideoAd.resume(context);
    }

    @Override
    public void onDestroy() {
        rewardedVideoAd.destroy(context);
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // Reads the atomic flag instead of querying the ad object, which the other methods only
        // access on the UI thread.
        return videoLoaded.get();
    }


}
