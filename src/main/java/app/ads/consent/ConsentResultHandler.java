/*
 * Reacts to the result of a consent form step for an SdkInitializer, with behavior chosen by kind.
 * Kind 0 is what ConsentTask uses around the form, and it only shows a toast on error. Any other
 * kind logs the error, marks MainGame initialized and refreshes the menu's ad button when the
 * consent status is 3. It then starts SDK initialization if ads may be requested.
 */
package app.ads.consent;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import app.startup.SdkInitializer;
import app.tutorial.MenuScreen;

import forms.ConsentError;
import ump.ConsentInfo;

public final class ConsentResultHandler {
    public final int kind;
    public final SdkInitializer owner;

    // kind selects how onResult() reacts for the owner.
    public ConsentResultHandler(SdkInitializer owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    public void onResult(ConsentError error) {
        switch (kind) {
            case 0:
                if (error != null) {
                    Toast.makeText((Activity) this.owner.context, 2131427412, Toast.LENGTH_LONG).show();
                }
                return;

            default:
                SdkInitializer sdkInitializer = this.owner;
                if (error != null) {
                    Log.w("HexChainsAds", error.code + ": " + error.message);
                }
                // Logging does not end the method, so even after an error the status is still
                // checked and initialize() may still run.
                ConsentInfo consentInfo = (ConsentInfo) sdkInitializer.consentInfo;
                if (consentInfo.getConsentStatus() == 3) {
                    MainGame mainGame = MainGame.getInstance();
                    mainGame.initialized = true;
                    MenuScreen menuScreen = mainGame.externalHolder;
                    if (menuScreen != null) {
                        menuScreen.refreshAdButton();
                    }
                }
                if (consentInfo.canRequestAds()) {
                    sdkInitializer.initialize();
                    return;
                }
                return;
        }
    }
}
