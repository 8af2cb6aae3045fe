/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a field named by its
 * descriptor, e.g. "Lcom/x/Y;->count:I".
 */
package org.luckypray.dexkit.wrap;

import java.lang.reflect.Field;

import org.luckypray.dexkit.util.DexSignUtil;
import org.luckypray.dexkit.util.InstanceUtil;

public final class DexField implements ISerializable {
    private final String className;
    private final String name;
    private final String typeName;

    public DexField(String fieldDescriptor) {
        int arrow = fieldDescriptor.indexOf("->");
        int colon = fieldDescriptor.indexOf(':', arrow + 1);
        if (arrow == -1 || colon == -1) {
            throw new IllegalAccessError("not field descriptor: " + fieldDescriptor);
        }
        this.className = DexSignUtil.getTypeName(fieldDescriptor.substring(0, arrow));
        this.name = fieldDescriptor.substring(arrow + 2, colon);
        this.typeName = DexSignUtil.getTypeName(fieldDescriptor.substring(colon + 1));
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDescriptor() {
        return DexSignUtil.getTypeSign(className) + "->" + name + ":" + DexSignUtil.getTypeSign(typeName);
    }

    public Field getFieldInstance(ClassLoader classLoader) throws NoSuchFieldException {
        return InstanceUtil.getFieldInstance(classLoader, this);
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
        return other instanceof DexField && getDescriptor().equals(((DexField) other).getDescriptor());
    }

    @Override
    public int hashCode() {
        return getDescriptor().hashCode();
    }
}
