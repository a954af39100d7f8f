/*
 * Stores the result of the load started by ConsentTask's default kind in owner.nativeDir. A
 * failure sets the field to null, so no earlier ad stays there.
 */
package app.ads.consent;

import com.google.android.gms.internal.ads.Yc;

import adsapi.LoadFailure;

import app.startup.SdkInitializer;

import interstitial.LoadCallback;

public final class InterstitialLoadCallback extends LoadCallback {
    public final SdkInitializer owner;

    public InterstitialLoadCallback(SdkInitializer sdkInitializer) {
        this.owner = sdkInitializer;
    }

    @Override
    public void onFailed(LoadFailure error) {
        this.owner.nativeDir = null;
    }

    @Override
    public void onLoaded(Object loaded) {
        Yc yc = (Yc) loaded;
        this.owner.nativeDir = yc;
    }
}
