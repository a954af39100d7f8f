/*
 * Prompt asking the player to rate the game, driven by stored preferences. Unless the never-show
 * flag is already set, the constructor records the first-launch time, counts this launch and
 * flushes. It then lays out the dialog only when shouldShowRateDialog() agrees. Every button hides
 * the dialog, updates preferences and exits the app. "Don't like" and "rate" set the never-show
 * flag, while "later" erases all three keys so the count starts over.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Date;

public class RateDialog extends AbstractPopup {

    /**
     * Launch count including this one; it stays 0 when the never-show flag was already set.
     */
    private int launchTimes = 0;
    private boolean dontShow = false;
    private Date installDate = null;

    public RateDialog() {
        dontShow = game.getPreferences().getBoolean("DONT_SHOW_RATE");
        if (!dontShow) {
            // A missing key or a stored 0 means no install time yet, so this launch becomes the
            // reference time.
            if (game.getPreferences().getLong("INSTALL_DATE", 0) == 0) {
                installDate = new Date();
                game.getPreferences().putLong("INSTALL_DATE", installDate.getTime());
            } else {
                installDate = new Date(game.getPreferences().getLong("INSTALL_DATE", 0));
            }
            launchTimes = game.getPreferences().getInteger("LAUNCH_TIMES", 0);
            // Example: a stored 4 becomes 5 here, which meets the threshold in
            // shouldShowRateDialog().
            launchTimes++;
            game.getPreferences().putInteger("LAUNCH_TIMES", launchTimes);
            game.getPreferences().flush();
        } else {
            // With the flag set, nothing is sized or added, and installDate stays null.
            return;
        }

        // Only when the prompt is due does the constructor size, place and fill the popup;
        // otherwise it gets no buttons.
        if (shouldShowRateDialog()) {
            setSize(Gdx.graphics.getHeight() * 0.5f, Gdx.graphics.getHeight() * 0.4f);
            setPosition(Gdx.graphics.getWidth() / 2 - getWidth() / 2, Gdx.graphics.getHeight() / 2 - getHeight() / 2);
            messageLabel.setText(game.getBundle().get("rate_text"));
            messageLabel.setWrap(true);
            messageLabel.setWidth(Gdx.graphics.getHeight() * 0.46f);
            messageLabel.setPosition(Gdx.graphics.getHeight() * 0.02f, getHeight() * 0.7f);

            final TextButton dontLikeButton = new TextButton(game.getBundle().get("dont_like"), game.getAssets().getSkin(), "red-med");
            dontLikeButton.setSize(Gdx.graphics.getHeight() * 0.22f, Gdx.graphics.getHeight() * 0.08f);
            dontLikeButton.setPosition(Gdx.graphics.getHeight() * 0.02f, getHeight() * 0.3f);
            dontLikeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(GameSound.CLICK);
                    hide();
                    game.getPreferences().putBoolean("DONT_SHOW_RATE", true);
                    game.getPreferences().flush();
                    hide();
                    Gdx.app.exit();
                }
            });

            final TextButton moreTimeButton = new TextButton(game.getBundle().get("later"), game.getAssets().getSkin(), "orange-med");
            moreTimeButton.setSize(Gdx.graphics.getHeight() * 0.22f, Gdx.graphics.getHeight() * 0.08f);
            moreTimeButton.setPosition(getWidth() / 2 + Gdx.graphics.getHeight() * 0.01f, getHeight() * 0.3f);
            moreTimeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(GameSound.CLICK);
                    hide();
                    // Removing the keys resets tracking. On the next launch getLong returns 0, a
                    // fresh install time is stored, and the count restarts at 1.
                    game.getPreferences().remove("DONT_SHOW_RATE");
                    game.getPreferences().remove("INSTALL_DATE");
                    game.getPreferences().remove("LAUNCH_TIMES");
                    game.getPreferences().flush();
                    Gdx.app.exit();
                }
            });

            final TextButton rateButton = new TextButton(game.getBundle().get("rate"), game.getAssets().getSkin(), "green-med");
            rateButton.setSize(Gdx.graphics.getHeight() * 0.46f, Gdx.graphics.getHeight() * 0.08f);
            rateButton.setPosition(Gdx.graphics.getHeight() * 0.02f, getHeight() * 0.06f);
            rateButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(GameSound.CLICK);
                    hide();
                    game.getPreferences().putBoolean("DONT_SHOW_RATE", true);
                    // The flag is flushed before game.rate() and exit, so it is saved even though
                    // the app closes right after.
                    game.getPreferences().flush();
                    game.rate();
                    Gdx.app.exit();
                }
            });

            addActor(dontLikeButton);
            addActor(moreTimeButton);
            addActor(rateButton);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // After any hide, shouldShowRateDialog() returns false for the rest of this instance's
        // life.
        dontShow = true;
    }

    public boolean shouldShowRateDialog() {
        boolean shouldShow = false;
        // The flag is checked first, so installDate, which is null when the flag was set at
        // construction, is never read in that case.
        if (!dontShow) {
            if (launchTimes >= 5) {
                shouldShow = true;
            } else {
                // This branch runs only below five launches. Five days is 5 × 86,400,000 =
                // 432,000,000 ms, which still fits in an int.
                if (new Date().getTime() - installDate.getTime() >= 5 * 1000 * 60 * 60 * 24) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

}
