/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: a wrap that can be stored as
 * its descriptor text (DexClass "Lx/Y;", DexMethod "Lx/Y;->m(I)V", DexField "Lx/Y;->f:I").
 */
package org.luckypray.dexkit.wrap;

public interface ISerializable {
    String serialize();
}
