/*
 * Value pairing a required RowShape with a reflective setter Method, with equals, hashCode and
 * toString built field by field.
 */
package app.hook;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public final class WatchedState {
    public final RowShape shape;
    public final Method setter;

    public WatchedState(RowShape shape, Method setter) {
        // Only shape is null-checked; hashCode dereferences setter, so setter must be non-null
        // before the object is hashed.
        Intrinsics.checkNotNullParameter(shape, "shape");
        this.shape = shape;
        this.setter = setter;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WatchedState)) {
            return false;
        }
        WatchedState state = (WatchedState) o;
        if (!Intrinsics.areEqual(this.shape, state.shape)) {
            return false;
        }
        return Intrinsics.areEqual(this.setter, state.setter);
    }

    @Override
    public final int hashCode() {
        // Computed as shape*31 + setter, where Method's hash comes from its declaring class name
        // and method name.
        return (this.shape.hashCode() * 31) + this.setter.hashCode();
    }

    @Override
    public final String toString() {
        return "WatchedState(shape=" + this.shape + ", setter=" + this.setter + ")";
    }
}
