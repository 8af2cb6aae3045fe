/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a float constant that a method
 * must use (see NumberEncodeValueMatcher).
 */
package org.luckypray.dexkit.query.matchers;

import org.luckypray.dexkit.query.base.INumberEncodeValue;

public final class EncodeValueFloat implements INumberEncodeValue {
    private final float value;

    public EncodeValueFloat(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
