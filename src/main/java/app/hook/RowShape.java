/*
 * Holds, as one immutable value, the reflected members describing the sidebar data and row types,
 * together with the category and icon strings a new row uses. The constructor rejects null for all
 * nine arguments, which is why hashCode can call each field's hashCode without guards. Equality,
 * hashing and toString all use the same nine fields in the same order, so two lookups that
 * resolved the same members compare and hash alike and print identically.
 */
package app.hook;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;

/**
 * The shape of the sidebar's common-functions data, as SidebarInjector.resolveRowSpec found it:
 * the data class with its rows list and header field and its (header, List) constructor, the row
 * class with its (category, four strings) constructor, the category a new row takes, and the two
 * icon URIs. Equality and hashing cover all nine fields.
 */
public final class RowShape {
    public final Class dataClass;
    public final Field rowsField;
    public final Field headerField;
    public final Constructor dataConstructor;
    public final Class rowClass;
    public final Constructor rowConstructor;
    public final Object category;
    public final String lightIcon;
    public final String darkIcon;

    /**
     * All nine null checks run before any field is assigned, so an incomplete shape throws at
     * construction and never exists half-filled.
     */
    public RowShape(Class dataClass, Field rowsField, Field headerField, Constructor dataConstructor, Class rowClass, Constructor rowConstructor, Object category, String lightIcon, String darkIcon) {
        Intrinsics.checkNotNullParameter(dataClass, "dataClass");
        Intrinsics.checkNotNullParameter(rowsField, "rowsField");
        Intrinsics.checkNotNullParameter(headerField, "headerField");
        Intrinsics.checkNotNullParameter(dataConstructor, "dataConstructor");
        Intrinsics.checkNotNullParameter(rowClass, "rowClass");
        Intrinsics.checkNotNullParameter(rowConstructor, "rowConstructor");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(lightIcon, "lightIcon");
        Intrinsics.checkNotNullParameter(darkIcon, "darkIcon");
        this.dataClass = dataClass;
        this.rowsField = rowsField;
        this.headerField = headerField;
        this.dataConstructor = dataConstructor;
        this.rowClass = rowClass;
        this.rowConstructor = rowConstructor;
        this.category = category;
        this.lightIcon = lightIcon;
        this.darkIcon = darkIcon;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RowShape)) {
            return false;
        }
        RowShape other = (RowShape) o;
        // Stops at the first differing field; Field and Constructor equality compare the declaring
        // class, name and types, so separately looked-up reflection objects for the same member
        // still match.
        return Intrinsics.areEqual(this.dataClass, other.dataClass) && Intrinsics.areEqual(this.rowsField, other.rowsField) && Intrinsics.areEqual(this.headerField, other.headerField) && Intrinsics.areEqual(this.dataConstructor, other.dataConstructor) && Intrinsics.areEqual(this.rowClass, other.rowClass) && Intrinsics.areEqual(this.rowConstructor, other.rowConstructor) && Intrinsics.areEqual(this.category, other.category) && Intrinsics.areEqual(this.lightIcon, other.lightIcon) && Intrinsics.areEqual(this.darkIcon, other.darkIcon);
    }

    @Override
    public final int hashCode() {
        // The usual 31-multiplier fold over exactly the fields equals compares, so equal shapes
        // always hash equally; int overflow simply wraps around.
        int result = this.dataClass.hashCode();
        result = result * 31 + this.rowsField.hashCode();
        result = result * 31 + this.headerField.hashCode();
        result = result * 31 + this.dataConstructor.hashCode();
        result = result * 31 + this.rowClass.hashCode();
        result = result * 31 + this.rowConstructor.hashCode();
        result = result * 31 + this.category.hashCode();
        result = result * 31 + this.lightIcon.hashCode();
        return result * 31 + this.darkIcon.hashCode();
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, with the reflection objects printed by their own
        // toString.
        return "RowShape(dataClass=" + this.dataClass + ", rowsField=" + this.rowsField + ", headerField=" + this.headerField + ", dataConstructor=" + this.dataConstructor + ", rowClass=" + this.rowClass + ", rowConstructor=" + this.rowConstructor + ", category=" + this.category + ", lightIcon=" + this.lightIcon + ", darkIcon=" + this.darkIcon + ")";
    }
}
