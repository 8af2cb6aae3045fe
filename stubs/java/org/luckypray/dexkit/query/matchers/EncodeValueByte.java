/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a byte constant that a method
 * must use (see NumberEncodeValueMatcher).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.query.base.INumberEncodeValue;

public final class EncodeValueByte implements INumberEncodeValue {
    private final byte value;

    public EncodeValueByte(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
