/*
 * Pairs a fixed view with a mutable int state.
 */
package app.hook;

import android.view.View;

public final class ViewState {
    public final View view;
    public int state;

    public ViewState(View view, int state) {
        this.view = view;
        this.state = state;
    }

}
