/*
 * Runs the panel's button presses: one path closes the panel, the others unlock a card for a fixed
 * price. An unlock plays a sound and compares the wallet balance with a hard-coded price. It then
 * unlocks the card type through adManager, spends the price, and removes the card's three lock
 * visuals. Finally it refreshes the card's count display and records through the tracker. A short
 * balance shows the not-enough-coins dialog and changes nothing.
 */
package app.board;

import app.ads.consent.MainGame;
import items.ItemType;
import wallet.Wallet;

/**
 * Handles the panel's buttons: {@code kind} 0 closes the panel, 1 to 3 unlock the
 * erase, add-two and match cards for 1000, 2000 and 3000 coins.
 */
public final class CardPurchaseAction extends D0.e_2 {

    public final int kind;
    public final CardPowerPanel board;

    public CardPurchaseAction(CardPowerPanel board, int kind) {
        this.kind = kind;
        this.board = board;
    }

    @Override
    public void b() {
        // Any kind other than 0, 1 or 2 reaches the default match unlock, not only 3.
        switch (this.kind) {
            case 0:
                CardPowerPanel panel = this.board;
                panel.game.menuHelper.playSound(1);
                // The close path never touches the wallet.
                CardPowerPanel.slideOut(panel);
                return;
            case 1:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                MainGame galacticOne2 = panel.game;
                // The price is fixed here, not taken from costOf; a balance of exactly 1000
                // passes.
                if (((Wallet) galacticOne2.adManager.wallet).balance() >= 1000) {
                    // The unlock is done before the spend, within the same successful branch.
                    galacticOne2.adManager.unlock(CardType.CARD_ERASE);
                    galacticOne2.adManager.spend(1000);
                    // The lock, label and overlay are all removed, so the card shows as unlocked
                    // on this panel.
                    panel.eraseLock.remove();
                    panel.eraseUnlockLabel.remove();
                    panel.eraseLockOverlay.remove();
                    // The count display receives the erase item's cost from costOf, not the 1000
                    // unlock price.
                    panel.updateEraseCount(panel.costOf(ItemType.ERASE));
                    galacticOne2.adHelper.tracker().record();
                } else {
                    // Not enough coins
                    galacticOne2.adHelper.dialogs().showNotEnoughCoins();
                }
                return;
            case 2:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                galacticOne2 = panel.game;
                if (((Wallet) galacticOne2.adManager.wallet).balance() >= 2000) {
                    galacticOne2.adManager.unlock(CardType.CARD_ADD2);
                    galacticOne2.adManager.spend(2000);
                    panel.addTwoLock.remove();
                    panel.addTwoUnlockLabel.remove();
                    panel.addTwoLockOverlay.remove();
                    panel.updateAddTwoCount(panel.costOf(ItemType.ADD2));
                    galacticOne2.adHelper.tracker().record();
                } else {
                    galacticOne2.adHelper.dialogs().showNotEnoughCoins();
                }
                return;
            // Charges 3000 for the match card, the highest of the three prices.
            default:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                galacticOne2 = panel.game;
                if (((Wallet) galacticOne2.adManager.wallet).balance() >= 3000) {
                    galacticOne2.adManager.unlock(CardType.CARD_MATCH);
                    galacticOne2.adManager.spend(3000);
                    panel.matchAllLock.remove();
                    panel.matchAllUnlockLabel.remove();
                    panel.matchAllLockOverlay.remove();
                    panel.updateMatchAllCount(panel.costOf(ItemType.MATCH));
                    galacticOne2.adHelper.tracker().record();
                } else {
                    galacticOne2.adHelper.dialogs().showNotEnoughCoins();
                }
        }
    }
}
