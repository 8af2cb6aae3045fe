/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a type named by its
 * descriptor, e.g. "Lcom/x/Y;" or "[I".
 */
package org.luckypray.dexkit.wrap;

import org.luckypray.dexkit.util.DexSignUtil;
import org.luckypray.dexkit.util.InstanceUtil;

public final class DexClass implements ISerializable {
    private final String typeName;

    public DexClass(String classDescriptor) {
        this.typeName = DexSignUtil.getTypeName(classDescriptor);
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDescriptor() {
        return DexSignUtil.getTypeSign(typeName);
    }

    public Class<?> getInstance(ClassLoader classLoader) throws ClassNotFoundException {
        return InstanceUtil.getClassInstance(classLoader, typeName);
    }

    @Override
    public String serialize() {
        return getDescriptor();
    }

    @Override
    public String toString() {
        return getDescriptor();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DexClass && typeName.equals(((DexClass) other).typeName);
    }

    @Override
    public int hashCode() {
        return typeName.hashCode();
    }
}
