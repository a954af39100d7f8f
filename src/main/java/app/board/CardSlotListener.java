/*
 * Touch listener shared by two screens and dispatched on kind. With kind 0, owner is treated as a
 * CardTray, and a press toggles selection of the card in slot index. With kind 1, owner is treated
 * as an AgeScreen, and b calls menuHelper.play(1) and passes index to AgeScreen.appendDigit. owner
 * must match kind, or the cast throws ClassCastException.
 */
package app.board;

import A0.InputEvent;
import B0.Actions;
import D0.e_2;
import app.ads.consent.MainGame;
import cards.Card;
import app.tutorial.AgeScreen;

// listener shared by the card slots of CardTray and the buttons of AgeScreen;
// kind selects which of the two behaviours applies.
public final class CardSlotListener extends e_2 {

    public final int kind;

    public final int index;

    public final Object owner;

    /**
     * Arguments arrive as index, kind, owner, which differs from the field order.
     */
    public CardSlotListener(int index, int type, Object owner) {
        this.kind = type;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public boolean a(InputEvent event, float x, float y, int pointer, int button) {

        switch (kind) {

            // case for CardTray context
            case 0: {
                CardTray panel = (CardTray) owner;

                Card slot = panel.cardSlots[index];

                // An empty slot does nothing yet still returns true, so the press is consumed.
                if (slot != null) {
                    // Tapping the already selected card cancels it, resets pendingIndex to -1 and
                    // gives every slot image and card the action with second argument 0.
                    if (slot.selected) {

                        panel.listener.onCancel(slot);
                        panel.pendingIndex = -1;
                        panel.cardSlots[index].selected = false;
                        for (int i = 0; i < panel.slotCount; i++) {
                            panel.slotImages[i].addAction(Actions.e(panel.slotImages[i].getX(), 0f, 0.2f, null));
                            if (panel.cardSlots[i] != null)
                                panel.cardSlots[i].addAction(Actions.e(panel.slotImages[i].getX(), 0f, 0.2f, null));
                        }

                    } else {
                        // Selecting records pendingIndex and calls onAccept. The card and its slot
                        // image then get the action at 20% of the tray height. The loop lowers
                        // every other slot and deselects its card, so at most one card stays
                        // selected.
                        panel.pendingIndex = index;
                        slot.selected = true;
                        panel.listener.onAccept(slot);
                        panel.cardSlots[index].addAction(Actions.e(panel.slotImages[index].getX(), panel.getHeight() * 0.2f, 0.2f, null));
                        panel.slotImages[index].addAction(Actions.e(panel.slotImages[index].getX(), panel.getHeight() * 0.2f, 0.2f, null));

                        for (int i = 0; i < panel.slotCount; i++) {

                            if (i != index) {
                                panel.slotImages[i].addAction(Actions.e(panel.slotImages[i].getX(), 0f, 0.2f, null));
                                if (panel.cardSlots[i] != null) {
                                    if (panel.cardSlots[i].selected)
                                        panel.cardSlots[i].selected = false;
                                    panel.cardSlots[i].addAction(Actions.e(panel.slotImages[i].getX(), 0f, 0.2f, null));
                                }
                            }
                        }
                    }
                }

                return( true);

            }
        }

        // Other kinds fall through to the base handling.
        return super.a(event, x, y, pointer, button);
    }

    @Override
    public void b() {
        // Only kind 1 acts here; kind 0 returns without effect.
        switch (kind) {
            case 1: {
                AgeScreen screen = (AgeScreen) owner;
                MainGame game = (MainGame) screen.game;

                game.menuHelper.play(1);

                AgeScreen.appendDigit(screen, index);

            }
        }
    }
}
