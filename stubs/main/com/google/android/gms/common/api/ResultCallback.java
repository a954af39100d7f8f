// Stand-in for Google Play services' ResultCallback (legacy GoogleApiClient API): receives a result.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

	void onResult(R result);
}
