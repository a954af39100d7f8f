/*
 * Receives the result of a full-screen ad load started by DispatchTask. A loaded ad becomes
 * owner.priorityDir. A failure clears that field and advances to the next index.
 */
package app.ads.consent;

import java.util.concurrent.atomic.AtomicInteger;

import adsapi.LoadFailure;

import app.startup.SdkInitializer;

import interstitial.FullScreenAd;
import interstitial.LoadCallback;

public final class AdLoadCallback extends LoadCallback {
    public final SdkInitializer owner;

    public AdLoadCallback(SdkInitializer sdkInitializer) {
        this.owner = sdkInitializer;
    }

    @Override
    public void onFailed(LoadFailure error) {
        this.owner.priorityDir = null;
        // incrementAndGet returns the advanced value, so a failure at index 0 calls
        // selectIndex(1).
        this.owner.selectIndex(((AtomicInteger) this.owner.selectedIndex).incrementAndGet());
    }

    @Override
    public void onLoaded(Object loaded) {
        FullScreenAd ad = (FullScreenAd) loaded;
        ((AtomicInteger) this.owner.selectedIndex).get();
        this.owner.priorityDir = ad;
    }
}
