/*
 * Re-runs ViewOffsetHelper.update after each global layout pass of the observed tree.
 */
package app.hook;

import android.view.ViewTreeObserver;

/**
 * Global layout listener of ViewOffsetHelper: every layout pass of the tracked decor view
 * re-applies the title bar shift.
 */
public final class ViewOffsetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        ViewOffsetHelper.update();
    }
}
