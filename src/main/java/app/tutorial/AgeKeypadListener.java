/*
 * Runs the AgeScreen keypad actions, chosen by caseIndex as AgeScreen attaches them: 0 deletes the
 * last digit, 1 adds a zero through AgeScreen.appendDigit, and any other value stores the entered
 * age. Each case works directly on the screen's public ageInput and keeps ageDisplay and the
 * visibility of backButton and continueButton in step with it.
 */
package app.tutorial;

import android.content.SharedPreferences;

import A0.Touchable;

import app.ads.consent.AppComponent;
import app.ads.consent.MainGame;
import app.board.GateTransition;
import app.tasks.ActionRunnable;

import B0.Actions;

import D0.e_2;

import io.github.teldenia.hexchains.AndroidLauncher;
import io.github.teldenia.hexchains.MyApplication;

public final class AgeKeypadListener extends e_2 {
    public final AgeScreen screen;
    public final int caseIndex;

    public AgeKeypadListener(final AgeScreen screen, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.screen = screen;
    }

    @Override
    public final void b() {
        switch (caseIndex) {
            case 0: {
                // backButton listener
                ((MainGame) this.screen.game).menuHelper.click(1);
                // With nothing entered there is no digit to drop, and substring(0, -1) would
                // throw.
                if (this.screen.ageInput.length() > 0) {
                    this.screen.ageInput = this.screen.ageInput
                            .substring(0, this.screen.ageInput.length() - 1);
                    this.screen.ageDisplay.setText(this.screen.ageInput);

                    // Deleting the last digit, e.g. "7" becoming "", fades both buttons out and
                    // makes them untouchable again, undoing what appendDigit turned on.
                    if (this.screen.ageInput.isEmpty()) {
                        this.screen.continueButton.clearActions();
                        this.screen.continueButton.addAction(
                                Actions.fadeOut(0.2f)
                        );
                        this.screen.continueButton.setTouchable(Touchable.disabled);

                        this.screen.backButton.clearActions();
                        this.screen.backButton.addAction(
                                Actions.fadeOut(0.2f)
                        );
                        this.screen.backButton.setTouchable(Touchable.disabled);
                    }
                }
                break;
            }

            case 1: {
                // key0 listener
                ((MainGame) this.screen.game).menuHelper.click(1);
                AgeScreen.appendDigit(this.screen, 0);
                break;
            }

            default: {
                // continueButton listener
                ((MainGame) this.screen.game).menuHelper.click(1);
                // An empty input does nothing beyond the click. Input built by appendDigit has one
                // to three digits and no leading zero, so parseInt yields 1 to 999 here.
                if (!this.screen.ageInput.isEmpty()) {
                    // store input age to preferences
                    final AppComponent appComponent = ((MyApplication)
                            ((AndroidLauncher) ((MainGame) this.screen.game).launcher).getApplication()
                    ).appComponent;
                    final int age = Integer.parseInt(this.screen.ageInput);
                    final SharedPreferences.Editor editor = appComponent.prefs.edit();
                    editor.putInt("age", age);
                    // apply queues the write to disk in the background and returns without waiting
                    // for it.
                    editor.apply();

                    // The callback is cleared after it runs, so a second tap on continue does not
                    // fire it again.
                    if (this.screen.onAgeSaved != null) {
                        this.screen.onAgeSaved.run();
                        this.screen.onAgeSaved = null;
                    }

                    final GateTransition gate = ((MainGame) this.screen.game).adHelper.d();
                    ((MainGame) this.screen.game).assets.addActor(gate);
                    gate.open(new ActionRunnable(18, this.screen));
                }
                break;
            }
        }
    }
}
