/*
 * Either starts a full-screen ad load or updates the board's chip total, chosen by kind. Kind 0
 * treats payload as an SdkInitializer, loads the ad unit at index in its values array, and hands
 * results to AdLoadCallback. Any other kind treats payload as a HexBoard and passes index as the
 * chip update.
 */
package app.ads.consent;

import adsapi.RequestConfig;

import android.app.Activity;

import app.board.HexBoard;
import app.startup.SdkInitializer;

import interstitial.FullScreenAd;
import support.KindHandler;

public final class DispatchTask implements Runnable {
    public final Object payload;
    public final int kind;
    public final int index;

    // kind selects what run() does with the payload and index.
    public DispatchTask(int index, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                int index = this.index;
                SdkInitializer owner = (SdkInitializer) this.payload;
                try {
                    RequestConfig request = new RequestConfig(new KindHandler(14));
                    // An index past the end of values throws, and the catch discards the
                    // exception, so nothing loads and no callback runs.
                    FullScreenAd.load((Activity) owner.context, ((String[]) owner.values)[index], request, new AdLoadCallback(owner));
                } catch (Exception e) {
                }
                return;
            }

            default: {
                HexBoard hexBoard = (HexBoard) this.payload;
                hexBoard.totalChips.update(this.index);
                hexBoard.effects.onChipsChanged(hexBoard.totalChips.value());
                return;
            }
        }
    }
}
