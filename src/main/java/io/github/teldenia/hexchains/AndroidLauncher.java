/*
 * Builds the game and its game-services bridge when the activity is created. Ads and billing are
 * built only when the game calls initExternal(), so each lifecycle hook checks them for null
 * before forwarding. Game services get start, stop, pause, resume and any activity result that
 * billing does not claim. Share and rate requests leave the game as Android intents.
 */
package io.github.teldenia.hexchains;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The Android activity that hosts the game: it starts HexChains, hands it the game services, ads
 * and billing, and forwards the activity's lifecycle and results to them.
 */
public class AndroidLauncher extends AndroidApplication implements ActionResolver {

    private HexChains game;
    private AndroidGameServices gameServices;
    private ADProvider adProvider;
    private AndroidInAppBilling inAppBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Accelerometer and compass are turned off in the libGDX configuration, so the backend
        // does not use those sensors.
        config.useAccelerometer = false;
        config.useCompass = false;
        game = new HexChains(this);
        initialize(game, config);
        gameServices = new AndroidGameServicesImpl(this);
        // The services are handed to the game only after initialize(), so the game object passed
        // to libGDX already exists when it receives them.
        game.setGameServices(gameServices);
    }

    @Override
    public void share(String subject, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in a chooser with the caller's title makes Android offer the app
        // picker each time.
        startActivity(Intent.createChooser(intent, chooserTitle));
    }

    @Override
    public void rate() {
        // The running app's own package name is appended, so the store link always points at this
        // app's listing.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void initExternal() {
        adProvider = new AdmobADProvider(game, this);
        // An interstitial is requested as soon as the provider exists.
        adProvider.loadInterstitial();
        inAppBilling = new InAppBillingImpl(this, game);
    }

    @Override
    public ADProvider getADProvider() {
        // Returns null until initExternal() has run; the same holds for getInAppBilling().
        return adProvider;
    }

    @Override
    public InAppBilling getInAppBilling() {
        return inAppBilling;
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameServices.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameServices.onStop();
    }

    // The game, and with it the ads and billing, is created with the GL surface, after the first
    // onResume.
    @Override
    protected void onPause() {
        super.onPause();
        if (adProvider != null) adProvider.onPause();
        gameServices.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adProvider != null) adProvider.onResume();
        gameServices.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ads and billing are released before super.onDestroy(); either may still be null if
        // initExternal() never ran.
        if (adProvider != null) adProvider.onDestroy();
        if (inAppBilling != null) inAppBilling.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees the result first. Only a result it does not claim, or any result while
        // billing is still null, reaches the superclass and the game services.
        if (inAppBilling == null || !inAppBilling.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            gameServices.onActivityResult(requestCode, resultCode, data);
        }
    }
}
