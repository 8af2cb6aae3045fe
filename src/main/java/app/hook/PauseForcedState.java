/*
 * Immutable value holding six view properties: visibility, alpha, X and Y translation, and a
 * separate native visibility and alpha. equals, hashCode and toString cover all six fields.
 * copy$default creates a changed copy whose translations always come from the source.
 */
package app.hook;

import app.ui.Util;

public final class PauseForcedState {
    public final float alpha;
    public final int nativeVisibility;
    public final float nativeAlpha;
    public final float translationX;
    public final float translationY;
    public final int visibility;

    public PauseForcedState(int visibility, float alpha, float translationX, float translationY, int nativeVisibility, float nativeAlpha) {
        this.visibility = visibility;
        this.alpha = alpha;
        this.translationX = translationX;
        this.translationY = translationY;
        this.nativeVisibility = nativeVisibility;
        this.nativeAlpha = nativeAlpha;
    }

    /**
     * Each set bit in mask makes the matching argument fall back to the source's value: 1
     * visibility, 2 alpha, 16 nativeVisibility, 32 nativeAlpha. Bits 4 and 8 are never tested, and
     * translations are always copied. Example: mask 51 (1+2+16+32) returns a copy equal to the
     * source. Mask 0 takes all four from the arguments.
     */
    public static PauseForcedState copy$default(PauseForcedState pauseForcedState, int visibility, float alpha, int nativeVisibility, float nativeAlpha, int mask) {
        if ((mask & 1) != 0) {
            visibility = pauseForcedState.visibility;
        }
        int newVisibility = visibility;
        if ((mask & 2) != 0) {
            alpha = pauseForcedState.alpha;
        }
        float translationX = pauseForcedState.translationX;
        float translationY = pauseForcedState.translationY;
        if ((mask & 16) != 0) {
            nativeVisibility = pauseForcedState.nativeVisibility;
        }
        int newNativeVisibility = nativeVisibility;
        if ((mask & 32) != 0) {
            nativeAlpha = pauseForcedState.nativeAlpha;
        }
        return new PauseForcedState(newVisibility, alpha, translationX, translationY, newNativeVisibility, nativeAlpha);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PauseForcedState)) {
            return false;
        }
        PauseForcedState pauseForcedState = (PauseForcedState) obj;
        if (this.visibility != pauseForcedState.visibility) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This keeps
        // equals consistent with the Float.hashCode values used in hashCode.
        if (Float.compare(this.alpha, pauseForcedState.alpha) != 0) {
            return false;
        }
        if (Float.compare(this.translationX, pauseForcedState.translationX) != 0) {
            return false;
        }
        if (Float.compare(this.translationY, pauseForcedState.translationY) != 0) {
            return false;
        }
        if (this.nativeVisibility != pauseForcedState.nativeVisibility) {
            return false;
        }
        return Float.compare(this.nativeAlpha, pauseForcedState.nativeAlpha) == 0;
    }

    public final int hashCode() {
        // Hash fields in the same order equals checks them, multiplying the running total by 31
        // between steps.
        int hash = Integer.hashCode(this.visibility) * 31;
        int hash1 = (Float.hashCode(this.alpha) + hash) * 31;
        int hash2 = (Float.hashCode(this.translationX) + hash1) * 31;
        int hash3 = (Float.hashCode(this.translationY) + hash2) * 31;
        int combined = Util.combineIntHash(this.nativeVisibility, hash3, 31);
        return Float.hashCode(this.nativeAlpha) + combined;
    }

    public final String toString() {
        return "PauseForcedState(visibility=" + this.visibility + ", alpha=" + this.alpha + ", translationX=" + this.translationX + ", translationY=" + this.translationY + ", nativeVisibility=" + this.nativeVisibility + ", nativeAlpha=" + this.nativeAlpha + ")";
    }
}
