/*
 * Popup with a single OK button that only plays a click and hides it. The constructor sets no
 * message, so any text comes from the code that uses it.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class NotificationPopup extends AbstractPopup {
    public NotificationPopup() {
        final TextButton okButton = new TextButton(game.getBundle().get("ok"), game.getAssets().getSkin(), "green-med");
        okButton.setSize(Gdx.graphics.getHeight() * 0.12f, Gdx.graphics.getHeight() * 0.08f);
        // Centres the button horizontally by starting it half its own width (0.06 of screen
        // height) left of the popup's midpoint.
        okButton.setPosition(getWidth() / 2 - okButton.getWidth() / 2, getHeight() * 0.1f);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        addActor(okButton);
    }
}
