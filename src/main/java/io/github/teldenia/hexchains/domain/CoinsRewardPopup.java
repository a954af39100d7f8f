package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Date;
import java.util.TimeZone;

/**
 * We keep in preferences the last date, when a player played the game.
 * If that is today - nothing happens (except for the very first launch).
 * If that was yesterday - the reward grows with the number of days in a row,
 * and a popup is shown to a player.
 * Otherwise the streak starts over from the first day,
 * and a popup is shown to a player.
 */
public class CoinsRewardPopup extends AbstractPopup {

    private int coinsReward = 0;

    /**
     * The reward is worked out, stored and credited here at construction, not in show(). A second
     * construction on the same day yields 0.
     */
    public CoinsRewardPopup() {
        long lastDay;
        boolean firstTime = false;

        // Day number is local milliseconds divided by 86,400,000. The raw offset ignores daylight
        // saving.
        long rawOffset = TimeZone.getDefault().getRawOffset();

        // LD is 0 only before the first save, so the first launch counts as today and earns 10.
        if (game.getPreferences().getLong("LD") == 0) {
            lastDay = (rawOffset + new Date().getTime()) / (1000 * 60 * 60 * 24);
            game.getPreferences().putLong("LD", lastDay);
            firstTime = true;
        } else {
            lastDay = game.getPreferences().getLong("LD", 0);
        }
        int timesInRow = game.getPreferences().getInteger("LT", 1);
        long today = (rawOffset + new Date().getTime()) / (1000 * 60 * 60 * 24);
        int nextReward = 0;

        // The clock went back, so the streak restarts.
        if (today - lastDay < 0) {
            // Time went back
            timesInRow = 1;
            coinsReward = 10;
            nextReward = 20;
        } else if (today - lastDay == 0) {
            if (firstTime) {
                coinsReward = 10;
                nextReward = 20;
            }
        } else if (today - lastDay == 1) {
            // Example: LT of 3 yesterday becomes 4, giving reward 40 and next 50. From day 10 both
            // are capped at 100.
            timesInRow++;
            coinsReward = timesInRow * 10;
            nextReward = coinsReward + 10;
            if (coinsReward > 100) {
                coinsReward = 100;
            }
            if (nextReward > 100) {
                nextReward = 100;
            }
        } else {
            timesInRow = 1;
            coinsReward = 10;
            nextReward = 20;
        }
        // Today is always saved, even when no reward was given.
        game.getPreferences().putLong("LD", today);
        game.getPreferences().putInteger("LT", timesInRow);

        game.getPreferences().flush();

        // Taller than the base popup to fit the wrapped text and button.
        setSize(Gdx.graphics.getHeight() * 0.5f, Gdx.graphics.getHeight() * 0.3f);
        setPosition(Gdx.graphics.getWidth() / 2 - getWidth() / 2, Gdx.graphics.getHeight() / 2 - getHeight() / 2);

        messageLabel.setText(game.getBundle().format("coins_reward", coinsReward, nextReward));
        messageLabel.setWrap(true);
        messageLabel.setWidth(getWidth() * 0.9f);
        messageLabel.setPosition(getWidth() * 0.05f, getHeight() * 0.6f);

        TextButton ok = new TextButton(game.getBundle().get("ok"), game.getAssets().getSkin(), "green-med");
        ok.setSize(Gdx.graphics.getHeight() * 0.12f, Gdx.graphics.getHeight() * 0.08f);
        ok.setPosition(getWidth() / 2 - ok.getWidth() / 2, getHeight() * 0.08f);

        ok.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        addActor(ok);

        // Add the coins
        game.getStoreSystem().addCoins(coinsReward);
    }

    /**
     * Nothing is shown on a day that gives no reward.
     */
    public void show() {
        if (coinsReward != 0) {
            // Show only when we have some coins
            super.show();
        }
    }
}
