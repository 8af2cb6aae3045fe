/*
 * Value holder for one weakly held owner. It keeps a base and an applied inset, plus optional
 * base/applied pairs for a guide and a slot, and defines equals, hashCode and toString field by
 * field.
 */
package app.hook;

import app.ui.Util;
import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class HomeControlInset {
    /**
     * Equality compares the WeakReference objects, not their referents, because WeakReference
     * keeps identity equals. Two records holding different references to the same owner are
     * unequal.
     */
    public WeakReference owner;
    public int base;
    public int applied;
    /**
     * Nullable, as are the other guide and slot fields; equals treats null as its own value and
     * hashCode counts it as 0.
     */
    public Integer guideBase;
    public Integer guideApplied;
    public Integer slotBase;
    public Integer slotApplied;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeControlInset)) return false;

        HomeControlInset other = (HomeControlInset) o;

        if (!Intrinsics.areEqual(this.owner, other.owner)) return false;
        if (this.base != other.base) return false;
        if (this.applied != other.applied) return false;
        if (!Intrinsics.areEqual(this.guideBase, other.guideBase)) return false;
        if (!Intrinsics.areEqual(this.guideApplied, other.guideApplied)) return false;
        if (!Intrinsics.areEqual(this.slotBase, other.slotBase)) return false;
        if (!Intrinsics.areEqual(this.slotApplied, other.slotApplied)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // owner must be non-null before hashing or this throws NullPointerException, while equals
        // accepts null owners.
        int result = this.owner.hashCode() * 31;
        // Each step multiplies by 31 and folds in the next field. A nullable field adds 0 when
        // null, so a record with all four optional values null still hashes from owner, base and
        // applied alone.
        result = Util.combineIntHash(this.base, result, 31);
        result = Util.combineIntHash(this.applied, result, 31);

        if (this.guideBase == null) {
            result = (result + 0) * 31;
        } else {
            result = (result + this.guideBase.hashCode()) * 31;
        }

        if (this.guideApplied == null) {
            result = (result + 0) * 31;
        } else {
            result = (result + this.guideApplied.hashCode()) * 31;
        }

        if (this.slotBase == null) {
            result = (result + 0) * 31;
        } else {
            result = (result + this.slotBase.hashCode()) * 31;
        }

        // The last field is added without a trailing multiply, giving the usual h*31 + last shape.
        if (this.slotApplied == null) {
            result = result + 0;
        } else {
            result = result + this.slotApplied.hashCode();
        }

        return result;
    }

    @Override
    public final String toString() {
        WeakReference owner = this.owner;
        int base = this.base;
        int applied = this.applied;
        Integer guideBase = this.guideBase;
        Integer guideApplied = this.guideApplied;
        Integer slotBase = this.slotBase;
        Integer slotApplied = this.slotApplied;
        // owner is printed as the reference object, not the object it points to.
        String sb = "HomeControlInset(owner=" +
                owner +
                ", base=" +
                base +
                ", applied=" +
                applied +
                ", guideBase=" +
                guideBase +
                ", guideApplied=" +
                guideApplied +
                ", slotBase=" +
                slotBase +
                ", slotApplied=" +
                slotApplied +
                ")";
        return sb;
    }
}
