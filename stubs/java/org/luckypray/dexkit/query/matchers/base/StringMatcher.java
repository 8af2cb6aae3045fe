/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: one string condition (a name,
 * a type name or a string constant), compared as matchType says.
 */
package org.luckypray.dexkit.query.matchers.base;

import org.luckypray.dexkit.query.enums.StringMatchType;

public final class StringMatcher {
    public String value;
    public StringMatchType matchType = StringMatchType.Contains;
    public boolean ignoreCase;

    public StringMatcher(String value) {
        this.value = value;
    }

    public StringMatcher(String value, StringMatchType matchType) {
        this.value = value;
        this.matchType = matchType;
    }
}
