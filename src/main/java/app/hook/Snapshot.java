/*
 * Value pair of a view list and a tab list whose equality and hash follow both lists' element
 * order. The lists are stored by reference, so changing them later changes equals and hashCode.
 */
package app.hook;

import java.util.ArrayList;

public final class Snapshot {
    public final ArrayList views;
    public final ArrayList tabs;

    public Snapshot(ArrayList arrayList, ArrayList arrayList2) {
        this.views = arrayList;
        this.tabs = arrayList2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Snapshot)) {
            return false;
        }
        Snapshot snapshot = (Snapshot) obj;
        return this.views.equals(snapshot.views) && this.tabs.equals(snapshot.tabs);
    }

    public final int hashCode() {
        // Combines as views hash times 31 plus tabs hash, consistent with equals comparing both
        // lists.
        return this.tabs.hashCode() + (this.views.hashCode() * 31);
    }

    public final String toString() {
        return "Snapshot(views=" + this.views + ", tabs=" + this.tabs + ")";
    }
}
