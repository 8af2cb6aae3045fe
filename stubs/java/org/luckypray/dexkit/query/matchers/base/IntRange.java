/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: an inclusive count range; the
 * no-argument form is 0 to Integer.MAX_VALUE, so it accepts any count.
 */
package org.luckypray.dexkit.query.matchers.base;

public final class IntRange {
    public int min;
    public int max = Integer.MAX_VALUE;

    public IntRange() {
    }

    public IntRange(int value) {
        this.min = value;
        this.max = value;
    }

    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
