/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the conditions on a method
 * (constructors are named "<init>" and return void). Every condition that is set must hold.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.luckypray.dexkit.query.enums.StringMatchType;
import org.luckypray.dexkit.query.matchers.base.NumberEncodeValueMatcher;
import org.luckypray.dexkit.query.matchers.base.StringMatcher;
import org.luckypray.dexkit.util.DexSignUtil;

public final class MethodMatcher {
    public StringMatcher nameMatcher;
    /** The class that declares the method. */
    public ClassMatcher classMatcher;
    public ClassMatcher returnTypeMatcher;
    public ParametersMatcher paramsMatcher;
    public List<StringMatcher> usingStringsMatcher;
    public List<UsingFieldMatcher> usingFieldsMatcher;
    public List<NumberEncodeValueMatcher> usingNumbersMatcher;
    /** Methods that this method calls. */
    public MethodsMatcher invokeMethodsMatcher;

    public MethodMatcher name(String name) {
        this.nameMatcher = new StringMatcher(name, StringMatchType.Equals);
        return this;
    }

    public MethodMatcher declaredClass(String className) {
        this.classMatcher = new ClassMatcher().className(className);
        return this;
    }

    public MethodMatcher returnType(Class<?> clazz) {
        this.returnTypeMatcher = new ClassMatcher().className(DexSignUtil.getTypeName(clazz));
        return this;
    }

    public MethodMatcher returnType(String typeName) {
        this.returnTypeMatcher = new ClassMatcher().className(typeName);
        return this;
    }

    /** No parameters. */
    public MethodMatcher paramTypes() {
        this.paramsMatcher = new ParametersMatcher();
        this.paramsMatcher.paramsMatcher = new ArrayList<>();
        return this;
    }

    /** Exactly these parameters; a null entry accepts any type at its position. */
    public MethodMatcher paramTypes(Class<?>... paramTypes) {
        paramTypes();
        for (Class<?> type : paramTypes) {
            this.paramsMatcher.add(type == null ? null : new ParameterMatcher().type(type));
        }
        return this;
    }

    /** Exactly these parameters, by type name ("int", "java.lang.String"); null accepts any type. */
    public MethodMatcher paramTypes(String... paramTypes) {
        paramTypes();
        for (String type : paramTypes) {
            this.paramsMatcher.add(type == null ? null : new ParameterMatcher().type(type));
        }
        return this;
    }

    public MethodMatcher addParamType(Class<?> paramType) {
        if (paramsMatcher == null) {
            paramsMatcher = new ParametersMatcher();
        }
        paramsMatcher.add(paramType == null ? null : new ParameterMatcher().type(paramType));
        return this;
    }

    /** Every string must be matched by a string constant that the method uses. */
    public MethodMatcher usingStrings(Collection<String> usingStrings, StringMatchType matchType) {
        List<StringMatcher> matchers = new ArrayList<>();
        for (String s : usingStrings) {
            matchers.add(new StringMatcher(s, matchType));
        }
        this.usingStringsMatcher = matchers;
        return this;
    }

    /** The method must call a method that invokeMethod matches. */
    public MethodMatcher addInvoke(MethodMatcher invokeMethod) {
        if (invokeMethodsMatcher == null) {
            invokeMethodsMatcher = new MethodsMatcher();
        }
        invokeMethodsMatcher.add(invokeMethod);
        return this;
    }
}
