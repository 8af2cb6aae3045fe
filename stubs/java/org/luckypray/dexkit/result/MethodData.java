/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a method found by a query (or
 * one that a method calls). descriptor is "Lcom/x/Y;->name(I)V"; constructors are "<init>".
 */
package org.luckypray.dexkit.result;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.result.base.BaseData;
import org.luckypray.dexkit.wrap.DexMethod;

public final class MethodData extends BaseData {
    private final int classId;
    private final int modifiers;
    private final String descriptor;
    private final int returnTypeId;
    private final List<Integer> paramTypeIds;
    private final DexMethod dexMethod;
    private MethodDataList invokes;
    private List<UsingFieldData> usingFields;

    public MethodData(DexKitBridge bridge, int id, int dexId, int classId, int modifiers, String descriptor,
            int returnTypeId, List<Integer> paramTypeIds) {
        super(bridge, id, dexId);
        this.classId = classId;
        this.modifiers = modifiers;
        this.descriptor = descriptor;
        this.returnTypeId = returnTypeId;
        this.paramTypeIds = paramTypeIds;
        this.dexMethod = new DexMethod(descriptor);
    }

    /** The declaring class's name. */
    public String getClassName() {
        return dexMethod.getClassName();
    }

    public String getName() {
        return dexMethod.getName();
    }

    public String getDescriptor() {
        return descriptor;
    }

    /** The methods this method calls, in the order of their first call. */
    public synchronized MethodDataList getInvokes() {
        if (invokes == null) {
            invokes = bridge.getInvokeMethods(getEncodeId());
        }
        return invokes;
    }

    /** The fields this method reads or writes, one entry per access. */
    public synchronized List<UsingFieldData> getUsingFields() {
        if (usingFields == null) {
            usingFields = bridge.getMethodUsingFields(getEncodeId());
        }
        return usingFields;
    }

    public Method getMethodInstance(ClassLoader classLoader) throws NoSuchMethodException {
        return dexMethod.getMethodInstance(classLoader);
    }

    public Constructor<?> getConstructorInstance(ClassLoader classLoader) throws NoSuchMethodException {
        return dexMethod.getConstructorInstance(classLoader);
    }

    @Override
    public String toString() {
        return dexMethod.getReturnTypeName() + " " + dexMethod.getClassName() + "." + dexMethod.getName()
                + "(" + String.join(", ", dexMethod.getParamTypeNames()) + ")";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MethodData && descriptor.equals(((MethodData) other).descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }
}
