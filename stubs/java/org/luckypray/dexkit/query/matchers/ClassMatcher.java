/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the conditions on a class (or
 * on a type used as a return, parameter or field type). Every condition that is set must hold.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.luckypray.dexkit.query.enums.StringMatchType;
import org.luckypray.dexkit.query.matchers.base.StringMatcher;

public final class ClassMatcher {
    public StringMatcher classNameMatcher;
    public ClassMatcher superClassMatcher;
    public MethodsMatcher methodsMatcher;
    public List<StringMatcher> usingStringsMatcher;

    public ClassMatcher className(String className) {
        return className(className, StringMatchType.Equals);
    }

    public ClassMatcher className(String className, StringMatchType matchType) {
        this.classNameMatcher = new StringMatcher(className, matchType);
        return this;
    }

    /** Every string must be matched by a string constant that some method of the class uses. */
    public ClassMatcher usingStrings(Collection<String> usingStrings, StringMatchType matchType) {
        List<StringMatcher> matchers = new ArrayList<>();
        for (String s : usingStrings) {
            matchers.add(new StringMatcher(s, matchType));
        }
        this.usingStringsMatcher = matchers;
        return this;
    }

    public ClassMatcher methods(Function1<? super MethodsMatcher, Unit> init) {
        MethodsMatcher methods = new MethodsMatcher();
        init.invoke(methods);
        this.methodsMatcher = methods;
        return this;
    }
}
