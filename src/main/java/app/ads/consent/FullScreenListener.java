/*
 * Handles full-screen ad events, with behavior chosen by kind. Kind 0 serves the interstitial
 * shown by ConsentTask: showing it clears priorityDir and counts the show in MainGame, and
 * dismissing it calls selectIndex(0). Kind 1 clears nativeDir on dismiss and posts a kind-2
 * ConsentTask to the UI thread to start the next load. Kind 2 comes from the adapter constructor;
 * it checks for the main thread, logs, and calls through the owner's o field, logging any
 * RemoteException.
 */
package app.ads.consent;

import adsapi.FullScreenCallback;

import android.app.Activity;
import android.os.RemoteException;

import app.startup.SdkInitializer;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.Ra;
import com.google.android.gms.internal.ads.Ss;

import common.Checks;
import logging.AdLog;
import mediation.InterstitialEvents;

public final class FullScreenListener extends FullScreenCallback {
    /**
     * Declared as Object because it holds an SdkInitializer for kinds 0 and 1 and the mediation
     * listener for kind 2.
     */
    public final Object owner;
    public final int kind;

    // kind selects how the callbacks below react for the owner.
    public FullScreenListener(SdkInitializer sdkInitializer, int i) {
        this.kind = i;
        this.owner = sdkInitializer;
    }

    @Override
    public void onDismissed() {
        switch (kind) {
            case 0:
                ((SdkInitializer) this.owner).selectIndex(0);
                return;

            case 1: {
                SdkInitializer sdkInitializer = (SdkInitializer) this.owner;
                // The field stays null until InterstitialLoadCallback stores the result of the
                // load posted next.
                sdkInitializer.nativeDir = null;
                ConsentTask task = new ConsentTask(sdkInitializer, 2);
                ((Activity) sdkInitializer.context).runOnUiThread(task);
                return;
            }

            default: {
                Ss adapter = (Ss) this.owner;
                Checks.checkMainThread("#008 Must be called on the main UI thread.");
                AdLog.debug("Adapter called onAdClosed.");
                try {
                    ((Ra) adapter.o).c();
                } catch (RemoteException e) {
                    AdLog.warn(e, "#007 Could not call remote method.");
                }
                return;
            }
        }
    }

    private void doNothing() {
    }

    @Override
    public void onShown() {
        switch (kind) {
            case 0:
                ((SdkInitializer) this.owner).priorityDir = null;
                MainGame.getInstance().interstitial.shownCount++;
                return;
            case 1:
                return;
            default: {
                Ss adapter = (Ss) this.owner;
                Checks.checkMainThread("#008 Must be called on the main UI thread.");
                AdLog.debug("Adapter called onAdOpened.");
                try {
                    ((Ra) adapter.o).q();
                } catch (RemoteException e) {
                    AdLog.warn(e, "#007 Could not call remote method.");
                }
                return;
            }
        }
    }

    public FullScreenListener(AbstractAdViewAdapter adapter, InterstitialEvents listener) {
        // The adapter argument is not stored; only the listener becomes owner, and kind 2 sends
        // both callbacks to their default branches.
        this.kind = 2;
        this.owner = listener;
    }
}
