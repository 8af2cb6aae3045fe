/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a long constant that a method
 * must use (see NumberEncodeValueMatcher).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.query.base.INumberEncodeValue;

public final class EncodeValueLong implements INumberEncodeValue {
    private final long value;

    public EncodeValueLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
