/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a method named by its
 * descriptor, e.g. "Lcom/x/Y;->run(ILjava/lang/String;)V"; constructors are "<init>".
 */
package org.luckypray.dexkit.wrap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.luckypray.dexkit.util.DexSignUtil;
import org.luckypray.dexkit.util.InstanceUtil;

public final class DexMethod implements ISerializable {
    private final String className;
    private final String name;
    private final List<String> paramTypeNames;
    private final String returnTypeName;

    public DexMethod(String methodDescriptor) {
        int arrow = methodDescriptor.indexOf("->");
        int open = methodDescriptor.indexOf('(', arrow + 1);
        int close = methodDescriptor.indexOf(')', open + 1);
        if (arrow == -1 || open == -1 || close == -1) {
            throw new IllegalAccessError("not method descriptor: " + methodDescriptor);
        }
        this.className = DexSignUtil.getTypeName(methodDescriptor.substring(0, arrow));
        this.name = methodDescriptor.substring(arrow + 2, open);
        this.paramTypeNames = DexSignUtil.getParamTypeNames(methodDescriptor.substring(open + 1, close));
        this.returnTypeName = DexSignUtil.getTypeName(methodDescriptor.substring(close + 1));
    }

    public String getClassName() {
        return className;
    }

    public String getName() {
        return name;
    }

    public List<String> getParamTypeNames() {
        return paramTypeNames;
    }

    public String getReturnTypeName() {
        return returnTypeName;
    }

    /** "(params)return" in type signs. */
    public String getMethodSign() {
        StringBuilder sb = new StringBuilder("(");
        for (String p : paramTypeNames) {
            sb.append(DexSignUtil.getTypeSign(p));
        }
        return sb.append(')').append(DexSignUtil.getTypeSign(returnTypeName)).toString();
    }

    public String getDescriptor() {
        return DexSignUtil.getTypeSign(className) + "->" + name + getMethodSign();
    }

    public Method getMethodInstance(ClassLoader classLoader) throws NoSuchMethodException {
        return InstanceUtil.getMethodInstance(classLoader, this);
    }

    public Constructor<?> getConstructorInstance(ClassLoader classLoader) throws NoSuchMethodException {
        return InstanceUtil.getConstructorInstance(classLoader, this);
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
        return other instanceof DexMethod && getDescriptor().equals(((DexMethod) other).getDescriptor());
    }

    @Override
    public int hashCode() {
        return getDescriptor().hashCode();
    }
}
