/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the condition on one parameter
 * (its type).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.util.DexSignUtil;

public final class ParameterMatcher {
    public ClassMatcher typeMatcher;

    public ParameterMatcher type(Class<?> clazz) {
        this.typeMatcher = new ClassMatcher().className(DexSignUtil.getTypeName(clazz));
        return this;
    }

    public ParameterMatcher type(String typeName) {
        this.typeMatcher = new ClassMatcher().className(typeName);
        return this;
    }
}
