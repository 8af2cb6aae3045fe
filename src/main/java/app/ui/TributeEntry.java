/*
 * Holds three int fields, a url string and an avatar flag, all final and set once in the
 * constructor. equals, hashCode and toString are computed from these fields on every call.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type whose equality covers all five fields.
 */
public final class TributeEntry {
    public final boolean avatar;
    public final int author;
    public final int description;
    public final String url;
    public final int title;

    public TributeEntry(int title, int author, int description, String url, boolean avatar) {
        this.title = title;
        this.author = author;
        this.description = description;
        this.url = url;
        this.avatar = avatar;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once. Any other type, null included, gives false.
        if (this != obj) {
            if (obj instanceof TributeEntry) {
                TributeEntry entry = (TributeEntry) obj;
                // url may be null; areEqual handles that.
                if (this.title == entry.title && this.author == entry.author && this.description == entry.description && Intrinsics.areEqual(this.url, entry.url) && this.avatar == entry.avatar) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with factor 31 in the order title, author, description, url, then
        // adds avatar unmultiplied. It must stay consistent with equals.
        return Boolean.hashCode(this.avatar) + Util.hashCombine(this.url, Util.combineIntHash(this.description, Util.combineIntHash(this.author, Integer.hashCode(this.title) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        // The int fields print as plain numbers, and a null url prints as null.
        return "Entry(title=" + this.title + ", author=" + this.author + ", description=" + this.description + ", url=" + this.url + ", avatar=" + this.avatar + ")";
    }
}
