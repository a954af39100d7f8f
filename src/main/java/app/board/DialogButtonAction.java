/*
 * Button handler for RestartDialog: both modes call menuHelper.play(1) and hide the dialog, and
 * mode 0 also hides the owning PauseMenu and restarts the screen held by its controller.
 */
package app.board;

import app.tutorial.BaseTutorialScreen;

public final class DialogButtonAction extends D0.e_2 {
    public final int mode;
    public final RestartDialog owner;

    public DialogButtonAction(RestartDialog owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void b() {
        switch (mode) {
            case (0):
                RestartDialog dialog = owner;
                dialog.game.menuHelper.play(1);
                dialog.hide();
                PauseMenu pauseMenu = dialog.pauseMenu;
                pauseMenu.hide();
                // Requires pauseMenu.controller.o to be a BaseTutorialScreen; any other object
                // throws ClassCastException here.
                BaseTutorialScreen gameScreen = (BaseTutorialScreen) pauseMenu.controller.o;
                gameScreen.restart();

                break;
            default:
                Popup popup = owner;
                popup.game.menuHelper.play(1);
                popup.hide();
                break;
        }
    }
}
