/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the conditions on a field (the
 * class that declares it and its type).
 */
package org.luckypray.dexkit.query.matchers;

public final class FieldMatcher {
    public ClassMatcher classMatcher;
    public ClassMatcher typeMatcher;
}
