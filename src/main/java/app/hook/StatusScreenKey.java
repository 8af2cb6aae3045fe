/*
 * Value type for one keep-status-bar entry, with equals and hashCode built from both strings.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

/**
 * One screen of the keep-status-bar list: key is "activity:<class>", "fragment:<class>",
 * "tab:<name>" or "page:settings"; title is the label shown for it.
 */
public final class StatusScreenKey {
    public final String key;
    public final String title;

    public StatusScreenKey(String key, String title) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(title, "title");
        this.key = key;
        this.title = title;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StatusScreenKey)) {
            return false;
        }
        StatusScreenKey screen = (StatusScreenKey) other;
        // Two entries with the same key but different titles are not equal, so a list may hold
        // both.
        return Intrinsics.areEqual(this.key, screen.key) && Intrinsics.areEqual(this.title, screen.title);
    }

    @Override
    public final int hashCode() {
        // The key's hash times 31, plus the title's hash; for example, hashes 2 and 5 give 67.
        // Overflow wraps silently.
        return this.key.hashCode() * 31 + this.title.hashCode();
    }

    @Override
    public final String toString() {
        return "StatusScreenKey(key=" + this.key + ", title=" + this.title + ")";
    }
}
