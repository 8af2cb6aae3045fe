/*
 * Holds four integer sizes as an immutable value with field-wise equality, hashing and a readable
 * toString, so two instances with the same numbers are interchangeable as keys or in comparisons.
 */
package app.hook;

import app.ui.Util;

public final class HomeReserve {
    public final int nativeSize;
    public final int pagerSize;

    public final int inset;
    public final int gap;

    public HomeReserve(int nativeSize, int pagerSize, int inset, int gap) {
        this.nativeSize = nativeSize;
        this.pagerSize = pagerSize;
        this.inset = inset;
        this.gap = gap;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The pattern binding also rejects null, because instanceof is false for null.
        if (!(other instanceof HomeReserve target)) {
            return false;
        }
        if (this.nativeSize != target.nativeSize) {
            return false;
        }
        if (this.pagerSize != target.pagerSize) {
            return false;
        }
        if (this.inset != target.inset) {
            return false;
        }
        return this.gap == target.gap;
    }

    @Override
    public final int hashCode() {
        // nativeSize is multiplied by 31, pagerSize and inset are folded in through
        // Util.combineIntHash with 31, and gap is added last without a multiplier.
        int accumulator = Integer.hashCode(nativeSize) * 31;
        accumulator = Util.combineIntHash(pagerSize, accumulator, 31);
        accumulator = Util.combineIntHash(inset, accumulator, 31);
        accumulator = accumulator + Integer.hashCode(gap);
        return accumulator;
    }

    @Override
    public final String toString() {
        String nativeDesc = "native=" + nativeSize;
        String pagerDesc = ", pager=" + pagerSize;
        String insetDesc = ", inset=" + inset;
        String gapDesc = ", gap=" + gap;

        // For example, sizes 10, 20, 4 and 2 give "HomeReserve(native=10, pager=20, inset=4,
        // gap=2)".
        return "HomeReserve(" + nativeDesc + pagerDesc + insetDesc + gapDesc + ")";
    }
}
