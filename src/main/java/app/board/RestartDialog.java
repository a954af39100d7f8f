/*
 * Popup subclass tied to a PauseMenu: it sets the title to the restart_prompt string and adds a
 * restart button and a cancel button, handled by DialogButtonAction modes 0 and 1.
 */
package app.board;

import app.ads.consent.MainGame;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public final class RestartDialog extends Popup {
    public final PauseMenu pauseMenu;

    public RestartDialog(PauseMenu pauseMenu) {
        super();
        this.pauseMenu = pauseMenu;

        String message = game.bundle.c("restart_prompt");
        titleLabel.setText(message);

        TextButton restartButton = new TextButton(game.bundle.c("restart"), (Skin) game.fontHolder.skin, "red-med");
        restartButton.setSize(MainGame.viewWidth * 0.39F, MainGame.viewWidth * 0.142F);
        // Each button is 0.39 viewWidth wide and sits 0.02 viewWidth off the centre. That leaves a
        // 0.04 viewWidth gap between the buttons and a 0.04 viewWidth margin on each side inside
        // the 0.9 viewWidth popup.
        restartButton.setPosition(getWidth() / 2.0F - restartButton.getWidth() - MainGame.viewWidth * 0.02F, getHeight() * 0.1F);
        restartButton.addListener(new DialogButtonAction(this, 0));

        TextButton cancel = new TextButton(game.bundle.c("cancel"), (Skin) game.fontHolder.skin, "green-med");
        cancel.setSize(MainGame.viewWidth * 0.39F, MainGame.viewWidth * 0.142F);
        cancel.setPosition(getWidth() / 2.0F + MainGame.viewWidth * 0.02F, getHeight() * 0.1F);
        cancel.addListener(new DialogButtonAction(this, 1));

        addActor(restartButton);
        addActor(cancel);
    }
}
