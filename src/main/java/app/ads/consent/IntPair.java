/*
 * Mutable column-row pair; the no-argument constructor leaves both zero.
 */
package app.ads.consent;

public final class IntPair {
    public int column;
    public int row;

    public IntPair(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public IntPair() {}
}
