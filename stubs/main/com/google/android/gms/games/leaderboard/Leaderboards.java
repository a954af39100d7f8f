// Stand-in for Google Play Games' Leaderboards (legacy GoogleApiClient API): no server and nothing
// stored; a score submission succeeds while signed in and fails otherwise, and the leaderboards
// screen is an Intent that names the stand-in's screen.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class Leaderboards {

	public interface SubmitScoreResult extends Result {
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		final Status status = new Status(client.isConnected());
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
			@Override
			public Status getStatus() {
				return status;
			}
		});
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.standin.LEADERBOARDS");
	}
}
