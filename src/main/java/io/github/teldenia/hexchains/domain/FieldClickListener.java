/*
 * Routes the first pointer's touches on the field. A touch on a dispenser chip selects that chip,
 * and any other point goes to the grid.
 */
package io.github.teldenia.hexchains.domain;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class FieldClickListener extends ClickListener {
    final GameField gameField;

    FieldClickListener(GameField gameField) {
        super();
        this.gameField = gameField;
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Touches from any pointer other than the first are ignored.
        if (pointer == 0) {
            int chipPosition = gameField.getDispenserChipPositionAt(x, y);
            // A result of -1 means no dispenser chip lies at that point.
            if (chipPosition != -1) {
                gameField.dispenserChipTouched(chipPosition);
            } else {
                gameField.gridTouchedAt(x, y);
            }
        }

        // Returns true for every pointer, so this listener claims the touch.
        return true;
    }
}
