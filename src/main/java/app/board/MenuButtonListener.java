/*
 * Turns a click on a pause-menu button into the action chosen by actionId: 0 closes the menu, 1
 * flips the sound setting, 2 opens a restart dialog, and any other value leaves through the gate
 * transition. Every branch plays the same click through the menu's helper.
 */
package app.board;

import app.tasks.ActionRunnable;
import app.ui.ClickHandler;

public final class MenuButtonListener extends ClickHandler {

    public final int actionId;
    public final PauseMenu menu;

    public MenuButtonListener(PauseMenu menu, int actionId) {
        this.actionId = actionId;
        this.menu = menu;
    }

    @Override
    public void clicked() {
        switch (actionId) {
            // close the menu
            case 0: {
                menu.game.menuHelper.playClick(1);
                menu.hide();
                break;
            }
            // sound toggle
            case 1: {
                menu.game.menuHelper.setEnabled(!menu.game.menuHelper.enabled);
                menu.game.menuHelper.playClick(1);
                break;
            }
            // show restart dialog
            case 2: {
                menu.game.menuHelper.playClick(1);
                // The restart dialog is built on first use and kept on the menu, so repeated
                // clicks reuse one instance.
                if (menu.restartDialog == null) {
                    menu.restartDialog = new RestartDialog(menu);
                }
                menu.restartDialog.show();
                break;
            }
            // close the menu, block input and play the gate transition
            default: {
                menu.game.menuHelper.playClick(1);
                menu.hide();
                b0.e_2.d.r(null);
                GateTransition gate = menu.game.adHelper.d();
                // The gate is opened with an ActionRunnable carrying action 4 and this listener,
                // and only then handed to assets.w.
                gate.open(new ActionRunnable(4, MenuButtonListener.this));
                menu.game.assets.w(gate);
                break;
            }
        }
    }
}
