/*
 * Adapts a list to Kotlin's Grouping so the standard eachCount and fold extensions can count it.
 */
package app.hook;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.Grouping;

/**
 * Groups a list by the elements themselves, as groupingBy { it } does, so eachCount gives how
 * often each value occurs. Kind 0 groups tab types and kind 1 tab titles; both key alike.
 */
public final class TabGrouping implements Grouping {
    public final List source;
    public final int kind;

    public TabGrouping(List source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final Iterator sourceIterator() {
        return this.source.iterator();
    }

    @Override
    public final Object keyOf(Object element) {
        // Each element is its own key; for example, ["a", "b", "a"] counts as {a=2, b=1}. The kind
        // field plays no part in keying.
        return element;
    }
}
