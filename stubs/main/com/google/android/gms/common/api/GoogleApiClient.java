// Stand-in for Google Play services' GoogleApiClient (legacy API): no service, only whether it is
// connected (signed in).
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private boolean connected;

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
