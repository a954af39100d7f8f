/*
 * Adapter that gives the shared view and iterator classes one interface over either container.
 * Type 0 treats the container as an ArrayMap whose elements array interleaves keys and values. Any
 * other type treats it as an ArraySet. Each method switches on type and forwards to the container
 * or reads its arrays directly. The three view fields are filled lazily by the containers and
 * cached here, so each container keeps a single instance of each view.
 */
package app.collection;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

public final class CollectionView {
    public final Object container;
    public SetView entrySetView;
    public SetView keySetView;
    public final int type;
    public ValuesView valuesView;

    public CollectionView(int i, Object obj) {
        this.type = i;
        this.container = obj;
    }

    /**
     * Generic set equality for the views: same size and containment of all of the other set's
     * elements; exceptions thrown from containsAll mean not equal.
     */
    public static boolean setEquals(Set set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set otherSet = (Set) obj;
        try {
            return set.size() == otherSet.size() && set.containsAll(otherSet);
        } catch (NullPointerException | ClassCastException unused) {
            return false;
        }
    }

    public final void clear() {
        Object obj = this.container;
        switch (this.type) {
            case 0:
                ((ArrayMap) obj).clear();
                return;
            default:
                ((ArraySet) obj).clear();
                return;
        }
    }

    /**
     * For a map, entry i's key is at 2i and its value at 2i + 1, with column choosing between
     * them, so entry 3, column 1 reads slot 7; a set ignores column.
     */
    public final Object elementAt(int i, int column) {
        switch (this.type) {
            case 0:
                return ((ArrayMap) this.container).elements[(i << 1) + column];
            default:
                return ((ArraySet) this.container).elements[i];
        }
    }

    public final Map asMap() {
        switch (this.type) {
            case 0:
                return (ArrayMap) this.container;
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }

    public final int size() {
        Object obj = this.container;
        switch (this.type) {
            case 0:
                return ((ArrayMap) obj).count;
            default:
                return ((ArraySet) obj).count;
        }
    }

    public final int indexOfKey(Object obj) {
        Object target = this.container;
        switch (this.type) {
            case 0:
                return ((ArrayMap) target).indexOfKey(obj);
            default:
                return ((ArraySet) target).indexOf(obj);
        }
    }

    /**
     * A set has no separate values, so its elements also serve as its values.
     */
    public final int indexOfValue(Object obj) {
        Object target = this.container;
        switch (this.type) {
            case 0:
                return ((ArrayMap) target).indexOfValue(obj);
            default:
                return ((ArraySet) target).indexOf(obj);
        }
    }

    /**
     * For a set the value argument is ignored and only the key is added.
     */
    public final void put(Object key, Object value) {
        Object target = this.container;
        switch (this.type) {
            case 0:
                ((ArrayMap) target).put(key, value);
                return;
            default:
                ((ArraySet) target).add(key);
                return;
        }
    }

    public final void removeAt(int i) {
        Object obj = this.container;
        switch (this.type) {
            case 0:
                ((ArrayMap) obj).removeAt(i);
                return;
            default:
                ((ArraySet) obj).removeAt(i);
                return;
        }
    }

    /**
     * Writes value slot 2i + 1 directly, leaving the key and its stored hash untouched, and
     * returns the value it replaced.
     */
    public final Object setValue(int i, Object obj) {
        switch (this.type) {
            case 0:
                Object[] entries = ((ArrayMap) this.container).elements;
                int valueIndex = (i << 1) + 1;
                Object oldValue = entries[valueIndex];
                entries[valueIndex] = obj;
                return oldValue;
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }

    /**
     * Copies one column of every entry; resizing and the null terminator follow the Collection
     * toArray contract.
     */
    public final Object[] toArray(int i, Object[] objArr) {
        int size = size();
        if (objArr.length < size) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), size);
        }
        for (int index = 0; index < size; index++) {
            objArr[index] = elementAt(index, i);
        }
        if (objArr.length > size) {
            objArr[size] = null;
        }
        return objArr;
    }
}
