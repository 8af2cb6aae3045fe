/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a method query for
 * DexKitBridge.findMethod. searchPackages (dotted names) limits it to methods of classes in those
 * packages and their subpackages; a null matcher accepts every method.
 */
package org.luckypray.dexkit.query;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.luckypray.dexkit.query.matchers.MethodMatcher;

public final class FindMethod {
    public Collection<String> searchPackages;
    public MethodMatcher matcher;

    public FindMethod matcher(Function1<? super MethodMatcher, Unit> init) {
        MethodMatcher methodMatcher = new MethodMatcher();
        init.invoke(methodMatcher);
        this.matcher = methodMatcher;
        return this;
    }
}
