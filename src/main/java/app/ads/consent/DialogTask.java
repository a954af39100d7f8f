/*
 * Runs one of three UI actions on an AchievementsService, chosen by kind: 0 shows achievements, 1
 * shows leaderboards, and any other value opens an alert dialog with a single OK button.
 */
package app.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;

import app.services.AchievementsService;

public final class DialogTask implements Runnable {
    public final AchievementsService host;
    public final int kind;

    // kind selects which action run() performs on the host.
    public DialogTask(AchievementsService achievementsService, int i) {
        this.kind = i;
        this.host = achievementsService;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                this.host.showAchievements();
                return;

            case 1:
                this.host.showLeaderboards();
                return;

            default:
                AchievementsService service = this.host;
                try {
                    // Any Throwable from building or showing the dialog is swallowed, so a failure
                    // shows nothing and reports nothing.
                    new AlertDialog.Builder((Activity) service.activity).setMessage(2131427468).setNeutralButton(android.R.string.ok, null).show();
                } catch (Throwable th) {
                }
                return;
        }
    }
}
