/*
 * Sorts Map.Entry elements by their String keys in natural order. A key that is not a String, or
 * an element that is not an entry, throws ClassCastException.
 */
package app.hook;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the native-path entries of the coverage report by their key (kind 0, the only kind
 * constructed).
 */
public final class RankComparator implements Comparator {
    public final int kind;

    public RankComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((String) ((Map.Entry) a).getKey()).compareTo((String) ((Map.Entry) b).getKey());
    }
}
