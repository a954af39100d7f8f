// Stand-in for BaseGameUtils' GameHelper (legacy Play Games sign-in helper): no service and no
// sign-in screen; not signed in until beginUserInitiatedSignIn(), which signs in at once, and
// disconnect() signs out. onStart() never signs in by itself.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setMaxAutoSignInAttempts(int max) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		client.connect();
		listener.onSignInSucceeded();
	}

	public void onStart(Activity activity) {
		// There is no silent sign-in: a start while signed out is reported as a failed attempt.
		if (!client.isConnected()) {
			listener.onSignInFailed();
		}
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void disconnect() {
		client.disconnect();
	}
}
