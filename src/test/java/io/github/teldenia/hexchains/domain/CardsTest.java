/*
 * Starts a seeded Unlimited game with chosen coins and unlocked items, then tests buying and using
 * cards. Helpers read GameField's private grid, tray and sizes by reflection. They buy through
 * BuyCardMenu's images and apply a card by lifting it and then tapping a cell. The tests cover
 * prices and coin checks, a bought card shifting into the holder's last place, and each card's
 * effect on board chips. They also cover Match being refused on the tray, dropping an active card,
 * and the holder kept across a relaunch.
 */
package io.github.teldenia.hexchains.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import io.github.teldenia.hexchains.GameHost;
import io.github.teldenia.hexchains.domain.cards.Card;
import io.github.teldenia.hexchains.domain.cards.CardType;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CardsTest {
    GameHost host;
    GameField field;
    CardHolder holder;

    /**
     * Seed 5 fixes what is dealt. Unlocks are set directly on the StoreSystem before Unlimited is
     * tapped, so they already hold for this game.
     */
    void startGame(int coins, PurchasableItem... unlocked) {
        MathUtils.random.setSeed(5);
        host = GameHost.launchWithCoins(coins);
        for (PurchasableItem item : unlocked) host.game.getStoreSystem().unlock(item);
        host.tap(host.button("Unlimited"), 3);
        field = host.find(GameField.class);
        holder = host.game.getDomainObjectManager().getCardHolder();
    }

    /** Buys a card from the buy-card menu and returns it from the holder's last place. */
    Card buy(CardType type) {
        host.tap(host.iconButton("cards"), 1);
        BuyCardMenu menu = host.find(BuyCardMenu.class);
        // The array is indexed by type.ordinal(), so its order has to follow CardType's order. The
        // type check below catches a mismatch.
        Image[] images = {menu.cardAdd1, menu.cardAdd2, menu.cardSub1, menu.cardErase, menu.cardPickup, menu.cardMatch};
        host.tap(images[type.ordinal()], 1);
        // A bought card lands in the holder's last place, maxCards − 1.
        Card card = holder.cards[holder.maxCards - 1];
        assertEquals(type, card.getType());
        return card;
    }

    float fieldFloat(String name) {
        return (Float) GameHost.getField(GameField.class, field, name);
    }

    Cell[][] grid() {
        return (Cell[][]) GameHost.getField(GameField.class, field, "grid");
    }

    Chip[] dispenser() {
        return (Chip[]) GameHost.getField(GameField.class, field, "dispenserChips");
    }

    /** A chip of the board outside any chain, with at least this number. */
    Cell chipCell(int atLeast) {
        // Scans column by column and returns the first match. Empty and null entries and linked
        // chips are skipped.
        for (Cell[] column : grid())
            for (Cell c : column)
                if (c != null && !c.isEmpty() && !c.linked && c.chip.getNumber() >= atLeast) return c;
        throw new AssertionError("no chip");
    }

    Cell emptyCell() {
        for (Cell[] column : grid())
            for (Cell c : column)
                if (c != null && c.isEmpty()) return c;
        throw new AssertionError("no empty cell");
    }

    int count(int number) {
        int n = 0;
        for (Cell[] column : grid())
            for (Cell c : column)
                if (c != null && !c.isEmpty() && c.chip.getNumber() == number) n++;
        return n;
    }

    /** Taps a point given in the field's own coordinates. */
    void tapField(float x, float y) {
        // Converting through localToStageCoordinates makes the tap land on the same field point
        // wherever the field sits on the stage.
        Vector2 p = field.localToStageCoordinates(new Vector2(x, y));
        host.tapStage(p.x, p.y);
        host.run(1);
    }

    void tapDispenser(int slot) {
        float cw = fieldFloat("cellWidth");
        // Slot centres step by 0.75 cell widths, plus half a cell. For example, with cw 100, slot
        // 2 is at 100·0.75·3 + 50 = 275. y is the middle of the tray row.
        tapField(cw * 0.75f * (slot + 1) + cw / 2, fieldFloat("dispenserY") + fieldFloat("cellHeight") / 2);
    }

    /** Lifts the card, then taps the cell; returns the number the cell held. */
    int apply(Card card, Cell cell) {
        // The number is read first, because the card changes or removes the chip.
        int number = cell.chip.getNumber();
        // The half-second run lets the lift complete, so the card is active before the cell is
        // tapped.
        host.tap(card, 0.5f);
        assertTrue(card.isActivated());
        assertSame(card, holder.getActiveCard());
        PlayTest.tapCell(host, field, cell);
        // A card applied to a chip is used up: no card is active and it has left the holder.
        assertFalse(holder.hasActiveCard());
        assertFalse(Arrays.asList(holder.cards).contains(card));
        return number;
    }

    @Test
    public void buyingACardPaysForItAndPutsItInTheHolder() {
        startGame(120);
        // The dealt cards are copied so the shift can be checked after the purchase.
        Card[] dealt = holder.cards.clone();
        host.tap(host.iconButton("cards"), 1);
        BuyCardMenu menu = host.find(BuyCardMenu.class);
        assertNotNull(menu);
        assertTrue(host.texts().containsAll(Arrays.asList("120", "50", "1000", "2000", "3000")));
        assertTrue(menu.eraseOverlay.hasParent() && menu.add2Overlay.hasParent() && menu.matchOverlay.hasParent());

        // 120 − 50 = 70, so SUB1 costs 50 as the first purchase.
        host.tap(menu.cardSub1, 1);
        assertEquals(70, host.game.getStoreSystem().getCoins());
        assertNull(host.find(BuyCardMenu.class));
        // The holder shifts left by one place: dealt card 1 moves to place 0, dealt card 0 leaves,
        // and the bought card takes place 2.
        assertEquals(CardType.SUB1, holder.cards[2].getType());
        assertSame(dealt[1], holder.cards[0]);
        assertEquals(1, holder.getPurchasedCardsCount());

        host.tap(host.iconButton("cards"), 1);
        host.tap(menu.cardSub1, 1);
        // 70 coins are not enough for a second SUB1, so the price has risen above 70. Get coins in
        // the refusal leads to the get-coins menu.
        assertEquals(70, host.game.getStoreSystem().getCoins());
        assertTrue(host.texts().contains("Not enough coins!"));
        host.tap(host.button("Get coins"), 1);
        assertNotNull(host.find(GetCoinsMenu.class));
    }

    @Test
    public void aBoughtCardShiftsTheHolderWithoutMovingTheLiftOrGettingLost() {
        startGame(1000);
        Card[] dealt = holder.cards.clone();
        // Dealt card 1 is lifted first. The first purchase moves it to place 0 but keeps it
        // active. The second purchase shifts it out of the holder, so no card is active.
        host.tap(dealt[1], 0.5f);
        buy(CardType.ADD1);
        assertSame(dealt[1], holder.getActiveCard());
        buy(CardType.ADD1);
        assertFalse(holder.hasActiveCard());

        // Reopened by a quick tap as the menu has just slid out, the bought card reaches the holder all the same.
        host.tap(host.iconButton("cards"), 1);
        host.tap(host.find(BuyCardMenu.class).cardSub1, 0);
        // Five single frames catch the menu while it is still sliding out after a purchase made
        // with no wait.
        for (int i = 0; i < 5; i++) host.frame();
        host.quickTap(host.iconButton("cards"));
        host.run(1);
        // An X above -1 shows the menu came back on screen.
        assertTrue(host.find(BuyCardMenu.class).getX() > -1);
        assertEquals(CardType.SUB1, holder.cards[holder.maxCards - 1].getType());
    }

    @Test
    public void cardsApplyToBoardChipsAndAreUsedUp() {
        // ERASE, ADD2 and MATCH show lock overlays until they are unlocked, as the first test
        // shows, so they are unlocked here to be bought.
        startGame(5000, PurchasableItem.CARD_ERASE, PurchasableItem.CARD_ADD2, PurchasableItem.CARD_MATCH);

        Cell cell = chipCell(1);
        assertEquals(apply(buy(CardType.ADD1), cell) + 1, cell.chip.getNumber());
        cell = chipCell(1);
        assertEquals(apply(buy(CardType.ADD2), cell) + 2, cell.chip.getNumber());
        // SUB1 is applied to a chip of at least 2, so the expected result is at least 1.
        cell = chipCell(2);
        assertEquals(apply(buy(CardType.SUB1), cell) - 1, cell.chip.getNumber());
        cell = chipCell(1);
        apply(buy(CardType.ERASE), cell);
        assertTrue(cell.isEmpty());
        cell = chipCell(1);
        // Match raises the tapped chip by one and leaves no chip of its old number on the board.
        // For example, on a 2 the chip becomes 3 and count(2) is 0.
        int number = apply(buy(CardType.MATCH), cell);
        assertEquals(number + 1, cell.chip.getNumber());
        assertEquals(0, count(number));
        cell = chipCell(1);
        // Pickup empties the cell and puts its chip into tray slot 0.
        number = apply(buy(CardType.PICKUP), cell);
        assertTrue(cell.isEmpty());
        assertEquals(number, dispenser()[0].getNumber());
    }

    @Test
    public void onTheTrayMatchIsRefusedAndAnEmptyCellOrNothingDropsTheCard() {
        startGame(5000, PurchasableItem.CARD_MATCH);
        Card add1 = buy(CardType.ADD1);
        // ADD1 on tray slot 2 raises that tray chip by one and is used up, as on the board.
        host.tap(add1, 0.5f);
        int number = dispenser()[2].getNumber();
        tapDispenser(2);
        assertEquals(number + 1, dispenser()[2].getNumber());
        assertFalse(Arrays.asList(holder.cards).contains(add1));

        Card match = buy(CardType.MATCH);
        host.tap(match, 0.5f);
        number = dispenser()[0].getNumber();
        tapDispenser(0);
        // Match on the tray shows cant_apply_card. The chip stays as it was, and the card returns
        // unlifted to the last place. OK closes the message.
        assertTrue(host.texts().contains(host.game.getBundle().get("cant_apply_card")));
        assertEquals(number, dispenser()[0].getNumber());
        assertSame(match, holder.cards[holder.maxCards - 1]);
        assertFalse(match.isActivated() || holder.hasActiveCard());
        host.tap(host.button("OK"), 1);

        Cell empty = emptyCell();
        host.tap(match, 0.5f);
        // An active card tapped onto an empty cell is dropped without effect: the cell stays empty
        // and the tray is unchanged.
        PlayTest.tapCell(host, field, empty);
        assertFalse(holder.hasActiveCard());
        assertTrue(empty.isEmpty());
        assertEquals(number, dispenser()[0].getNumber());

        host.tap(match, 0.5f);
        // x = 0.3 cell widths lies left of the first slot's centre at 1.25 cell widths. Tapping
        // there drops the card, which stays in the last place.
        tapField(fieldFloat("cellWidth") * 0.3f, fieldFloat("dispenserY") + fieldFloat("cellHeight") / 2);
        assertFalse(holder.hasActiveCard());
        assertSame(match, holder.cards[holder.maxCards - 1]);
    }

    @Test
    public void pricesRiseWithCardsBoughtAndTheHolderIsSavedWithTheGame() {
        startGame(1000, PurchasableItem.CARD_MATCH);
        buy(CardType.ADD1);
        buy(CardType.MATCH);
        // The first two cards, ADD1 and MATCH, cost 200 together, so 1000 − 200 = 800.
        assertEquals(800, host.game.getStoreSystem().getCoins());
        CardType[] types = new CardType[3];
        for (int i = 0; i < 3; i++) types[i] = holder.cards[i].getType();
        // Back pauses the game, and pausing is what saves it, holder included, before finish().
        host.key(Input.Keys.BACK);
        host.finish();

        host = GameHost.launchWithCoins(800);
        host.tap(host.button("Unlimited"), 3);
        holder = host.game.getDomainObjectManager().getCardHolder();
        for (int i = 0; i < 3; i++) assertEquals(types[i], holder.cards[i].getType());
        host.tap(host.iconButton("cards"), 1);
        // After the relaunch the prices shown are 150 and 200, above the 50 paid first. So the
        // purchase count came back with the saved holder.
        assertTrue(host.texts().containsAll(Arrays.asList("150", "200")));
    }
}
