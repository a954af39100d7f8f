/*
 * Keeps the player's coin balance and set of unlocked store items, loading both from the game's
 * preferences when constructed and writing them back after each change. Unlocked items are stored
 * as a comma-joined list of enum names, next to the hash of that list plus a fixed suffix as a
 * check value. Coins are decoded from and encoded to a string through SecureIntHolder with their
 * own salt. Each coin change is flushed before the registered listeners are told.
 */
package io.github.teldenia.hexchains.manager;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.hexchains.HexChains;
import io.github.teldenia.hexchains.domain.CoinsAmountChangeListener;
import io.github.teldenia.hexchains.domain.PurchasableItem;
import io.github.teldenia.hexchains.util.SecureIntHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StoreSystem {

    private Set<PurchasableItem> unlockedItems = new HashSet<PurchasableItem>();
    private final SecureIntHolder coinsHolder = new SecureIntHolder();

    private final HexChains game = (HexChains) Gdx.app.getApplicationListener();
    /**
     * Listeners are called in the order they were added, each time addCoins runs.
     */
    private final ArrayList<CoinsAmountChangeListener> coinsAmountChangeListeners = new ArrayList<CoinsAmountChangeListener>(5);

    public StoreSystem() {
        String items = game.getPreferences().getString("ITEMS");
        int itemsTime = game.getPreferences().getInteger("ITEMS_TIME");
        // Only trust the stored items if their checksum matches
        if((items + "LDF9LKjF2DKdJL4").hashCode() == itemsTime) {
            try {
                String[] names = items.split(",");
                for(int i = 0; i < names.length; i++) {
                    // persist writes a trailing comma, for example "A,B,", and split drops the
                    // trailing empty piece, giving the two names A and B.
                    unlockedItems.add(PurchasableItem.valueOf(names[i]));
                }
            } catch(IllegalArgumentException e) {
                // A single unknown name makes valueOf throw, so the whole set is dropped instead
                // of being kept half loaded.
                unlockedItems.clear();
            }
        }
        coinsHolder.decode(game.getPreferences().getString("CNS"), "CoInS_SaLt");
    }

    public int getCoins() {
        return this.coinsHolder.getValue();
    }

    public void addCoins(int amount) {
        // The new value is stored and flushed before any listener runs, so a listener that calls
        // getCoins sees the updated balance.
        this.coinsHolder.increment(amount);
        this.game.getPreferences().putString("CNS", this.coinsHolder.encode("CoInS_SaLt"));
        this.game.getPreferences().flush();
        for(int i = 0; i < this.coinsAmountChangeListeners.size(); i++) {
            this.coinsAmountChangeListeners.get(i).coinsAmountChanged();
        }
    }

    public void addCoinsAmountChangeListener(CoinsAmountChangeListener listener) {
        this.coinsAmountChangeListeners.add(listener);
    }

    public void unlock(PurchasableItem item) {
        // Items already unlocked cause no preferences write.
        if(!isUnlocked(item)) {
            unlockedItems.add(item);
            persist();
        }
    }

    public boolean isUnlocked(PurchasableItem item) {
        return unlockedItems.contains(item);
    }

    public void persist() {
        StringBuilder builder = new StringBuilder();
        for(PurchasableItem item : unlockedItems) {
            builder.append(item.name()).append(",");
        }
        game.getPreferences().putString("ITEMS", builder.toString());
        // The check value is taken over exactly the string stored under ITEMS, which is what the
        // constructor hashes again on load.
        game.getPreferences().putInteger("ITEMS_TIME", (builder.toString() + "LDF9LKjF2DKdJL4").hashCode());
        game.getPreferences().flush();
    }
}
