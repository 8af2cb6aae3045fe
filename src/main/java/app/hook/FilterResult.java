/*
 * Immutable result of one filter pass, plus helpers that translate positions in the original list
 * into positions in the filtered list.
 */
package app.hook;

import java.util.List;

/**
 * The result of one feed filter pass: the kept items in order, how many were dropped, and for
 * each kept item the index it had in the original list.
 */
public final class FilterResult {
    public final List items;
    public final int removed;
    public final int[] keptIndices;

    public FilterResult(List items, int removed, int[] keptIndices) {
        this.items = items;
        this.removed = removed;
        this.keptIndices = keptIndices;
    }

    /**
     * The index in the filtered list of the first kept item whose original index is at or after
     * the given one; items.size() when none is.
     */
    public final int indexAtOrAfter(int originalIndex) {
        int index = 0;
        // Linear scan. keptIndices rises in original order, so the first entry not below the
        // target is the answer. For example, with [0, 2, 5] and originalIndex 3, the scan stops at
        // 2.
        while (index < this.keptIndices.length && this.keptIndices[index] < originalIndex) {
            index++;
        }
        return index;
    }

    /**
     * An original position moved into the filtered list: the kept item at or after it, clamped
     * to the last kept item (0 for an empty list).
     */
    public final int mapIndex(int originalIndex) {
        int index = indexAtOrAfter(originalIndex);
        int last = this.items.size() - 1;
        // Continuing the example, originalIndex 6 gives 3, which is past last (2), so the result
        // is 2. With no kept items, last is -1 and the result is 0.
        return index > last ? Math.max(last, 0) : index;
    }
}
