/*
 * Click handler on a DialogWindow, which is a Popup. Both branches call menuHelper.play(1), hide
 * the popup and pass null to Gdx.d.r. They then hand a GateTransition from adHelper.d() to
 * game.stage.w and open it with an ActionRunnable.
 */
package app.board;

import app.ads.consent.MainGame;
import app.tasks.ActionRunnable;
import b0.Gdx;

public final class ScreenSwitchAction extends D0.e_2 {
    public final int index;
    public final DialogWindow owner;

    public ScreenSwitchAction(DialogWindow owner, int index) {
        super();
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void b() {
        MainGame app;
        GateTransition transition;

        switch (index) {
            case 0:
                Popup popup = owner;
                popup.game.menuHelper.play(1);
                popup.hide();
                Gdx.d.r(null);
                MainGame game = popup.game;
                transition = game.adHelper.d();
                game.stage.w(transition);
                // Only the ActionRunnable code differs: index 0 opens with 5 and any other index
                // with 6.
                transition.open(new ActionRunnable(5, this));
                break;
            default:
                popup = owner;
                popup.game.menuHelper.play(1);
                popup.hide();
                Gdx.d.r(null);
                app = popup.game;
                transition = app.adHelper.d();
                app.stage.w(transition);
                transition.open(new ActionRunnable(6, this));
        }
    }
}
