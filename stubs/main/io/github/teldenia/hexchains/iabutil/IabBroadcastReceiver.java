// Stand-in of the billing helper's receiver: hands every broadcast it gets to its listener.
package io.github.teldenia.hexchains.iabutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the store's "purchases updated" broadcasts. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /** Told of each broadcast received. */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
