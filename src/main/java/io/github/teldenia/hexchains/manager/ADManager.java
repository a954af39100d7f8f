/*
 * Decides when interstitial ads run and forwards rewarded-video calls to the ADProvider.
 * Interstitials are skipped for premium players and during the first 20 seconds after
 * construction, and onAdOpened feeds the counter that both show methods check.
 */
package io.github.teldenia.hexchains.manager;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.ADProvider;
import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.RewardListener;

/**
 * Contains rules for showing ads.
 */
public class ADManager {
    private long createTime;
    /**
     * Incremented by onAdOpened; zero means no interstitial has opened since construction.
     */
    private int  adsCounter; //counts opened ads.
    private int  gameOverCounter;

    private final HexChains game = (HexChains) Gdx.app.getApplicationListener();
    private final ADProvider adProvider;

    public ADManager(ADProvider adProvider) {
        adsCounter       = 0;
        gameOverCounter  = 0;
        createTime       = System.currentTimeMillis();
        this.adProvider  = adProvider;
    }

    public void onGameOver() {
        if(!game.isPremium() && System.currentTimeMillis() - createTime >= 20000L) {
            // Alternates on gameOverCounter: even counts (0, 2, ...) always show, while odd counts
            // show only if no ad has opened yet and then preload the next one.
            if (gameOverCounter % 2 == 0 || adsCounter <= 0)
                adProvider.showInterstitial();

            if(gameOverCounter % 2 == 1)
                adProvider.loadInterstitial();

            gameOverCounter++;
        }
    }

    public void showAdIfWasNotShowed() {
        if(adsCounter <= 0 && !game.isPremium() &&
                System.currentTimeMillis() - createTime >= 20000L)
            adProvider.showInterstitial();
    }

    public void onAdOpened() {
        adsCounter++;
    }

    public boolean isVideoAvailable() {
        return adProvider.isRewardedVideoAvailable();
    }

    public void showRewardedVideo(RewardListener listener) {
        adProvider.showRewarded(listener);
    }
}
