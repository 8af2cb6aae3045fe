/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: one number constant that a
 * method must use. value holds an EncodeValueByte ... EncodeValueDouble and type says which.
 */
package org.luckypray.dexkit.query.matchers.base;

import org.luckypray.dexkit.query.base.INumberEncodeValue;
import org.luckypray.dexkit.query.enums.NumberEncodeValueType;

public final class NumberEncodeValueMatcher {
    public INumberEncodeValue value;
    public NumberEncodeValueType type;

    public NumberEncodeValueMatcher() {
    }
}
