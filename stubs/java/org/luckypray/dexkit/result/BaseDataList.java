/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the list a query returns.
 */
package org.luckypray.dexkit.result;

import java.util.ArrayList;

public abstract class BaseDataList<T> extends ArrayList<T> {
    /** The first result, or null when there is none. */
    public T firstOrNull() {
        return isEmpty() ? null : get(0);
    }
}
