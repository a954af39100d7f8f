/*
 * Handles the two buttons of the not-enough-coins dialog: actionId 0 only hides it, while any
 * other value hides it and then shows the shop.
 */
package app.board;

import com.google.android.gms.internal.ads.Jh;

import app.ui.ClickHandler;

public final class PopupButtonListener extends ClickHandler {

    public final int actionId;
    public final DialogWindow dialog;

    public PopupButtonListener(DialogWindow dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public void clicked() {
        switch (actionId) {
            // cancel
            case 0:
                dialog.game.menuHelper.playClick(1);
                dialog.hide();
                break;
            // get coins: open the shop
            default: {
                dialog.game.menuHelper.playClick(1);
                dialog.hide();
                Jh adHelper = dialog.game.adHelper;
                // The shop is built once and kept on the helper, so later clicks reuse the same
                // instance.
                if ((ShopDialog) adHelper.g == null) {
                    adHelper.g = new ShopDialog();
                }
                ((ShopDialog) adHelper.g).show();
                break;
            }
        }
    }
}
