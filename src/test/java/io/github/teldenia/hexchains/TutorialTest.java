package io.github.teldenia.hexchains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import io.github.teldenia.hexchains.domain.GameMode;
import io.github.teldenia.hexchains.domain.cards.CardMatch;
import io.github.teldenia.hexchains.screen.GameScreen;
import io.github.teldenia.hexchains.screen.MenuScreen;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TutorialTest {
    @Test
    public void firstModeWaitsForTheTutorialAndHelpEndsOnTheMenu() {
        MathUtils.random.setSeed(6);
        GameHost host = GameHost.launch();
        List<String> unlocked = host.recordUnlocks();
        host.run(1);
        host.tap(host.button("OK"), 1);
        host.tap(host.button("Short"), 3);
        GameScreen screen = (GameScreen) host.game.getScreen();
        assertEquals(GameMode.TUTORIAL, GameHost.getField(GameScreen.class, screen, "mode"));

        playTutorial(host);
        tapToContinue(host);
        assertEquals(GameMode.SHORT, GameHost.getField(GameScreen.class, screen, "mode"));
        assertTrue(host.texts().contains("Chips left: 48"));
        assertNotNull(host.iconButton("cards"));
        assertEquals(Collections.singletonList("TUTOR"), unlocked);

        // A new install whose first tutorial is left midway: help still ends on the menu.
        host.finish();
        RuntimeEnvironment.getApplication().getSharedPreferences("hexchains.prefs", Context.MODE_PRIVATE).edit().clear().commit();
        MathUtils.random.setSeed(6);
        host = GameHost.launch();
        host.run(1);
        host.tap(host.button("OK"), 1);
        host.tap(host.button("Short"), 3);
        host.tap(host.iconButton("pause"), 1);
        host.tap(host.iconButton("home"), 3);
        host.tap(host.iconButton("help"), 3);
        screen = (GameScreen) host.game.getScreen();
        assertEquals(GameMode.TUTORIAL, GameHost.getField(GameScreen.class, screen, "mode"));
        playTutorial(host);
        tapToContinue(host);
        host.run(2);
        assertTrue(host.game.getScreen() instanceof MenuScreen);
        assertNotNull(host.button("Unlimited"));
    }

    /** Plays the five steps as their texts ask, up to the last one's "tap to continue". */
    private static void playTutorial(GameHost host) {
        assertTrue(host.texts().get(host.texts().size() - 1).startsWith("Four or more"));
        host.tapCell(3, 5, 1.5f); // the chain of 1s
        tapToContinue(host);
        host.tapCell(3, 5, 1.5f); // the chain of 3s
        tapToContinue(host);
        host.tapCell(3, 5, 1); // a 1 from the tray beside the two 1s
        if (host.chipAt(3, 6) == null) host.tapCell(3, 6, 1); // unless the dealer put one there
        host.tapCell(3, 5, 1.5f);
        tapToContinue(host);
        host.tapCell(2, 5, 1); // the 1s, so the new 2 joins the 2s
        host.tapCell(2, 5, 1.5f); // the 2s
        tapToContinue(host);
        host.tapCell(1, 5, 1); // the 1s, so the new 2 joins the 2s
        host.tapCell(1, 5, 1.5f); // the 2s with the glowing chip give a Match card
        Actor card = null;
        for (Actor a : GameHost.actors(host.game.getStage().getRoot())) if (a instanceof CardMatch) card = a;
        host.tap(card, 1);
        host.tapCell(4, 4, 1.5f); // every 2 merges
        assertTrue(host.texts().contains("Tutorial complete. You are ready to play!"));
    }

    private static void tapToContinue(GameHost host) {
        host.tapStage(540, 960);
        host.run(1);
    }
}
