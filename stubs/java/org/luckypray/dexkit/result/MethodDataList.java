/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the methods a query found.
 */
package org.luckypray.dexkit.result;

public final class MethodDataList extends BaseDataList<MethodData> {
}
