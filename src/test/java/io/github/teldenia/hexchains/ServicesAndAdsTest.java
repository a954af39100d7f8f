/*
 * Loads a saved Short game, plays one move to game over, and checks what follows. Share must start
 * an Android chooser carrying the score text. Going home after the ad delay must count an ad.
 * Pausing must write the achievements and the score to games.prefs. The achievements and
 * leaderboards icons must start their intents and leave the outbox empty. A recording
 * RewardedVideoAd replaces the SDK object, so the test can check the order in which the activity
 * passes pause, resume and destroy to it.
 */
package io.github.teldenia.hexchains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import io.github.teldenia.hexchains.domain.GameField;
import io.github.teldenia.hexchains.domain.GameMode;
import io.github.teldenia.hexchains.manager.ADManager;
import io.github.teldenia.hexchains.screen.GameScreen;
import io.github.teldenia.hexchains.util.AccomplishmentsOutbox;
import io.github.teldenia.hexchains.util.SecureIntHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ServicesAndAdsTest {
    @Test
    public void gameOverSharesShowsAnAdAndServicesGetPlayAfterSignIn() {
        // The save has to be committed before launch, so that tapping Short loads this board
        // rather than dealing a new one.
        saveShortGameWithAChainOfSeven();
        GameHost host = GameHost.launch();
        host.run(1);
        host.tap(host.button("OK"), 1);
        AdmobADProvider provider = (AdmobADProvider) host.activity.getADProvider();
        List<String> sdk = new ArrayList<>();
        // Only the three lifecycle calls are recorded. The list is compared at the end, after
        // pauseAndResume() and finish() have driven the activity.
        provider.rewardedVideoAd = new RewardedVideoAd() {
            @Override
            public void pause(Context context) {
                sdk.add("pause");
            }

            @Override
            public void resume(Context context) {
                sdk.add("resume");
            }

            @Override
            public void destroy(Context context) {
                sdk.add("destroy");
            }
        };
        host.tap(host.button("Short"), 3);
        // Column 3, row 4 lies inside the column of seven 4s. The achievements CHAIN_7 and CHIP_5
        // expected later come from this single move, after which End game is offered.
        host.tapCell(3, 4, 1);
        host.tap(host.button("End game"), 3);
        // The score is read from the screen's private gameField by reflection, because the share
        // text is compared against this exact number.
        int score = ((GameField) GameHost.getField(GameScreen.class, host.game.getScreen(), "gameField")).getScore();
        assertTrue(score > 0);

        host.tap(host.iconButton("share"), 1);
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I scored " + score + " points in Hex Chains (SHORT mode)! Can you beat it?",
                send.getStringExtra(Intent.EXTRA_TEXT));

        ADManager ads = host.game.getAdManager();
        GameHost.setField(ADManager.class, ads, "createTime", System.currentTimeMillis() - 20000);
        host.tap(host.iconButton("home"), 3);
        assertEquals(1, GameHost.getField(ADManager.class, ads, "adsCounter"));
        // After the ad counted on going home, the interstitial is no longer loaded.
        assertFalse(provider.interstitialAd.isLoaded());

        // The pause here is what writes games.prefs. ACH is a comma-joined list and is compared as
        // a set, so the order of the two ids does not matter.
        host.pauseAndResume();
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("games.prefs", Context.MODE_PRIVATE);
        assertEquals(new HashSet<>(Arrays.asList("CHIP_5", "CHAIN_7")),
                new HashSet<>(Arrays.asList(saved.getString("ACH", "").split(","))));
        assertTrue(saved.contains("SHORT"));

        host.tap(host.iconButton("achievements"), 1);
        // The achievements icon starts an activity for result with this action. The empty outbox
        // and the SHORT score of 0 checked just after show that the queued items were handed on by
        // then.
        assertEquals("com.google.android.gms.games.standin.ACHIEVEMENTS",
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
        AccomplishmentsOutbox outbox = (AccomplishmentsOutbox) GameHost.getField(AndroidGameServicesImpl.class,
                host.game.getGameServices(), "outbox");
        assertTrue(outbox.getAchievementIds().isEmpty());
        assertEquals(0, outbox.getScore(GameMode.SHORT));
        host.tap(host.iconButton("leaderboards"), 1);
        assertEquals("com.google.android.gms.games.standin.LEADERBOARDS",
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());

        host.finish();
        // The first pause and resume come from pauseAndResume(), and the second pause and the
        // destroy come from finish().
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), sdk);
    }

    /** Saves a SHORT game with an empty tray, whose only chips are a chain of seven 4s down column 3. */
    private static void saveShortGameWithAChainOfSeven() {
        StringBuilder grid = new StringBuilder();
        for (int col = 0; col < 7; col++)
            for (int row = 0; row < 7; row++) grid.append(col % 2 == 0 && row == 6 ? -3 : col == 3 ? 4 : -2).append(',');
        // The values after the grid are read by position. Two of them go through SecureIntHolder
        // under the SHORT key, as the game stores them.
        grid.append("-1,-1,4,0,0,").append(secure(0, "SHORT")).append(',').append(secure(1, "SHORT")).append(",1,0");
        String tray = "-2,-2,-2,-2,-2,-1," + secure(48, "DISP_CHIPS") + ",48,48", cards = "NONE,NONE,NONE,NONE,0";
        // Each saved string is paired with its own hashCode under the matching _TIME key.
        RuntimeEnvironment.getApplication().getSharedPreferences("hexchains.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_LAUNCH", false)
                .putString("SHORT", grid.toString()).putInt("SHORT_TIME", grid.toString().hashCode())
                .putString("SHORT_DISP", tray).putInt("SHORT_DISP_TIME", tray.hashCode())
                .putString("SHORT_CH", cards).putInt("SHORT_CH_TIME", cards.hashCode()).commit();
    }

    /**
     * Produces the encoded text for a value: a SecureIntHolder is set to it and then encoded with
     * the given key.
     */
    private static String secure(int value, String key) {
        SecureIntHolder holder = new SecureIntHolder();
        holder.set(value);
        return holder.encode(key);
    }
}
