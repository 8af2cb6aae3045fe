/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a short constant that a method
 * must use (see NumberEncodeValueMatcher).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.query.base.INumberEncodeValue;

public final class EncodeValueShort implements INumberEncodeValue {
    private final short value;

    public EncodeValueShort(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
