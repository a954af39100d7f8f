/*
 * A pooled, non-touchable group that shows a floating score label, which drifts down by a fifth of
 * the screen height, fades, then removes itself. The constructor and reset() each schedule that
 * drift, fade and remove animation. remove() hands the popup back to its pool, which calls
 * reset(), so the next use starts with full alpha and a fresh animation.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.hexchains.HexChains;

public class ScorePopup extends Group implements Pool.Poolable {

    private Pool<ScorePopup> pool;
    private I18NBundle bundle;
    private Label scoreLabel;

    public ScorePopup(Pool<ScorePopup> pool) {
        this.pool = pool;
        bundle = ((HexChains) Gdx.app.getApplicationListener()).getBundle();

        setTouchable(Touchable.disabled);

        scoreLabel = new Label("",
                ((HexChains) Gdx.app.getApplicationListener()).getAssets().getSkin(), "popup");
        scoreLabel.setAlignment(Align.center);
        addAction(Actions.parallel(
                Actions.moveBy(0, -Gdx.graphics.getHeight() * 0.2f, 1),
                Actions.sequence(Actions.delay(0.7f), Actions.fadeOut(0.3f), Actions.removeActor())));
        addActor(scoreLabel);
    }

    /**
     * Builds one or two lines of text. A multiplier above 1 appends " x" and the multiplier. A
     * combo of 2 or more adds a second line with the combo, the "x_combo" bundle text and the
     * combo score. For example, points 10, multiplier 3 and combo 1 give "+10 x3".
     */
    public void setData(int points, int multiplier, int combo, int comboScore) {
        if (multiplier > 1) {
            if (combo < 2) {
                scoreLabel.setText("+" + points + " x" + multiplier);
            } else {
                scoreLabel.setText("+" + points + " x" + multiplier + "\n" + combo + bundle.get("x_combo") + comboScore);
            }
        } else {
            if (combo < 2) {
                scoreLabel.setText("+" + points);
            } else {
                scoreLabel.setText("+" + points + "\n" + combo + bundle.get("x_combo") + comboScore);
            }
        }
        scoreLabel.pack();
        // Centres the label horizontally on the group origin, with its top edge at the origin, so
        // the text hangs below the point where the popup is placed.
        scoreLabel.setPosition(-scoreLabel.getWidth() / 2f, -scoreLabel.getHeight());
    }

    @Override
    public boolean remove() {
        // Freeing to the pool comes before detaching; Pool.free runs reset(), which replaces the
        // actions, including the removeActor that ended here.
        pool.free(this);
        return super.remove();
    }

    @Override
    public void reset() {
        // Drops leftover actions and restores alpha after the fade-out. The new animation is
        // longer: it runs 1.3 s and starts fading at 0.8 s.
        clearActions();
        setColor(1, 1, 1, 1);
        addAction(Actions.parallel(
                Actions.moveBy(0, -Gdx.graphics.getHeight() * 0.2f, 1.3f),
                Actions.sequence(Actions.delay(0.8f), Actions.fadeOut(0.5f), Actions.removeActor())));
    }
}
