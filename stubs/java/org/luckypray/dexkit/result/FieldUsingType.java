/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: whether a method reads or
 * writes a field.
 */
package org.luckypray.dexkit.result;

public enum FieldUsingType {
    Read,
    Write
}
