/*
 * Two callbacks, each handed the BaseScreen involved, one for accepting and one for cancelling.
 */
package app.board;

import app.screens.BaseScreen;

public interface Listener {
    void onAccept(BaseScreen screen);

    void onCancel(BaseScreen screen);
}
