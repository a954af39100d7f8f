/*
 * Popup that shows a localized "not enough coins" message with two equal buttons in one row near
 * its bottom edge. The left button leads to the get-coins menu and the right one only closes the
 * popup. All sizes scale with screen height, so the layout keeps its proportions at any
 * resolution.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class NotEnoughCoinsPopup extends AbstractPopup {

    public NotEnoughCoinsPopup() {
        setMessage(game.getBundle().get("not_enough_coins"));

        final TextButton cancelButton = new TextButton(game.getBundle().get("cancel"), game.getAssets().getSkin(), "red-med");
        cancelButton.setSize(Gdx.graphics.getHeight() * 0.22f, Gdx.graphics.getHeight() * 0.08f);
        // Cancel starts 0.01 of screen height past the popup's midpoint, while get-coins starts
        // 0.02 from the left edge, so the two 0.22-wide buttons sit side by side.
        cancelButton.setPosition(getWidth() / 2 + Gdx.graphics.getHeight() * 0.01f, getHeight() * 0.1f);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        final TextButton getCoinsButton = new TextButton(game.getBundle().get("get_coins"), game.getAssets().getSkin(), "green-med");
        getCoinsButton.setSize(Gdx.graphics.getHeight() * 0.22f, Gdx.graphics.getHeight() * 0.08f);
        getCoinsButton.setPosition(Gdx.graphics.getHeight() * 0.02f, getHeight() * 0.1f);
        getCoinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // The popup is hidden before the get-coins menu is shown, so the two are never
                // open together from this path.
                hide();
                game.getDomainObjectManager().getGetCoinsMenu().show();
            }
        });
        addActor(cancelButton);
        addActor(getCoinsButton);
    }
}
