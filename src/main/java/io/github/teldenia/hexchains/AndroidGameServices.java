/*
 * Adds Android activity lifecycle and activity-result callbacks to GameServices, for the hosting
 * activity to forward.
 */
package io.github.teldenia.hexchains;

import android.app.Activity;
import android.content.Intent;

public interface AndroidGameServices extends GameServices {
    void onStart(Activity activity);

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onPause();

    void onResume();
}
