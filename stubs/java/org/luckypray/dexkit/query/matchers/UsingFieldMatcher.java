/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a field that a method must
 * read or write (usingType Any accepts either).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.query.enums.UsingType;

public final class UsingFieldMatcher {
    public FieldMatcher matcher;
    public UsingType usingType = UsingType.Any;
}
