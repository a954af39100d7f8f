/*
 * Handles task callbacks for an AchievementsService, with kind choosing the branch in each
 * listener method. For kind 0, an authenticated sign-in sets signedIn, replays cached unlocks and
 * positive scores, resets the offline cache and then runs the owner's pendingAction once. Other
 * kinds only run that action or post a DialogTask. onResult launches the returned Intent for a
 * result, and onFailure passes the exception to showError with a load-error string.
 */
package app.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import app.board.GameMode;

import com.google.android.gms.internal.ads.qt;

import io.github.teldenia.hexchains.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class ActionCallback implements tasks.CompleteListener, tasks.SuccessListener, tasks.FailureListener {
    /**
     * onComplete treats 0 specially, onResult treats 2 and onFailure treats 3; any other value
     * takes each method's default branch.
     */
    public final int kind;
    public final games.AchievementsService owner;

    public ActionCallback(games.AchievementsService owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onComplete(tasks.PendingTask task) {
        switch (kind) {
            case 0: {
                games.AchievementsService owner = this.owner;
                owner.getClass();
                // getResult is read only after isSuccessful and must be a signin.Result; a failed
                // task or authenticated false counts as signed out.
                if (task.isSuccessful() && ((signin.Result) task.getResult()).authenticated) {
                    owner.signedIn = true;
                    offline.Cache holder = (offline.Cache) owner.offlineCache;
                    boolean loaded = holder.dirty;
                    // Submits the cached unlocks and scores, then clears the cache.
                    if (loaded && loaded) {
                        HashSet keys = (HashSet) holder.pendingKeys;
                        for (String key : (HashSet<String>) keys) {
                            owner.unlock(key);
                        }
                        GameMode[] modes = GameMode.values();
                        int length = modes.length;

                        int i = 0;
                        HashMap amounts;
                        // Each GameMode is looked up by name in pendingScores; a missing Wallet
                        // counts as 0 and only positive amounts are submitted, so SHORT holding 5
                        // gives submit(SHORT, 5) while an absent mode is skipped. The loop only
                        // ends through the else branch, which resets the cache and breaks.
                        while (true) {
                            amounts = (HashMap) holder.pendingScores;
                            if (i < length) {
                                GameMode mode = modes[i];
                                int amount;
                                data.Wallet wallet = (data.Wallet) amounts.get(mode.name());
                                if (wallet == null) {
                                    amount = 0;
                                } else {
                                    amount = wallet.getValue();
                                }
                                if (amount > 0) {
                                    owner.submit(mode, amount);
                                }
                                i++;
                            } else {
                                holder.dirty = false;
                                // Wallets are overwritten with one fixed raw value rather than
                                // removed, so the map keeps an entry per mode.
                                Iterator iterator = amounts.values().iterator();
                                while (iterator.hasNext()) {
                                    ((data.Wallet) iterator.next()).raw = 1977459372;
                                }
                                keys.clear();
                                qt prefs = (qt) holder.prefs;
                                // The editor clear sits between prefs.a() and prefs.b(), the same
                                // pairing MainGame uses around its editor writes.
                                prefs.a();
                                ((SharedPreferences.Editor) prefs.p).clear();
                                prefs.b();
                                break;
                            }
                        }
                    }
                    // The action is cleared after running so it runs once; if run throws, the
                    // field stays set.
                    Runnable callback = (Runnable) owner.pendingAction;
                    if (callback != null) {
                        callback.run();
                        owner.pendingAction = null;
                    }
                } else {
                    owner.signedIn = false;
                }
                break;
            }
            default: {
                // This branch never changes signedIn or the cache; on failure it posts DialogTask
                // kind 2 to the activity's UI thread.
                games.AchievementsService owner = this.owner;
                owner.getClass();
                if (task.isSuccessful() && ((signin.Result) task.getResult()).authenticated) {
                    Runnable callback = (Runnable) owner.pendingAction;
                    if (callback != null) {
                        callback.run();
                        owner.pendingAction = null;
                    }
                } else {
                    DialogTask action = new DialogTask(owner, 2);
                    ((Activity) owner.activity).runOnUiThread(action);
                }
                break;
            }
        }
    }

    @Override
    public void onResult(Object result) {
        int kind = this.kind;
        // The cast runs before the switch, so a non-Intent result throws for every kind.
        Intent intent = (Intent) result;
        switch (kind) {
            case 2: {
                Activity activity = (Activity) owner.activity;
                try {
                    // Kind 2 uses request code 9004 and the default branch uses 9003. If starting
                    // fails, an error_signin_felow dialog is shown, and a failure to show that
                    // dialog is ignored too.
                    activity.startActivityForResult(intent, 9004);
                } catch (Throwable error) {
                    try {
                        new AlertDialog.Builder(activity).setMessage(R.string.error_signin_felow).setNeutralButton(android.R.string.ok, null).show();
                    } catch (Throwable ignored3) {
                    }
                }
                break;
            }
            default: {
                Activity activity = (Activity) owner.activity;
                try {
                    activity.startActivityForResult(intent, 9003);
                } catch (Throwable error) {
                    try {
                        new AlertDialog.Builder(activity).setMessage(R.string.error_signin_felow).setNeutralButton(android.R.string.ok, null).show();
                    } catch (Throwable ignored3) {
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        switch (kind) {
            case 3: {
                games.AchievementsService owner = this.owner;
                // Kind 3 uses the error_achiv_load_felow string and every other kind uses
                // error_leaderboard_load_felow.
                owner.showError(exception, ((Activity) owner.activity).getString(R.string.error_achiv_load_felow));
                break;
            }
            default: {
                games.AchievementsService owner = this.owner;
                owner.showError(exception, ((Activity) owner.activity).getString(R.string.error_leaderboard_load_felow));
                break;
            }
        }
    }
}
