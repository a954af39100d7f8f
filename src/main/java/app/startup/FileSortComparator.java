/*
 * Orders files or board pieces for sorting. The mode set at construction picks the rule, and
 * elements must be File for modes 0 to 2 and BoardPiece otherwise, or the casts throw
 * ClassCastException.
 */
package app.startup;

import java.io.File;
import java.util.Comparator;

import model.BoardPiece;

/**
 * Mode 0: file names descending, 1: session id prefixes ascending,
 * 2: newest files first, otherwise pieces by name.
 */
public final class FileSortComparator implements Comparator {
    /**
     * Any other value, such as 3 or -1, compares pieces by name.
     */
    public final int mode;

    public FileSortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        switch (mode) {
            case 0:
                // The operands are swapped, so "b" sorts before "a".
                return ((File) o2).getName().compareTo(((File) o1).getName());
            case 1:
                final File file1 = (File) o1;
                final File file2 = (File) o2;
                // Only the first SessionFiles.idLength characters count, so files with equal
                // prefixes compare as 0.
                final String prefix1 = file1.getName().substring(0, SessionFiles.idLength);
                final String prefix2 = file2.getName().substring(0, SessionFiles.idLength);
                return prefix1.compareTo(prefix2);
            case 2:
                final File file3 = (File) o1;
                final File file4 = (File) o2;
                // Swapped arguments put the larger timestamp first.
                return Long.compare(file4.lastModified(), file3.lastModified());
            default:
                final BoardPiece first = (BoardPiece) o1;
                final BoardPiece second = (BoardPiece) o2;
                return first.name.compareTo(second.name);
        }
    }
}
