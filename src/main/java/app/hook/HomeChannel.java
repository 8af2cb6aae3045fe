/*
 * Value type for a channel given by a key and a title; equality, hashing and the text form all use
 * both fields.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

public final class HomeChannel {
    public final String key;
    public final String title;

    public HomeChannel(String key, String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.key = key;
        this.title = title;
    }

    @Override
    public final boolean equals(Object object) {
        Object ownKey = this.key;
        HomeChannel other = object instanceof HomeChannel ? (HomeChannel) object : null;
        // Anything that is not a HomeChannel, including null, is unequal; otherwise the key and
        // title must both match, and are compared null-safely.
        if (other == null || !Intrinsics.areEqual(ownKey, other.key)) return false;
        Object ownTitle = this.title;
        Object otherTitle = other.title;
        return Intrinsics.areEqual(ownTitle, otherTitle);
    }

    @Override
    public final int hashCode() {
        return (this.key.hashCode() * 31) + this.title.hashCode();
    }

    @Override
    public final String toString() {
        String str = "HomeChannel(key=" + this.key + ", title=" + this.title + ")";
        return str;
    }
}
