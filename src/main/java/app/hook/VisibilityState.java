/*
 * Saved per tab view: the app's own visibility and alpha, the tab shown, and a weak link to its
 * bar.
 */
package app.hook;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * The app's own visibility and alpha of one bottom tab view, kept while the module may hide it,
 * with the tab it showed and the bar it belongs to.
 */
public final class VisibilityState {
    /**
     * The tab the view showed when it was saved.
     */
    public final BottomTab item;
    /**
     * The bar is held weakly so a saved state does not keep the view alive; visibility and alpha
     * stay mutable, since the app may change them while the tab is tracked.
     */
    public final WeakReference<ViewGroup> groupRef;
    public int visibility;
    public float alpha;

    public VisibilityState(ViewGroup group, BottomTab item, int visibility, float alpha) {
        this.item = item;
        this.visibility = visibility;
        this.alpha = alpha;
        // The reference is created here from the passed group, so callers hand over the bar
        // itself.
        this.groupRef = new WeakReference<>(group);
    }
}
