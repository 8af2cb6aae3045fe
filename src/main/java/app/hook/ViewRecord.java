/*
 * Holds a view together with a mutable int mode, which starts as the visibility value passed in.
 */
package app.hook;

import android.view.View;

public final class ViewRecord {
    public final View view;
    public int mode;

    public ViewRecord(View view, int visibility) {
        this.view = view;
        this.mode = visibility;
    }
}
