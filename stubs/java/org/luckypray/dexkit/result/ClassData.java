/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a class found by a query (or
 * a type it refers to). descriptor is "Lcom/x/Y;"; the ids index the bridge's tables.
 */
package org.luckypray.dexkit.result;

import java.util.List;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.result.base.BaseData;
import org.luckypray.dexkit.util.DexSignUtil;
import org.luckypray.dexkit.util.InstanceUtil;

public final class ClassData extends BaseData {
    private final int modifiers;
    private final String descriptor;
    private final Integer superClassId;
    private final List<Integer> interfaceIds;
    private final List<Integer> methodIds;
    private final List<Integer> fieldIds;

    public ClassData(DexKitBridge bridge, int id, int dexId, int modifiers, String descriptor, Integer superClassId,
            List<Integer> interfaceIds, List<Integer> methodIds, List<Integer> fieldIds) {
        super(bridge, id, dexId);
        this.modifiers = modifiers;
        this.descriptor = descriptor;
        this.superClassId = superClassId;
        this.interfaceIds = interfaceIds;
        this.methodIds = methodIds;
        this.fieldIds = fieldIds;
    }

    /** The type name, e.g. "com.x.Y" or "int[]". */
    public String getName() {
        return DexSignUtil.getTypeName(descriptor);
    }

    public String getDescriptor() {
        return descriptor;
    }

    public Class<?> getInstance(ClassLoader classLoader) throws ClassNotFoundException {
        return InstanceUtil.getClassInstance(classLoader, getName());
    }

    @Override
    public String toString() {
        return "class " + getName();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClassData && descriptor.equals(((ClassData) other).descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }
}
