/*
 * Builds two nine-patch gate images and slides them toward each other until they meet mid-screen,
 * or apart until they leave it, during screen transitions. Both images are sized from the screen,
 * and the atlas patches are scaled by screen height so their borders keep their proportions. close
 * and open each start from fixed positions, not from wherever the gates are. Each cuts off input,
 * cancels pending animations, runs a 0.3 s move and, if given a runnable, fires it after 0.5 s.
 * open also removes the group from its parent once the runnable has run.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import io.github.teldenia.hexchains.HexChains;

/**
 * Pair of gates that slide in to cover the screen and slide out again
 */
public class Gates extends Group {

    private Image leftGate;
    private Image rightGate;

    public Gates() {
        final HexChains game = (HexChains) Gdx.app.getApplicationListener();

        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        NinePatch leftPatch = game.getAssets().getAtlas().createPatch("gate_left");
        NinePatch rightPatch = game.getAssets().getAtlas().createPatch("gate_right");

        // The patch borders are scaled by height over 1024, so on a 2048-pixel-tall screen each
        // border is drawn at twice its atlas size.
        leftPatch.scale(Gdx.graphics.getHeight() / 1024f, Gdx.graphics.getHeight() / 1024f);
        rightPatch.scale(Gdx.graphics.getHeight() / 1024f, Gdx.graphics.getHeight() / 1024f);

        leftGate = new Image(leftPatch);
        rightGate = new Image(rightPatch);
        // Each gate is 60% of the screen width, so the pair is 120% wide and overlaps in the
        // middle when closed.
        leftGate.setSize(Gdx.graphics.getWidth() * 0.6f, Gdx.graphics.getHeight());
        rightGate.setSize(Gdx.graphics.getWidth() * 0.6f, Gdx.graphics.getHeight());

        addActor(leftGate);
        addActor(rightGate);
    }

    /**
     * Closes both gates, and fire the runnable when animation finishes
     */
    public void close(Runnable runnable) {
        // Input is cut off for the whole animation; neither method here restores it, so the
        // runnable or a later screen has to set an input processor.
        Gdx.input.setInputProcessor(null);

        // Clearing the group's own actions drops a runnable still waiting from an earlier close or
        // open, so only the latest call's runnable fires.
        clearActions();

        leftGate.clearActions();
        rightGate.clearActions();

        leftGate.setPosition(-leftGate.getWidth(), 0);
        rightGate.setPosition(Gdx.graphics.getWidth(), 0);

        // The closed positions overlap by 2 × 0.0223 × height. On 720×1280 each gate is 432 wide,
        // the left one stops at x = 360 + 28.544 − 432 = −43.456 (right edge 388.544) and the
        // right one at 331.456. The half width uses integer division.
        leftGate.addAction(Actions.moveTo(Gdx.graphics.getWidth() / 2 + Gdx.graphics.getHeight() * 0.0223f - (leftGate.getWidth()), 0, 0.3f));
        rightGate.addAction(Actions.moveTo(Gdx.graphics.getWidth() / 2 - Gdx.graphics.getHeight() * 0.0223f, 0, 0.3f));

        // The 0.5 s delay outlasts the 0.3 s slide, so the runnable sees the gates fully shut.
        if (runnable != null)
            addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(runnable)));
    }

    /**
     * Opens both gates, and fire the runnable when animation finishes
     * If a runnable is given, Gates are removed from stage afterwards
     */
    public void open(Runnable runnable) {
        Gdx.input.setInputProcessor(null);

        clearActions();

        leftGate.clearActions();
        rightGate.clearActions();

        // Starts from the same closed positions that close moves to, so open can be called without
        // a close before it.
        leftGate.setPosition(Gdx.graphics.getWidth() / 2 + Gdx.graphics.getHeight() * 0.0223f - (leftGate.getWidth()), 0);
        rightGate.setPosition(Gdx.graphics.getWidth() / 2 - Gdx.graphics.getHeight() * 0.0223f, 0);

        leftGate.addAction(Actions.moveTo(-leftGate.getWidth(), 0, 0.3f));
        rightGate.addAction(Actions.moveTo(Gdx.graphics.getWidth(), 0, 0.3f));

        // With a null runnable the group stays attached with both gates off screen, because
        // removeActor is queued only together with the runnable.
        if (runnable != null)
            addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(runnable), Actions.removeActor()));
    }
}
