/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: how a method must use a field
 * for a UsingFieldMatcher (read, write or either).
 */
package org.luckypray.dexkit.query.enums;

public enum UsingType {
    Any,
    Read,
    Write
}
