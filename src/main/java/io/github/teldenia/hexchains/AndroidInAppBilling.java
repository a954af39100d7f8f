/*
 * Extends InAppBilling with an onActivityResult hook for Android activity results.
 */
package io.github.teldenia.hexchains;

import android.content.Intent;

public interface AndroidInAppBilling extends InAppBilling {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
