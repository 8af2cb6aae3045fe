/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: marks the EncodeValue* classes
 * that hold a number.
 */
package org.luckypray.dexkit.query.base;

public interface INumberEncodeValue {
}
