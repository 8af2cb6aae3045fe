/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: conversions between type
 * signs ("I", "[I", "Ljava/lang/String;") and type names ("int", "int[]", "java.lang.String").
 */
package org.luckypray.dexkit.util;

import java.util.ArrayList;
import java.util.List;

public final class DexSignUtil {
    private static final String PRIMITIVE_SIGNS = "ZBCSIJFDV";
    private static final String[] PRIMITIVE_NAMES =
            {"boolean", "byte", "char", "short", "int", "long", "float", "double", "void"};

    private DexSignUtil() {
    }

    public static String getTypeName(String typeSign) {
        if (typeSign.startsWith("[")) {
            return getTypeName(typeSign.substring(1)) + "[]";
        }
        if (typeSign.length() == 1 && PRIMITIVE_SIGNS.contains(typeSign)) {
            return PRIMITIVE_NAMES[PRIMITIVE_SIGNS.indexOf(typeSign)];
        }
        if (!typeSign.startsWith("L") || !typeSign.endsWith(";")) {
            throw new IllegalStateException("Unknown class sign: " + typeSign);
        }
        return typeSign.substring(1, typeSign.length() - 1).replace('/', '.');
    }

    public static String getTypeName(Class<?> clazz) {
        if (clazz.isArray()) {
            return getTypeName(clazz.getComponentType()) + "[]";
        }
        return clazz.getName();
    }

    public static String getTypeSign(String typeName) {
        if (typeName.endsWith("[]")) {
            return "[" + getTypeSign(typeName.substring(0, typeName.length() - 2));
        }
        for (int i = 0; i < PRIMITIVE_NAMES.length; i++) {
            if (PRIMITIVE_NAMES[i].equals(typeName)) {
                return String.valueOf(PRIMITIVE_SIGNS.charAt(i));
            }
        }
        return "L" + typeName.replace('.', '/') + ";";
    }

    public static String getTypeSign(Class<?> type) {
        return getTypeSign(getTypeName(type));
    }

    /** Splits the part between the parentheses of a method sign into type names. */
    public static List<String> getParamTypeNames(String paramSigns) {
        List<String> params = new ArrayList<>();
        int left = 0;
        int right = 0;
        while (right < paramSigns.length()) {
            char c = paramSigns.charAt(right);
            if (c == '[') {
                right++;
                continue;
            }
            if (c == 'L') {
                right = paramSigns.indexOf(';', right);
            }
            params.add(getTypeName(paramSigns.substring(left, right + 1)));
            left = ++right;
        }
        return params;
    }
}
