/*
 * Implements java.util.Map on the hashes, elements and count storage inherited from HashBase,
 * adding only construction, bulk insertion and the three collection views. The views are created
 * lazily and cached in one CollectionView of type 0. That CollectionView reads entries from the
 * elements array with each key followed by its value. Repeated calls to entrySet, keySet or values
 * therefore return the same view objects.
 */
package app.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends HashBase implements Map {
    public CollectionView views;

    public ArrayMap() {
    }

    /**
     * A requested capacity of 0 reuses HashUtil's shared empty arrays instead of allocating; any
     * other value goes through allocate.
     */
    public ArrayMap(int i) {
        super(0);
        if (i == 0) {
            this.hashes = HashUtil.EMPTY_INTS;
            this.elements = HashUtil.EMPTY_OBJECTS;
        } else {
            allocate(i);
        }
        this.count = 0;
    }

    @Override
    public final Set entrySet() {
        if (this.views == null) {
            this.views = new CollectionView(0, this);
        }
        CollectionView collectionView = this.views;
        if (collectionView.entrySetView == null) {
            collectionView.entrySetView = new SetView(collectionView, 0);
        }
        return collectionView.entrySetView;
    }

    @Override
    public final Set keySet() {
        if (this.views == null) {
            this.views = new CollectionView(0, this);
        }
        CollectionView collectionView = this.views;
        if (collectionView.keySetView == null) {
            collectionView.keySetView = new SetView(collectionView, 1);
        }
        return collectionView.keySetView;
    }

    @Override
    public final void putAll(Map map) {
        int i = this.count;
        // Sizes for the worst case, where no incoming key is already present, before the loop of
        // put calls.
        ensureCapacity(map.size() + i);
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        if (this.views == null) {
            this.views = new CollectionView(0, this);
        }
        CollectionView collectionView = this.views;
        if (collectionView.valuesView == null) {
            collectionView.valuesView = new ValuesView(0, collectionView);
        }
        return collectionView.valuesView;
    }
}
