/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the type of a number that a
 * NumberEncodeValueMatcher looks for.
 */
package org.luckypray.dexkit.query.enums;

public enum NumberEncodeValueType {
    ByteValue,
    ShortValue,
    IntValue,
    LongValue,
    FloatValue,
    DoubleValue
}
