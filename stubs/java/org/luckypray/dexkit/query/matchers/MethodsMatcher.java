/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a list of method conditions,
 * each of which some method of the set (a class's methods, or the methods a method invokes) must
 * meet.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;
import java.util.List;

public final class MethodsMatcher {
    public List<MethodMatcher> methodsMatcher;

    public MethodsMatcher add(MethodMatcher method) {
        if (methodsMatcher == null) {
            methodsMatcher = new ArrayList<>();
        }
        methodsMatcher.add(method);
        return this;
    }
}
