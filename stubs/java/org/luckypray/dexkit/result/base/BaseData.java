/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the base of the result
 * classes. id indexes the bridge's tables; every class here is in dex 0.
 */
package org.luckypray.dexkit.result.base;

import org.luckypray.dexkit.DexKitBridge;

public abstract class BaseData {
    protected final DexKitBridge bridge;
    protected final int id;
    protected final int dexId;

    protected BaseData(DexKitBridge bridge, int id, int dexId) {
        this.bridge = bridge;
        this.id = id;
        this.dexId = dexId;
    }

    protected static long getEncodeId(int dexId, int id) {
        return ((long) dexId << 32) | id;
    }

    public long getEncodeId() {
        if (id < 0) {
            throw new IllegalStateException("not has id");
        }
        return getEncodeId(dexId, id);
    }
}
