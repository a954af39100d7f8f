/*
 * Runs the main menu actions, picking one by caseIndex as MenuScreen wires them: the ads consent
 * icon, three game modes, upgrades, store, help, sound, leaderboards and achievements. Each case
 * calls menuHelper.click(1), and the sound case does so after flipping the setting. The mode and
 * upgrade cases clear the input processor and open a gate transition carrying an ActionRunnable.
 * The leaderboard and achievements cases either show the service view at once or record a pending
 * request and start a sign-in check.
 */
package app.tutorial;

import android.app.Activity;

import app.ads.consent.ActionCallback;
import app.ads.consent.ConsentTask;
import app.ads.consent.DialogTask;
import app.ads.consent.MainGame;
import app.board.DialogWindow;
import app.board.GateTransition;
import app.board.ShopDialog;
import app.startup.SdkInitializer;
import app.tasks.ActionRunnable;

import a0.AchievementsService;

import b0.Gdx;

import D0.e_2;

import U2.ServiceHolder;

import V1.Task;
import V1.TaskRunner;

import com.google.android.gms.internal.ads.Jh;

import io.github.teldenia.hexchains.AndroidLauncher;

public final class MenuClickListener extends e_2 {
    public final MenuScreen screen;
    public final int caseIndex;

    public MenuClickListener(final MenuScreen screen, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.screen = screen;
    }

    @Override
    public final void b() {
        switch (caseIndex) {
            case 0: {
                // adButton listener
                ((MainGame) screen.game).menuHelper.click(1);
                final SdkInitializer initializer =
                        ((AndroidLauncher) ((MainGame) screen.game).launcher).achievements;
                // The launcher may have no initializer; then the tap only clicks.
                if (initializer != null) {
                    // The consent task is posted to the Android activity's UI thread rather than
                    // run on the thread that handles the tap.
                    final ConsentTask task = new ConsentTask(initializer, 1);
                    ((Activity) initializer.activity).runOnUiThread(task);
                }
                break;
            }

            case 1: {
                // Unlimited mode
                ((MainGame) screen.game).menuHelper.click(1);
                // Input is removed so no further taps can start a second transition;
                // MenuScreen.show installs its multiplexer again when adsLoading is not set.
                Gdx.input.setInputProcessor(null);
                final MainGame game = (MainGame) screen.game;
                // Each mode gets a gate from the ad helper, adds it to game.assets and opens it;
                // the ActionRunnable index (14, 15, 16) is the only difference between the three
                // mode cases.
                final GateTransition gate = game.adHelper.d();
                game.assets.addActor(gate);
                gate.open(new ActionRunnable(14, this));
                break;
            }

            case 2: {
                // Short mode
                ((MainGame) screen.game).menuHelper.click(1);
                Gdx.input.setInputProcessor(null);
                final MainGame game = (MainGame) screen.game;
                final GateTransition gate = game.adHelper.d();
                game.assets.addActor(gate);
                gate.open(new ActionRunnable(15, this));
                break;
            }

            case 3: {
                // Figures mode
                ((MainGame) screen.game).menuHelper.click(1);
                Gdx.input.setInputProcessor(null);
                final MainGame game = (MainGame) screen.game;
                final GateTransition gate = game.adHelper.d();
                game.assets.addActor(gate);
                gate.open(new ActionRunnable(16, this));
                break;
            }

            case 4: {
                // Upgrades
                ((MainGame) screen.game).menuHelper.click(1);
                Gdx.input.setInputProcessor(null);
                final MainGame game = (MainGame) screen.game;
                final GateTransition gate = game.adHelper.d();
                game.assets.addActor(gate);
                // Unlike the mode cases, the runnable here gets the game rather than this
                // listener.
                gate.open(new ActionRunnable(17, game));
                break;
            }

            case 5: {
                // Store
                ((MainGame) screen.game).menuHelper.click(1);
                final Jh helper = ((MainGame) screen.game).adHelper;
                // The shop dialog is built on the first tap and kept in helper.g, so later taps
                // show the same instance.
                if (helper.g == null) {
                    helper.g = new ShopDialog();
                }
                ((ShopDialog) helper.g).show();
                break;
            }

            case 6: {
                // Help button listener
                ((MainGame) screen.game).menuHelper.click(1);
                // A fresh dialog is built on every tap.
                final DialogWindow dialog = new DialogWindow(2);
                dialog.show();
                break;
            }

            // The click comes after the toggle, so it runs with the new sound setting.
            case 7: {
                // toggleSoundButton listener
                ((MainGame) screen.game).menuHelper.setOn(!((MainGame) screen.game).menuHelper.on);
                ((MainGame) screen.game).menuHelper.click(1);
                break;
            }

            case 8: {
                // leaderboardsButton
                ((MainGame) screen.game).menuHelper.click(1);
                final AchievementsService achievements =
                        (AchievementsService) ((MainGame) screen.game).billingHelper.achievementsService;
                if (achievements.signedIn) {
                    achievements.showLeaderboards();

                } else {
                    // remember what to show once signed in
                    achievements.pendingDialog = new DialogTask(achievements, 0);
                    final TaskRunner taskRunner =
                            (TaskRunner) ((ServiceHolder) achievements.serviceHolder).taskRunner;
                    // Completion of the sign-in check is reported to an ActionCallback on the same
                    // service, and the pending request is already set before the check starts.
                    TaskRunner.checkSignIn(new Task(taskRunner, 2))
                            .addOnCompleteListener(new ActionCallback(achievements, 1));
                }
                break;
            }

            default: {
                // achievementsButton
                ((MainGame) screen.game).menuHelper.click(1);
                final AchievementsService achievements =
                        (AchievementsService) ((MainGame) screen.game).billingHelper.achievementsService;
                if (achievements.signedIn) {
                    achievements.showAchievements();

                } else {
                    // remember what to show once signed in
                    achievements.pendingDialog = new DialogTask(achievements, 1);
                    final TaskRunner taskRunner =
                            (TaskRunner) ((ServiceHolder) achievements.serviceHolder).taskRunner;
                    TaskRunner.checkSignIn(new Task(taskRunner, 2))
                            .addOnCompleteListener(new ActionCallback(achievements, 1));
                }
                break;
            }
        }
    }
}
