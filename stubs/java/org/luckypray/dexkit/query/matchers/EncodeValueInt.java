/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a int constant that a method
 * must use (see NumberEncodeValueMatcher).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.query.base.INumberEncodeValue;

public final class EncodeValueInt implements INumberEncodeValue {
    private final int value;

    public EncodeValueInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
