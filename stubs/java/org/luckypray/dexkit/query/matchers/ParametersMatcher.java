/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the conditions on a method's
 * parameters. A non-null paramsMatcher fixes the count to its size, and each non-null entry must
 * match the parameter at its position; rangeMatcher bounds the count.
 */
package org.luckypray.dexkit.query.matchers;

import java.util.ArrayList;
import java.util.List;

import org.luckypray.dexkit.query.matchers.base.IntRange;

public final class ParametersMatcher {
    public List<ParameterMatcher> paramsMatcher;
    public IntRange rangeMatcher;

    public ParametersMatcher add(ParameterMatcher matcher) {
        if (paramsMatcher == null) {
            paramsMatcher = new ArrayList<>();
        }
        paramsMatcher.add(matcher);
        return this;
    }
}
