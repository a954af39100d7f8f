/*
 * Poolable score popup whose label showGain fills with the gain, the multiplier and the combo
 * bonus. The constructor and reset each queue a B0.e_2 action with w 0 and x of minus 0.355
 * viewWidth, followed by Actions.k(b, d, g). reset uses q 1.3 with timings 0.8 and 0.5, where the
 * constructor uses q 1.0 with 0.7 and 0.3. remove passes the banner to owner.b before detaching
 * it.
 */
package app.board;

import A0.Touchable;
import B0.Actions;
import E0.Pool;
import E0.Poolable;
import E0.l_2;
import app.ads.consent.MainGame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public final class ScoreBanner extends A0.e_2 implements Poolable {
    public final Pool owner;
    public final l_2 strings;
    public final Label label;


    public ScoreBanner(Pool owner) {
        super();
        l_2 bundle = MainGame.getInstance().bundle;
        this.owner = owner;
        this.strings = bundle;
        // Touch is disabled, so the banner takes no input events.
        setTouchable(Touchable.disabled);
        this.label = new Label("", (Skin) MainGame.getInstance().fontHolder.skin, "popup");
        this.label.setAlignment(Align.center);
        float h = -MainGame.viewWidth * 0.355F;
        B0.e_2 moving = (B0.e_2) Actions.a(B0.e_2.class);
        moving.w = 0.0F;
        moving.x = h;
        moving.q = 1.0F;
        moving.s = null;
        addAction(Actions.f(moving, Actions.k(Actions.b(0.7F), Actions.d(0.3F), Actions.g())));
        addActor(this.label);

    }

    @Override
    public final boolean remove() {
        this.owner.b(this);
        return super.remove();
    }

    @Override
    public final void reset() {
        B0.e_2 moving;
        clearActions();
        // Restores full opacity so a reused banner does not keep the colour its previous run ended
        // with.
        setColor(1.0F, 1.0F, 1.0F, 1.0F);
        float h = -MainGame.viewWidth * 0.355F;
        moving = (B0.e_2) Actions.a(B0.e_2.class);
        moving.w = 0.0F;
        moving.x = h;
        moving.q = 1.3F;
        moving.s = null;
        addAction(Actions.f(moving, Actions.k(Actions.b(0.8F), Actions.d(0.5F), Actions.g())));
    }


    public final void showGain(int gain, int multiplier, int combo, int comboBonus) {
        l_2 strings = this.strings;
        Label label = this.label;
        // With gain 50 and multiplier 1, combo 0 gives "+50". With multiplier 3 and combo 1 it
        // gives "+50 x3". With multiplier 3, combo 4 and bonus 20 it gives "+50 x3", a newline,
        // then "4", the x_combo string and "20". Any combo below 2 gets no second line.
        if (multiplier > 1) {
            if (combo < 2) {
                label.setText("+" + gain + " x" + multiplier);
            } else {
                StringBuilder text = new StringBuilder();
                text.append("+");
                text.append(gain);
                text.append(" x");
                text.append(multiplier);
                text.append("\n");
                label.setText(text.append(combo).append(strings.c("x_combo")).append(comboBonus).toString());
            }
        } else if (combo < 2) {
            label.setText("+" + gain);
        } else {
            label.setText("+" + gain + "\n" + combo + strings.c("x_combo") + comboBonus);
        }

        // pack sizes the label to its text first, so the offsets that follow put the label's top
        // centre at the banner's origin.
        label.pack();
        label.setPosition(-label.getWidth() / 2.0F, -label.getHeight());
    }
}
