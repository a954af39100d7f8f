/*
 * Implements a Set as two parallel arrays. hashes holds each element's hashCode (0 for null) in
 * sorted order, elements holds the element at the same index, and count marks the live prefix.
 * Lookups binary-search the hashes through HashUtil, then scan the run of equal hashes calling
 * equals. Inserts and removals shift both arrays together so the pairing never breaks. Backing
 * arrays of length 4 and 8 are pooled in two static free lists shared by all instances and guarded
 * by the class lock: allocate takes from them and recycle returns to them. Iteration goes through
 * a lazily created CollectionView of type 1.
 */
package app.collection;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set {
    /**
     * Shared zero-length arrays used whenever the set is empty, so emptying it never allocates.
     */
    public static final Object[] EMPTY_OBJECTS;
    public static final int[] EMPTY_INTS = new int[0];
    /**
     * Free-list heads and lengths for the two pooled array sizes; only recycle and allocate change
     * them.
     */
    public static Object[] cache4;
    public static int cache4Count = 0;
    public static Object[] cache8;
    public static int cache8Count = 0;
    /**
     * Number of live entries; slots at index count and beyond in both arrays hold no entries.
     */
    public int count;
    public Object[] elements;
    public int[] hashes;
    public CollectionView views;

    static {
        Object[] emptyObjects = new Object[0];
        EMPTY_OBJECTS = emptyObjects;
    }

    /**
     * A capacity of 0 shares the empty arrays; otherwise allocate may hand back a pooled pair when
     * the capacity is 4 or 8.
     */
    public ArraySet(int i) {
        if (i == 0) {
            this.hashes = EMPTY_INTS;
            this.elements = EMPTY_OBJECTS;
        } else {
            allocate(i);
        }
        this.count = 0;
    }

    // Keeps up to ten spare arrays of size 4 and 8, chained through slot 0 with the hashes in slot 1
    public static void recycle(int i, int[] hashArray, Object[] elementArray) {
        // The pool is chosen by the hash array's length, not by i, and arrays of any other length
        // are simply dropped.
        if (hashArray.length == 8) {
            synchronized (ArraySet.class) {
                if (cache8Count < 10) {
                    elementArray[0] = cache8;
                    elementArray[1] = hashArray;
                    // Clears reference slots 2 to i - 1 so a pooled array keeps no elements alive;
                    // slots 0 and 1 already hold the list links written above.
                    for (int index = i - 1; index >= 2; index--) {
                        elementArray[index] = null;
                    }
                    cache8 = elementArray;
                    cache8Count++;
                }
            }
            return;
        }
        if (hashArray.length == 4) {
            synchronized (ArraySet.class) {
                if (cache4Count < 10) {
                    elementArray[0] = cache4;
                    elementArray[1] = hashArray;
                    for (int index = i - 1; index >= 2; index--) {
                        elementArray[index] = null;
                    }
                    cache4 = elementArray;
                    cache4Count++;
                }
            }
        }
    }

    @Override
    public final boolean add(Object obj) {
        int index;
        int hash;
        // null is stored with hash 0 and needs its own search, because findIndex calls equals on
        // the probe.
        if (obj == null) {
            index = indexOfNull();
            hash = 0;
        } else {
            hash = obj.hashCode();
            index = findIndex(hash, obj);
        }
        if (index >= 0) {
            return false;
        }
        // A miss comes back as the complement of the insertion point, so -4 becomes 3.
        int insertAt = ~index;
        int oldCount = this.count;
        int[] oldHashes = this.hashes;
        // Growth rules: at 8 or more entries capacity grows by half (8 to 12, 12 to 18), below 4
        // entries it becomes 4, and from 4 to 7 entries it becomes 8, so the pooled sizes get
        // reused.
        if (oldCount >= oldHashes.length) {
            int newSize = 8;
            if (oldCount >= 8) {
                newSize = (oldCount >> 1) + oldCount;
            } else if (oldCount < 4) {
                newSize = 4;
            }
            // The old arrays are saved before allocate replaces the fields, then copied, and only
            // then recycled, because recycle clears their slots.
            Object[] oldElements = this.elements;
            allocate(newSize);
            int[] newHashes = this.hashes;
            if (newHashes.length > 0) {
                System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
                System.arraycopy(oldElements, 0, this.elements, 0, oldElements.length);
            }
            recycle(this.count, oldHashes, oldElements);
        }
        int currentCount = this.count;
        // Shifts the tail one place right in both arrays to open a gap at insertAt, which keeps
        // the hashes sorted.
        if (insertAt < currentCount) {
            int[] hashArray = this.hashes;
            int next = insertAt + 1;
            System.arraycopy(hashArray, insertAt, hashArray, next, currentCount - insertAt);
            Object[] elementArray = this.elements;
            System.arraycopy(elementArray, insertAt, elementArray, next, this.count - insertAt);
        }
        this.hashes[insertAt] = hash;
        this.elements[insertAt] = obj;
        this.count++;
        return true;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Grows once to exactly count plus the incoming size, so none of the adds below has to
        // reallocate; duplicates can leave part of that room unused.
        int oldCount = this.count;
        int size = collection.size() + oldCount;
        int[] oldHashes = this.hashes;
        boolean changed = false;
        if (oldHashes.length < size) {
            Object[] oldElements = this.elements;
            allocate(size);
            int currentCount = this.count;
            if (currentCount > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, currentCount);
                System.arraycopy(oldElements, 0, this.elements, 0, this.count);
            }
            recycle(this.count, oldHashes, oldElements);
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            changed |= add(it.next());
        }
        return changed;
    }

    /**
     * When i is 4 or 8 and the matching free list is non-empty, pops its head. The popped element
     * array carries the next head in slot 0 and its own hash array in slot 1, and both slots are
     * cleared before use. Other sizes, or an empty list, get fresh arrays.
     */
    public final void allocate(int i) {
        if (i == 8) {
            // Locks on the class because the pools are static and shared by every instance.
            synchronized (ArraySet.class) {
                Object[] cached = cache8;
                if (cached != null) {
                    this.elements = cached;
                    cache8 = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    cache8Count--;
                    return;
                }
            }
        } else if (i == 4) {
            synchronized (ArraySet.class) {
                Object[] cached = cache4;
                if (cached != null) {
                    this.elements = cached;
                    cache4 = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    cache4Count--;
                    return;
                }
            }
        }
        this.hashes = new int[i];
        this.elements = new Object[i];
    }

    @Override
    public final void clear() {
        int i = this.count;
        // An empty set keeps its current arrays; otherwise the arrays go back to the pool and the
        // shared empty arrays take their place.
        if (i != 0) {
            recycle(i, this.hashes, this.elements);
            this.hashes = EMPTY_INTS;
            this.elements = EMPTY_OBJECTS;
            this.count = 0;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        if (this.count != set.size()) {
            return false;
        }
        try {
            for (int i = 0; i < this.count; i++) {
                if (!set.contains(this.elements[i])) {
                    return false;
                }
            }
            return true;
        } catch (NullPointerException | ClassCastException unused) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int[] hashArray = this.hashes;
        int i = this.count;
        int sum = 0;
        for (int index = 0; index < i; index++) {
            sum += hashArray[index];
        }
        return sum;
    }

    public final int indexOf(Object obj) {
        return obj == null ? indexOfNull() : findIndex(obj.hashCode(), obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.count <= 0;
    }

    @Override
    public final Iterator iterator() {
        if (this.views == null) {
            this.views = new CollectionView(1, this);
        }
        CollectionView collectionView = this.views;
        if (collectionView.keySetView == null) {
            collectionView.keySetView = new SetView(collectionView, 1);
        }
        return collectionView.keySetView.iterator();
    }

    // Returns the index of the element, or the bitwise complement of the insertion point
    public final int findIndex(int i, Object obj) {
        int size = this.count;
        if (size == 0) {
            return -1;
        }
        int binarySearch = HashUtil.binarySearch(this.hashes, size, i);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (obj.equals(this.elements[binarySearch])) {
            return binarySearch;
        }
        // Equal hashes are adjacent, so the binary-search hit lies somewhere inside a run of them;
        // scan forward and then backward through that run for an equal object.
        int end = binarySearch + 1;
        while (end < size && this.hashes[end] == i) {
            if (obj.equals(this.elements[end])) {
                return end;
            }
            end++;
        }
        for (int before = binarySearch - 1; before >= 0 && this.hashes[before] == i; before--) {
            if (obj.equals(this.elements[before])) {
                return before;
            }
        }
        // Not found: end is one past the run, so a new element goes after its equal-hash
        // neighbours. Example: with hashes [3, 5, 5, 9], a new object with hash 5 scans to end 3
        // and gets ~3 = -4.
        return ~end;
    }

    /**
     * Same search as findIndex with hash 0, matching slots that hold null instead of calling
     * equals.
     */
    public final int indexOfNull() {
        int i = this.count;
        if (i == 0) {
            return -1;
        }
        int binarySearch = HashUtil.binarySearch(this.hashes, i, 0);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (this.elements[binarySearch] == null) {
            return binarySearch;
        }
        int end = binarySearch + 1;
        while (end < i && this.hashes[end] == 0) {
            if (this.elements[end] == null) {
                return end;
            }
            end++;
        }
        for (int before = binarySearch - 1; before >= 0 && this.hashes[before] == 0; before--) {
            if (this.elements[before] == null) {
                return before;
            }
        }
        return ~end;
    }

    public final void removeAt(int i) {
        Object[] oldElements = this.elements;
        Object obj = oldElements[i];
        int oldCount = this.count;
        // Removing the only entry returns both arrays to the pool and switches to the shared empty
        // arrays.
        if (oldCount <= 1) {
            recycle(oldCount, this.hashes, oldElements);
            this.hashes = EMPTY_INTS;
            this.elements = EMPTY_OBJECTS;
            this.count = 0;
            return;
        }
        int[] oldHashes = this.hashes;
        // Shrinks only when capacity is above 8 and less than a third of it is used. The new
        // capacity is count * 1.5 when count is above 8, otherwise 8; for example, capacity 30
        // with 9 entries gives 13. Entries before and after i are copied across, skipping i.
        if (oldHashes.length > 8 && oldCount < oldHashes.length / 3) {
            // Shrink the storage once it is mostly unused
            allocate(oldCount > 8 ? oldCount + (oldCount >> 1) : 8);
            // count drops before the copies, so the tail copy moves count - i entries starting
            // from i + 1.
            this.count--;
            if (i > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, i);
                System.arraycopy(oldElements, 0, this.elements, 0, i);
            }
            int newCount = this.count;
            if (i < newCount) {
                int next = i + 1;
                System.arraycopy(oldHashes, next, this.hashes, i, newCount - i);
                System.arraycopy(oldElements, next, this.elements, i, this.count - i);
            }
            return;
        }
        // In place: shift the tail left by one, then null the freed last slot so it holds no stale
        // reference.
        int newCount = oldCount - 1;
        this.count = newCount;
        if (i < newCount) {
            int next = i + 1;
            System.arraycopy(oldHashes, next, oldHashes, i, newCount - i);
            Object[] elementArray = this.elements;
            System.arraycopy(elementArray, next, elementArray, i, this.count - i);
        }
        this.elements[this.count] = null;
    }

    @Override
    public final boolean remove(Object obj) {
        int indexOf = indexOf(obj);
        if (indexOf >= 0) {
            removeAt(indexOf);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        boolean changed = false;
        for (Object obj : collection) {
            changed |= remove(obj);
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        boolean changed = false;
        // Walks from the end so that removeAt's left shift only moves entries that were already
        // checked.
        for (int i = this.count - 1; i >= 0; i--) {
            if (!collection.contains(this.elements[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final Object[] toArray() {
        int i = this.count;
        Object[] copy = new Object[i];
        System.arraycopy(this.elements, 0, copy, 0, i);
        return copy;
    }

    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Reserves about 14 characters per element as a sizing hint.
        StringBuilder sb = new StringBuilder(this.count * 14);
        sb.append('{');
        int i = 0;
        while (true) {
            Object obj = this.elements[i];
            // A set containing itself is printed as a marker instead of recursing into its own
            // toString.
            if (obj == this) {
                sb.append("(this Set)");
            } else {
                sb.append(obj);
            }
            int size = this.count;
            if (i < size - 1) {
                sb.append(", ");
            }
            if (i == size - 1) {
                sb.append('}');
                return sb.toString();
            }
            i++;
        }
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        // An array that is too small is replaced by a new one of the same component type; a larger
        // one gets null just after the last element, as the Collection contract asks.
        if (objArr.length < this.count) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), this.count);
        }
        System.arraycopy(this.elements, 0, objArr, 0, this.count);
        if (objArr.length > this.count) {
            objArr[this.count] = null;
        }
        return objArr;
    }
}
