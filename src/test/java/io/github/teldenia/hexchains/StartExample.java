package io.github.teldenia.hexchains;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts the game from AndroidLauncher, runs a few seconds of frames
 * and prints what the screen shows. Its name keeps it out of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample {
    @Test
    public void start() {
        GameHost host = GameHost.launch();
        host.run(3);
        System.out.println("Screen: " + host.game.getScreen().getClass().getSimpleName());
        for (Actor a : GameHost.actors(host.game.getStage().getRoot())) {
            if (a instanceof TextButton) System.out.println("Button: " + ((TextButton) a).getText());
            else if (a instanceof ImageButton) System.out.println("Icon button: " + host.game.getAssets().getSkin()
                    .getAll(ImageButtonStyle.class).findKey(((ImageButton) a).getStyle(), true));
        }
        System.out.println("Texts: " + host.texts());
    }
}
