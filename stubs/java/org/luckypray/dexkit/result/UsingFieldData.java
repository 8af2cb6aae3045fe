/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: one field access of a method.
 */
package org.luckypray.dexkit.result;

public final class UsingFieldData {
    private final FieldData field;
    private final FieldUsingType usingType;

    public UsingFieldData(FieldData field, FieldUsingType usingType) {
        this.field = field;
        this.usingType = usingType;
    }

    public FieldData getField() {
        return field;
    }

    public FieldUsingType getUsingType() {
        return usingType;
    }

    @Override
    public String toString() {
        return "UsingFieldData(field=" + field + ", usingType=" + usingType + ")";
    }
}
