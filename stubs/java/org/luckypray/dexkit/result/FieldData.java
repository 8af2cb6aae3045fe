/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a field (declared or only
 * referred to). descriptor is "Lcom/x/Y;->name:I".
 */
package org.luckypray.dexkit.result;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.result.base.BaseData;
import org.luckypray.dexkit.wrap.DexField;

public final class FieldData extends BaseData {
    private final int classId;
    private final int modifiers;
    private final String descriptor;
    private final int typeId;
    private final DexField dexField;

    public FieldData(DexKitBridge bridge, int id, int dexId, int classId, int modifiers, String descriptor, int typeId) {
        super(bridge, id, dexId);
        this.classId = classId;
        this.modifiers = modifiers;
        this.descriptor = descriptor;
        this.typeId = typeId;
        this.dexField = new DexField(descriptor);
    }

    public String getClassName() {
        return dexField.getClassName();
    }

    public String getName() {
        return dexField.getName();
    }

    public String getTypeName() {
        return dexField.getTypeName();
    }

    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return dexField.getTypeName() + " " + dexField.getClassName() + "." + dexField.getName();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FieldData && descriptor.equals(((FieldData) other).descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }
}
