/*
 * One hex cell of the grid: up to six neighbours and six link slots, with the chip it holds and
 * flags used while checking.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class Cell {
    Cell[] neighbors = new Cell[6];
    Link[] links = new Link[6];
    Chip chip; //Pointer to chip in the grid
    boolean linked;
    //For checking
    boolean checked;
    float x, y; //position

    /**
     * A cell counts as empty only when it holds no chip.
     */
    boolean isEmpty() {return chip == null;}

    void clear() {
        chip = null;
        linked = false;
        checked = false;

        clearLinks();
    }

    void clearLinks() {
        for (int j = 0; j < 6; j++) {
            if (links[j] != null && links[j].chain != null) {
                // The chain actor fades out over 0.1 seconds and then removes itself from the
                // stage.
                links[j].chain.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
                // Once nulled, a later clear skips this link, so the same actor never gets a
                // second fade.
                links[j].chain = null; //dereference
            }
        }
    }
}
