/*
 * Iterates a CollectionView by index, reading one column of each entry, and supports removal
 * through the view's removeAt.
 */
package app.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ViewIterator implements Iterator {
    public final CollectionView parent;
    public final int column;
    public boolean canRemove;
    public int index;
    /**
     * Size captured at construction; only this iterator's remove lowers it.
     */
    public int remaining;

    public ViewIterator(CollectionView collectionView, int i) {
        this.parent = collectionView;
        this.canRemove = false;
        this.column = i;
        this.remaining = collectionView.size();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.remaining;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            CollectionView collectionView = this.parent;
            int i = this.index;
            int selectedColumn = this.column;
            Object elementAt = collectionView.elementAt(i, selectedColumn);
            this.index++;
            this.canRemove = true;
            return elementAt;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        // removeAt shifts later entries left, so stepping index back makes next() return the entry
        // that moved into the removed slot. Clearing canRemove makes a second remove without
        // next() throw.
        int i = this.index - 1;
        this.index = i;
        this.remaining--;
        this.canRemove = false;
        this.parent.removeAt(i);
    }
}
