/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: turns type names and method
 * or field descriptors into Class, Method, Constructor and Field objects through a ClassLoader.
 * Members are looked up in the named class first, then in its superclasses.
 */
package org.luckypray.dexkit.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.luckypray.dexkit.wrap.DexField;
import org.luckypray.dexkit.wrap.DexMethod;

public final class InstanceUtil {
    private InstanceUtil() {
    }

    public static Class<?> getClassInstance(ClassLoader classLoader, String typeName) throws ClassNotFoundException {
        if (typeName.endsWith("[]")) {
            Class<?> component = getClassInstance(classLoader, typeName.substring(0, typeName.length() - 2));
            return Array.newInstance(component, 0).getClass();
        }
        switch (typeName) {
            case "boolean":
                return boolean.class;
            case "byte":
                return byte.class;
            case "char":
                return char.class;
            case "short":
                return short.class;
            case "int":
                return int.class;
            case "long":
                return long.class;
            case "float":
                return float.class;
            case "double":
                return double.class;
            case "void":
                return void.class;
            default:
                return Class.forName(typeName, false, classLoader);
        }
    }

    public static Method getMethodInstance(ClassLoader classLoader, DexMethod dexMethod) throws NoSuchMethodException {
        try {
            for (Class<?> c = classLoader.loadClass(dexMethod.getClassName()); c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals(dexMethod.getName())
                            && sign(method.getParameterTypes(), method.getReturnType()).equals(dexMethod.getMethodSign())) {
                        method.setAccessible(true);
                        return method;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw (NoSuchMethodException) new NoSuchMethodException("No such method: " + dexMethod).initCause(e);
        }
        throw new NoSuchMethodException("Method " + dexMethod + " not found");
    }

    public static Constructor<?> getConstructorInstance(ClassLoader classLoader, DexMethod dexMethod) throws NoSuchMethodException {
        try {
            Class<?> c = classLoader.loadClass(dexMethod.getClassName());
            for (Constructor<?> constructor : c.getDeclaredConstructors()) {
                if (sign(constructor.getParameterTypes(), void.class).equals(dexMethod.getMethodSign())) {
                    constructor.setAccessible(true);
                    return constructor;
                }
            }
        } catch (ClassNotFoundException e) {
            throw (NoSuchMethodException) new NoSuchMethodException("No such method: " + dexMethod).initCause(e);
        }
        throw new NoSuchMethodException("Constructor " + dexMethod + " not found");
    }

    public static Field getFieldInstance(ClassLoader classLoader, DexField dexField) throws NoSuchFieldException {
        try {
            for (Class<?> c = classLoader.loadClass(dexField.getClassName()); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(dexField.getName())
                            && DexSignUtil.getTypeName(field.getType()).equals(dexField.getTypeName())) {
                        field.setAccessible(true);
                        return field;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw (NoSuchFieldException) new NoSuchFieldException("No such field: " + dexField).initCause(e);
        }
        throw new NoSuchFieldException("Field " + dexField + " not found");
    }

    private static String sign(Class<?>[] params, Class<?> returnType) {
        StringBuilder sb = new StringBuilder("(");
        for (Class<?> p : params) {
            sb.append(DexSignUtil.getTypeSign(p));
        }
        return sb.append(')').append(DexSignUtil.getTypeSign(returnType)).toString();
    }
}
