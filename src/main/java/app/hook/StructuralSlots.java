/*
 * Value object holding three optional method names and a required notes string, with equals,
 * hashCode and toString built field by field.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

public final class StructuralSlots {

    /**
     * Nullable, like maskMethod and stateMethod; only notes is null-checked in the constructor.
     */
    public final String controlsMethod;

    public final String maskMethod;

    public final String stateMethod;

    public final String notes;

    public StructuralSlots(String controlsMethod, String maskMethod, String stateMethod, String notes) {
        // A null notes throws here at construction, which lets hashCode call notes.hashCode()
        // without a null check.
        Intrinsics.checkNotNullParameter(notes, "notes");
        this.controlsMethod = controlsMethod;
        this.maskMethod = maskMethod;
        this.stateMethod = stateMethod;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StructuralSlots)) return false;

        StructuralSlots that = (StructuralSlots) other;

        if (!Intrinsics.areEqual(this.controlsMethod, that.controlsMethod)) return false;
        if (!Intrinsics.areEqual(this.maskMethod, that.maskMethod)) return false;
        if (!Intrinsics.areEqual(this.stateMethod, that.stateMethod)) return false;
        if (!Intrinsics.areEqual(this.notes, that.notes)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result;
        // Combined as ((c*31 + m)*31 + s)*31 + n, with null names adding 0; for example, three
        // null names and notes "a" give 97.
        result = this.controlsMethod == null ? 0 : this.controlsMethod.hashCode();
        result = result * 31;

        result = result + (this.maskMethod == null ? 0 : this.maskMethod.hashCode());
        result = result * 31;

        result = result + (this.stateMethod == null ? 0 : this.stateMethod.hashCode());
        result = result * 31;

        result = result + this.notes.hashCode();

        return result;
    }

    @Override
    public final String toString() {
        // StringBuilder.append prints a null name as "null".
        String controlsMethod = this.controlsMethod;
        String maskMethod = this.maskMethod;
        String stateMethod = this.stateMethod;

        StringBuilder sb = new StringBuilder();
        sb.append("StructuralSlots(controlsMethod=");
        sb.append(controlsMethod);
        sb.append(", maskMethod=");
        sb.append(maskMethod);
        sb.append(", stateMethod=");
        sb.append(stateMethod);
        sb.append(", notes=");
        sb.append(this.notes);
        sb.append(")");
        return sb.toString();
    }
}
