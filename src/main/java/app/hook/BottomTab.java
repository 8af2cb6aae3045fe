/*
 * An immutable pair of a non-null tab key and title, whose equality, hash and text all come from
 * both fields.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

public final class BottomTab {
    public final String key;
    public final String title;

    public BottomTab(String key, String title) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(title, "title");
        this.key = key;
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BottomTab)) return false;
        BottomTab other = (BottomTab) obj;
        if (!Intrinsics.areEqual(this.key, other.key)) return false;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 * key.hashCode() + title.hashCode(), so equal tabs always share a hash.
        // For example, key "a" (97) and title "b" (98) give 3007 + 98 = 3105.
        return this.title.hashCode() + (this.key.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "BottomTab(key=" + this.key + ", title=" + this.title + ')';
    }
}
