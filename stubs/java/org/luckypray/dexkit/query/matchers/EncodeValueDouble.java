/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a double constant that a method
 * must use (see NumberEncodeValueMatcher).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.query.base.INumberEncodeValue;

public final class EncodeValueDouble implements INumberEncodeValue {
    private final double value;

    public EncodeValueDouble(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
