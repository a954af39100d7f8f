/*
 * Builds a popup whose contents depend on the constructor's mode. Mode 1 shows one centered
 * confirm button. Mode 2 resizes and recenters the window to offer two tutorial choices. Any other
 * value shows a not-enough-coins message with cancel and get-coins buttons. The window's size,
 * title label and game handle come from the superclass, and every button is laid out against the
 * current width and height, so any resizing has to come first. Clicks are forwarded to listener
 * objects that receive this dialog plus an action number.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.ads.consent.MainGame;

/**
 * Popup dialog window with a title message and buttons chosen by mode.
 */
public final class DialogWindow extends Popup {

    public DialogWindow(int mode) {
        super();
        // Any mode other than 1 or 2, including 0 or a negative value, falls to the coins case.
        switch (mode) {
            // single ok button
            case 1: {
                Actor okButton = new TextButton(
                        game.bundle.get("ok"),
                        (Skin) game.fontHolder.skin,
                        "green-med");
                // The button is centered by subtracting half its width from the window's midpoint;
                // with viewWidth 1000 it is 213 × 142, and a 700-wide window puts it at x = 350 -
                // 106.5 = 243.5.
                okButton.setSize(MainGame.viewWidth * 0.213f, MainGame.viewWidth * 0.142f);
                okButton.setPosition(
                        this.getWidth() / 2f - okButton.getWidth() / 2,
                        this.getHeight() * 0.1f);
                // The ActionDispatcher receives action 6 and this dialog.
                okButton.addListener(new ActionDispatcher(6, DialogWindow.this));
                addActor(okButton);
                break;
            }
            // select unlimited or short mode in tutorial
            case 2: {
                // The size must be set before setPosition and before the button layout below,
                // since both read getWidth and getHeight; the position subtracts half of the new
                // size so the window is centered.
                setSize(MainGame.viewWidth * 0.9f, MainGame.viewWidth * 0.71f);
                setPosition(
                        b0.e_2.b.b / 2f - this.getWidth() / 2f,
                        b0.e_2.b.c_2 / 2f - this.getHeight() / 2f);
                final String labelText = game.bundle.get("select_tutorial_mode");
                titleLabel.setText(labelText);
                titleLabel.setY(getHeight() * 0.8f);
                // One button carries both texts, stacked on two lines by the newline; it reports
                // choice 0 to ScreenSwitchAction, while the figures button reports choice 1.
                Actor unlimButton = new TextButton(
                        game.bundle.get("unlim") + "\n" + game.bundle.get("short"),
                        (Skin) game.fontHolder.skin,
                        "green-med");
                unlimButton.setSize(MainGame.viewWidth * 0.71f, MainGame.viewWidth * 0.21f);
                unlimButton.setPosition(
                        this.getWidth() / 2f - unlimButton.getWidth() / 2,
                        getHeight() * 0.41f);
                unlimButton.addListener(new ScreenSwitchAction(DialogWindow.this, 0));
                Actor figuresButton = new TextButton(
                        game.bundle.get("figures"),
                        (Skin) game.fontHolder.skin,
                        "orange-med");
                figuresButton.setSize(MainGame.viewWidth * 0.71f, MainGame.viewWidth * 0.21f);
                figuresButton.setPosition(
                        this.getWidth() / 2f - figuresButton.getWidth() / 2,
                        getHeight() * 0.08f);
                figuresButton.addListener(new ScreenSwitchAction(DialogWindow.this, 1));
                addActor(unlimButton);
                addActor(figuresButton);
                break;
            }
            // not enough coins: cancel or get coins
            default: {
                final String labelText = game.bundle.get("not_enough_coins");
                titleLabel.setText(labelText);
                Actor cancelButton = new TextButton(
                        game.bundle.get("cancel"),
                        (Skin) game.fontHolder.skin, "red-med");
                // The two buttons sit on either side of the window's center with a gap of 0.018
                // viewWidth each way; with viewWidth 1000 each is 390 wide, cancel starts at
                // center + 18 and get-coins at center - 390 - 18, leaving 36 units between them.
                cancelButton.setSize(MainGame.viewWidth * 0.39f, MainGame.viewWidth * 0.142f);
                cancelButton.setPosition(
                        this.getWidth() / 2f + MainGame.viewWidth * 0.018f,
                        getHeight() * 0.1f);
                // PopupButtonListener hides the dialog for 0, and for 1 it also opens the shop.
                cancelButton.addListener(new PopupButtonListener(DialogWindow.this, 0));
                Actor getButton = new TextButton(
                        game.bundle.get("get_coins"),
                        (Skin) game.fontHolder.skin,
                        "green-med");
                getButton.setSize(MainGame.viewWidth * 0.39f, MainGame.viewWidth * 0.142f);
                getButton.setPosition(
                        this.getWidth() / 2f - getButton.getWidth() - MainGame.viewWidth * 0.018f,
                        getHeight() * 0.1f);
                getButton.addListener(new PopupButtonListener(DialogWindow.this, 1));
                addActor(cancelButton);
                addActor(getButton);
                break;
            }
        }
    }
}
