/*
 * Slides two gate images horizontally between outer positions and a slightly overlapping middle,
 * then runs a caller's Runnable on the group after the moves. open starts the gates at x = -width
 * and x = Gdx.b.b and moves them in, and close moves them back out from the middle.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.ads.consent.MainGame;
import j0.K_2;
import j0.h_2;

public final class GateTransition extends Group
{
    public final Image leftGate;
    public final Image rightGate;
    
    public GateTransition()
    {
        super();
        final MainGame main = (MainGame) Gdx.a.r;
        setSize(Gdx.b.b, Gdx.b.c_2);
        final h_2 leftTexture = ((K_2) main.fontHolder.atlas).d("gate_left");
        final h_2 rightTexture = ((K_2) main.fontHolder.atlas).d("gate_right");
        leftTexture.d(Gdx.b.c_2 / (float) 1024, Gdx.b.c_2 / (float) 1024);
        rightTexture.d(Gdx.b.c_2 / (float) 1024, Gdx.b.c_2 / (float) 1024);
        leftGate = new Image(leftTexture);
        rightGate = new Image(rightTexture);
        leftGate.setSize(Gdx.b.b * .6f, Gdx.b.c_2);
        rightGate.setSize(Gdx.b.b * .6f, Gdx.b.c_2);
    
        addActor(leftGate);
        addActor(rightGate);
    }
    
    public final void open(Runnable toRunAfter)
    {
        Gdx.d.r(null);
        // Clearing the group's and both gates' actions before repositioning stops an earlier open
        // or close from moving the gates after this reset.
        clearActions();
        leftGate.clearActions();
        rightGate.clearActions();
        leftGate.setPosition(-leftGate.getWidth(), 0);
        rightGate.setPosition(Gdx.b.b, 0);
        // The left gate's right edge ends .0223 × Gdx.b.c_2 past Gdx.b.b / 2, and the right gate's
        // left edge ends the same amount before it, so the gates overlap; with b = 1080 and c_2 =
        // 1920 the offset is about 42.8, so the 648-wide left gate ends at x ≈ -65.2 and the right
        // gate at 497.2.
        leftGate.addAction(Actions.e(Gdx.b.b / 2f + Gdx.b.c_2 * .0223f - leftGate.getWidth(), 0, .3f, null));
        
        rightGate.addAction(Actions.e(
                Gdx.b.b / 2f - Gdx.b.c_2 * .0223f, 0, .3f, null));
        addAction(Actions.j(Actions.b(.5f), Actions.run(toRunAfter)));
    }
    
    public final void close(Runnable toRunAfter)
    {
        Gdx.d.r(null);
        clearActions();
        leftGate.clearActions();
        rightGate.clearActions();
        leftGate.setPosition(Gdx.b.b / 2f + Gdx.b.c_2 * .0223f - leftGate.getWidth(), 0);
        rightGate.setPosition(Gdx.b.b / 2f - Gdx.b.c_2 * .0223f, 0);
        leftGate.addAction(Actions.e(-leftGate.getWidth(), 0, .3f, null));
        rightGate.addAction(Actions.e(Gdx.b.b, 0, .3f, null));
        addAction(Actions.k(Actions.b(.5f), Actions.run(toRunAfter), Actions.g()));
    }
}
