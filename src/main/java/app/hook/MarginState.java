/*
 * Pairs a weakly held owner with an int value; it is a value class, compared by owner reference
 * and value.
 */
package app.hook;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class MarginState {
    public final WeakReference owner;
    public int nativeValue;

    public MarginState(WeakReference weakReference, int i) {
        this.owner = weakReference;
        this.nativeValue = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarginState)) {
            return false;
        }
        MarginState marginState = (MarginState) obj;
        // WeakReference does not override equals, so two separate references to the same owner are
        // unequal here.
        return Intrinsics.areEqual(this.owner, marginState.owner) && this.nativeValue == marginState.nativeValue;
    }

    public final int hashCode() {
        // Uses the same two fields as equals, so equal states hash alike.
        return Integer.hashCode(this.nativeValue) + (this.owner.hashCode() * 31);
    }

    public final String toString() {
        return "MarginState(owner=" + this.owner + ", native=" + this.nativeValue + ")";
    }
}
