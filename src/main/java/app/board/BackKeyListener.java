/*
 * Input adapter whose m method reacts to keycode 4 or 111 by acting on a stored target. The int
 * kind picks both the action and the class that target is cast to. Popup and PauseMenu each build
 * their own instance, of kind 0 and kind 4, and place it after game.stage in their input
 * multiplexers. Kind 2 and the default branch both pass null to Gdx.d.r, take a GateTransition
 * from adHelper.d() and open it with an ActionRunnable that carries this listener.
 */
package app.board;

import app.ads.consent.MainGame;
import app.tasks.ActionRunnable;
import app.tutorial.BaseTutorialScreen;
import app.tutorial.ShopPopup;
import b0.Gdx;
import b0.InputAdapter;

public final class BackKeyListener extends InputAdapter {
    /**
     * Must agree with target's runtime class, because m casts target for each kind; a mismatch
     * throws ClassCastException, but only when a matching key arrives.
     */
    public final int kind;
    public final Object target;

    public BackKeyListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean m(int keycode) {
        boolean handled = false;

        // Only kind 0 returns false for other keys; every other branch returns true for any
        // keycode, reporting each key as handled.
        switch (kind) {
            case 0:
                if (keycode == 4 || keycode == 111) {
                    Popup popup = (Popup) target;
                    popup.hide();
                    handled = true;
                }
                return handled;
            case 1:
                if (keycode == 4 || keycode == 111) {
                    CardPowerPanel panel = (CardPowerPanel) target;
                    CardPowerPanel.slideOut(panel);
                }
                return true;
            case 2:
                if (keycode == 4 || keycode == 111) {
                    ResultsScreen screen = (ResultsScreen) target;
                    ResultsScreen.showResults(screen);
                    Gdx.d.r(null);
                    MainGame game = screen.game;
                    GateTransition transition = game.adHelper.d();
                    // Here the transition is opened before game.stage.w receives it; the default
                    // branch does it the other way round.
                    transition.open(new ActionRunnable(2, this));
                    game.stage.w(transition);
                }
                return true;
            case 3:
                if (keycode == 4 || keycode == 111) {
                    ShopDialog dialog = (ShopDialog) target;
                    ShopDialog.hide(dialog);
                }
                return true;
            case 4:
                if (keycode == 4 || keycode == 111) {
                    PauseMenu menu = (PauseMenu) target;
                    menu.hide();
                }
                return true;
            case 5:
                if (keycode == 4 || keycode == 111) {
                    BaseTutorialScreen tutorialScreen = (BaseTutorialScreen) target;
                    tutorialScreen.handleBack();
                }
                return true;
            case 6:
                if (keycode == 4 || keycode == 111) {
                    // Kinds 6 and 7 post the same C.c(22, application) to application.s; they
                    // differ only in the order of the keycode test.
                    f0.b_2 application = Gdx.a;
                    application.s.post(new C.c(22, application));
                }
                return true;
            case 7:
                if (keycode == 111 || keycode == 4) {
                    f0.b_2 application = Gdx.a;
                    application.s.post(new C.c(22, application));
                }
                return true;
            // Every kind outside 0 to 7 lands here and needs a ShopPopup target.
            default:
                if (keycode == 4 || keycode == 111) {
                    Gdx.d.r(null);
                    ShopPopup shopPopup = (ShopPopup) target;
                    GateTransition transition = shopPopup.app.adHelper.d();
                    shopPopup.app.stage.w(transition);
                    transition.open(new ActionRunnable(21, this));
                }
                return true;
        }
    }
}
