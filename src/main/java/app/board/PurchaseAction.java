/*
 * Click handler on a StoreItem. Mode 0, used for unlocked items, passes the already_unlocked
 * string to adHelper.f and calls d on the result; mode 1 tries to buy the item's CardType. A
 * purchase unlocks the type, spends its cost, swaps the locked labels for the unlocked one and
 * strips the item's listeners. A balance below the cost goes to adHelper.e().d() instead.
 */
package app.board;

import A0.Actor;
import B0.Actions;
import app.ads.consent.MainGame;
import app.wallet.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.internal.ads.Jh;

public final class PurchaseAction extends D0.e_2 {
    public final int mode;
    public final StoreItem owner;

    public PurchaseAction(StoreItem owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void b() {
        switch (mode) {
            case 0:
                StoreItem item = owner;
                item.game.menuHelper.play(1);
                MainGame app = item.game;
                app.adHelper.f(app.bundle.c("already_unlocked")).d();
                break;
            default:
                item = owner;
                item.game.menuHelper.play(1);
                MainGame mainGame = item.game;
                int coins = ((CoinWallet) mainGame.adManager.wallet).getBalance();
                CardType cardType = item.type;
                // An equal balance is enough: with 2000 coins CARD_ADD2 (cost 2000) is bought,
                // while 1999 takes the else branch.
                if (coins >= cardType.cost) {
                    mainGame.adManager.unlock(cardType);
                    mainGame.adManager.spend(cardType.cost);
                    item.lockedLabel.remove();
                    item.priceLabel.remove();
                    item.coinIcon.remove();
                    Label l = item.unlockedLabel;
                    item.addActor(l);
                    Jh finder1 = mainGame.adHelper;
                    // finder1.e is built once with J0.b_2(21) and reused by later purchases.
                    if (finder1.e == null) {
                        finder1.e = new J0.b_2(21);
                    }

                    Actor img = ((J0.b_2) finder1.e).j(4);
                    img.setPosition(l.getX(), item.getHeight() * 0.3F);
                    item.addAction(Actions.b(2.0F));
                    item.addActor(img);
                    // This also removes the listener now running, so later taps on the row do
                    // nothing until refresh adds a mode 0 listener.
                    item.clearListeners();
                    item.toFront();
                } else {
                    mainGame.adHelper.e().d();
                }
        }
    }

}
