// Stand-in for Google Play Games' Achievements (legacy GoogleApiClient API): no server and nothing
// stored; an unlock succeeds while signed in and fails otherwise, and the achievements screen is an
// Intent that names the stand-in's screen.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class Achievements {

	public interface UpdateAchievementResult extends Result {
	}

	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String achievementId) {
		final Status status = new Status(client.isConnected());
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
			@Override
			public Status getStatus() {
				return status;
			}
		});
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.standin.ACHIEVEMENTS");
	}
}
