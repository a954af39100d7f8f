/*
 * Buys one power card and drops a fresh copy of it onto the panel when b() runs. Every branch
 * follows the same steps. It plays a sound and checks the wallet balance against the panel's cost
 * for that card. It then spends that amount and builds an actor sized to width and height at the
 * slot's position. It adds the actor to the game's assets, calls rules.n() when rules exist,
 * slides the panel out, and queues a follow-up action on the panel. When coins are short, it shows
 * the not-enough-coins dialog and changes nothing.
 */
package app.board;

import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.vu;
import app.ads.consent.MainGame;
import items.ItemType;
import wallet.Wallet;

/**
 * Pays for a power card and places a copy of it over its slot on the panel.
 * {@code kind} selects the card: 0 add two, 1 match, 2 add one, 3 subtract one, 4 pickup, else erase.
 */
public final class CardPlaceAction extends D0.e_2 {

    /**
     * Chooses the branch in b(); any value other than 0 to 4, including negatives, falls to the
     * default erase branch.
     */
    public final int kind;
    public final CardPowerPanel board;
    /**
     * Applied to every new actor, so the copy takes this size even when the slot it covers has
     * another size.
     */
    public final float width;
    public final float height;

    public CardPlaceAction(CardPowerPanel board, float width, float height, int kind) {
        this.kind = kind;
        this.board = board;
        this.width = width;
        this.height = height;
    }

