/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the classes a query found.
 */
package org.luckypray.dexkit.result;

public final class ClassDataList extends BaseDataList<ClassData> {
}
