/*
 * Drives an Unlimited game through its pause dialog and through the sound toggle. The first test
 * checks that pausing saves the game under UNLIMITED. It also checks that play, back, restart and
 * home each leave the dialog, and that going home once the ad delay has passed counts one ad. The
 * second test mutes on the menu and counts SoundPool plays to show that nothing more is played. It
 * then finds the choice kept in a later game, where unmuting plays a sound and stores SOUND as
 * true.
 */
package io.github.teldenia.hexchains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import io.github.teldenia.hexchains.manager.ADManager;
import io.github.teldenia.hexchains.screen.GameScreen;
import io.github.teldenia.hexchains.screen.MenuScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PauseAndSoundTest {
    /**
     * The same file the game writes, opened through Android directly so the tests can seed it
     * before launch and inspect it afterwards.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("hexchains.prefs", Context.MODE_PRIVATE);

    @Test
    public void pauseSavesAndPlayRestartAndHomeLeaveIt() {
        // Committed before the game is launched, so the game reads it when it starts.
        prefs.edit().putBoolean("FIRST_LAUNCH", false).commit();
        // A fixed seed makes MathUtils.random, and with it the dealt board, repeat on every run.
        MathUtils.random.setSeed(2);
        GameHost host = startGame();
        host.tap(host.iconButton("pause"), 1);
        assertTrue(host.texts().contains("Pause"));
        // The save made by pausing is kept so it can be compared with the save written after the
        // restart.
        String saved = prefs.getString("UNLIMITED", null);
        assertNotNull(saved);

        host.tap(host.iconButton("play-big"), 1);
        assertFalse(host.texts().contains("Pause"));
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(1);
        assertTrue(host.texts().contains("Pause"));
        host.tap(host.iconButton("restart"), 1);
        assertTrue(host.texts().contains("Restart the game? This game will be lost."));
        host.tap(host.button("Restart"), 1);
        assertFalse(host.texts().contains("Pause"));
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(1);
        // A different UNLIMITED string shows that the restarted game, not the paused one, was
        // saved when back paused it again.
        assertNotEquals(saved, prefs.getString("UNLIMITED", null));

        ADManager ads = host.game.getAdManager();
        // Moving createTime 20 seconds into the past lets the ADManager treat the session as old
        // enough, so going home counts exactly one ad in adsCounter.
        GameHost.setField(ADManager.class, ads, "createTime", System.currentTimeMillis() - 20000);
        host.tap(host.iconButton("home"), 3);
        assertTrue(host.game.getScreen() instanceof MenuScreen);
        assertEquals(1, GameHost.getField(ADManager.class, ads, "adsCounter"));

        // Help opens a game screen. Back there leaves a home icon but no restart icon, unlike the
        // pause dialog of a normal game above.
        host.tap(host.iconButton("help"), 3);
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(1);
        assertNotNull(host.iconButton("home"));
        assertNull(host.iconButton("restart"));
    }

    @Test
    public void soundButtonsSwitchEverySoundAndTheChoiceLasts() {
        prefs.edit().putBoolean("FIRST_LAUNCH", false).commit();
        GameHost host = GameHost.launch();
        host.run(1);
        host.tap(host.button("OK"), 1);
        ImageButton sound = host.iconButton("sound");
        // Sound starts switched on, so the icon begins checked.
        assertTrue(sound.isChecked());
        int played = plays();
        host.tap(sound, 1);
        host.tap(host.button("Store"), 1);
        // The count taken before muting is unchanged after the mute tap and the Store tap, so no
        // sound was played for either.
        assertEquals(played, plays());
        assertFalse(sound.isChecked());
        // finish() ends this launch. The next launch must read the muted choice back from the
        // preferences.
        host.finish();

        host = startGame();
        host.tap(host.iconButton("pause"), 1);
        sound = host.iconButton("sound");
        assertFalse(sound.isChecked());
        played = plays();
        host.tap(sound, 1);
        assertTrue(sound.isChecked());
        // Unmuting plays exactly one sound, and SOUND is written as true at once.
        assertEquals(played + 1, plays());
        assertTrue(prefs.getBoolean("SOUND", false));
    }

    private static GameHost startGame() {
        GameHost host = GameHost.launchOnMenu();
        host.tap(host.button("Unlimited"), 3);
        assertTrue(host.game.getScreen() instanceof GameScreen);
        return host;
    }

    /** How many sounds the game has played so far. */
    private static int plays() {
        // Reads libGDX's Android SoundPool by reflection, then the playedSounds list that
        // Robolectric's ShadowSoundPool keeps. Tests only compare sizes taken before and after a
        // tap.
        SoundPool pool = (SoundPool) GameHost.getField(DefaultAndroidAudio.class, Gdx.audio, "soundPool");
        return ((List<?>) GameHost.getField(ShadowSoundPool.class, Shadows.shadowOf(pool), "playedSounds")).size();
    }
}