    @Override
    public void b() {
        // The branches differ only in item type, target slot and follow-up action; change all six
        // together to keep them consistent.
        switch (this.kind) {
            case 0:
                CardPowerPanel panel = this.board;
                // The sound plays before the balance check, so it also plays when the purchase is
                // refused.
                panel.game.menuHelper.playSound(1);
                MainGame galacticOne = panel.game;
                // Stays null on the refused path, so nothing is added to the assets and the panel
                // stays open.
                A0.b_2 actor = null;
                // The check uses >=, so an exact balance is enough: with a cost of 50, a balance
                // of 50 passes and a balance of 49 shows the dialog.
                if (((Wallet) galacticOne.adManager.wallet).balance() >= panel.costOf(ItemType.ADD2)) {
                    // Spends the same costOf value that was just checked, so the amount charged
                    // matches the amount compared.
                    galacticOne.adManager.spend(panel.costOf(ItemType.ADD2));
                    galacticOne.adHelper.tracker().getClass();
                    actor = vu.d(ItemType.ADD2);
                    actor.setSize(width, height);
                    A0.b_2 target = panel.addTwoCard;
                    // Only the slot's x and y are copied, so the actor's lower-left corner lines
                    // up with the slot's.
                    actor.setPosition(target.getX(), target.getY());
                    galacticOne.assets.addActor(actor);
                    // rules may be null; the guard skips n() rather than failing.
                    if (panel.rules != null) {
                        panel.rules.n();
                    }
                    // slideOut is static and is given the panel, so the panel starts sliding out
                    // before the follow-up is queued.
                    CardPowerPanel.slideOut(panel);
                    // The follow-up gets both this and the new actor, so it can reach kind, board
                    // and the placed copy later.
                    panel.addAction(B0.a_2.j(B0.a_2.b(0.2F), B0.a_2.h(new j2.c(29, this, actor, false))));
                } else {
                    // Not enough coins
                    galacticOne.adHelper.dialogs().showNotEnoughCoins();
                }
                // Each case returns, so no branch falls through into the next one's purchase.
                return;
            case 1:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                galacticOne = panel.game;
                actor = null;
                if (((Wallet) galacticOne.adManager.wallet).balance() >= panel.costOf(ItemType.MATCH)) {
                    galacticOne.adManager.spend(panel.costOf(ItemType.MATCH));
                    galacticOne.adHelper.tracker().getClass();
                    actor = vu.d(ItemType.MATCH);
                    actor.setSize(width, height);
                    A0.b_2 target = panel.matchAllCard;
                    actor.setPosition(target.getX(), target.getY());
                    galacticOne.assets.addActor(actor);
                    if (panel.rules != null) {
                        panel.rules.n();
                    }
                    CardPowerPanel.slideOut(panel);
                    // This branch's follow-up is gy with 26; branches 3 and default use gy with 27
                    // and 28.
                    panel.addAction(B0.a_2.j(B0.a_2.b(0.2F), B0.a_2.h(new gy(26, this, actor, false))));
                } else {
                    galacticOne.adHelper.dialogs().showNotEnoughCoins();
                }
                return;
            case 2:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                galacticOne = panel.game;
                actor = null;
                if (((Wallet) galacticOne.adManager.wallet).balance() >= panel.costOf(ItemType.ADD1)) {
                    galacticOne.adManager.spend(panel.costOf(ItemType.ADD1));
                    galacticOne.adHelper.tracker().getClass();
                    actor = vu.d(ItemType.ADD1);
                    actor.setSize(width, height);
                    A0.b_2 target = panel.addOneCard;
                    actor.setPosition(target.getX(), target.getY());
                    galacticOne.assets.addActor(actor);
                    if (panel.rules != null) {
                        panel.rules.n();
                    }
                    CardPowerPanel.slideOut(panel);
                    // Branch 2 uses CardMoveAction with 0; branch 4 uses it with 1.
                    panel.addAction(B0.a_2.j(B0.a_2.b(0.2F), B0.a_2.h(new CardMoveAction(this, 0, actor))));
                } else {
                    galacticOne.adHelper.dialogs().showNotEnoughCoins();
                }
                return;
            case 3:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                galacticOne = panel.game;
                actor = null;
                if (((Wallet) galacticOne.adManager.wallet).balance() >= panel.costOf(ItemType.SUB1)) {
                    galacticOne.adManager.spend(panel.costOf(ItemType.SUB1));
                    galacticOne.adHelper.tracker().getClass();
                    actor = vu.d(ItemType.SUB1);
                    actor.setSize(width, height);
                    A0.b_2 target = panel.subOneCard;
                    actor.setPosition(target.getX(), target.getY());
                    galacticOne.assets.addActor(actor);
                    if (panel.rules != null) {
                        panel.rules.n();
                    }
                    CardPowerPanel.slideOut(panel);
                    panel.addAction(B0.a_2.j(B0.a_2.b(0.2F), B0.a_2.h(new gy(27, this, actor, false))));
                } else {
                    galacticOne.adHelper.dialogs().showNotEnoughCoins();
                }
                return;
            case 4:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                galacticOne = panel.game;
                actor = null;
                if (((Wallet) galacticOne.adManager.wallet).balance() >= panel.costOf(ItemType.PICKUP)) {
                    galacticOne.adManager.spend(panel.costOf(ItemType.PICKUP));
                    galacticOne.adHelper.tracker().getClass();
                    actor = vu.d(ItemType.PICKUP);
                    actor.setSize(width, height);
                    A0.b_2 target = panel.pickupCard;
                    actor.setPosition(target.getX(), target.getY());
                    galacticOne.assets.addActor(actor);
                    if (panel.rules != null) {
                        panel.rules.n();
                    }
                    CardPowerPanel.slideOut(panel);
                    panel.addAction(B0.a_2.j(B0.a_2.b(0.2F), B0.a_2.h(new CardMoveAction(this, 1, actor))));
                } else {
                    galacticOne.adHelper.dialogs().showNotEnoughCoins();
                }
                return;
            // Covers kind 5 and every value outside 0 to 4.
            default:
                panel = this.board;
                panel.game.menuHelper.playSound(1);
                galacticOne = panel.game;
                actor = null;
                if (((Wallet) galacticOne.adManager.wallet).balance() >= panel.costOf(ItemType.ERASE)) {
                    galacticOne.adManager.spend(panel.costOf(ItemType.ERASE));
                    galacticOne.adHelper.tracker().getClass();
                    actor = vu.d(ItemType.ERASE);
                    actor.setSize(width, height);
                    // The erase slot, like the other slots, must be non-null, since its
                    // coordinates are read at once.
                    A0.b_2 target = panel.eraseCard;
                    actor.setPosition(target.getX(), target.getY());
                    galacticOne.assets.addActor(actor);
                    if (panel.rules != null) {
                        panel.rules.n();
                    }
                    CardPowerPanel.slideOut(panel);
                    panel.addAction(B0.a_2.j(B0.a_2.b(0.2F), B0.a_2.h(new gy(28, this, actor, false))));
                } else {
                    galacticOne.adHelper.dialogs().showNotEnoughCoins();
                }
        }
    }
}
