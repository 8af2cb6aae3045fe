/*
 * Ties a one-shot pre-draw listener to PreplayOverlayManager's table of listeners per activity.
 * The manager registers it on the decor view and keeps it in pendingDrawListeners. Each draw tries
 * tryCleanStale, and dismiss removes the listener, the timeout and the table entry together. The
 * activity and view are held weakly, so a pending listener does not keep a closed activity alive.
 */
package app.hook;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.MainThreadTask;

import java.lang.ref.WeakReference;

/**
 * Waits for the next draws of one activity's decor view and cleans the preplay leftovers just
 * before a frame is drawn. It ends on the first successful cleanup, or when cleanupTask runs
 * (posted 700 ms after registration by PreplayOverlayManager.refreshOverlay).
 */
public final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
    public final WeakReference activityRef;
    public final WeakReference viewRef;
    public final ViewTreeObserver observer;
    /**
     * Built when the field is initialised, so dismiss can remove exactly this posted task from
     * mainHandler.
     */
    public final MainThreadTask cleanupTask = new MainThreadTask(5, this);
    /**
     * Set by the first dismiss, making later calls do nothing, for example when a successful draw
     * and cleanupTask both end the wait.
     */
    public boolean dismissed;

    public PreDrawCallback(Activity activity, View decorView) {
        this.activityRef = new WeakReference(activity);
        this.viewRef = new WeakReference(decorView);
        // The observer is taken now. A ViewTreeObserver can stop being alive later, which dismiss
        // allows for.
        this.observer = decorView.getViewTreeObserver();
    }

    /**
     * Runs once: unregisters the listener, cancels the timeout and drops this callback from
     * pendingDrawListeners, so a later refresh may register a new one.
     */
    public final void dismiss() {
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        ViewTreeObserver viewTreeObserver = this.observer;
        // The stored observer may have died; the view's current observer is used instead.
        if (!viewTreeObserver.isAlive()) {
            View view = (View) this.viewRef.get();
            viewTreeObserver = view == null ? null : view.getViewTreeObserver();
        }
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
        PreplayOverlayManager.mainHandler.removeCallbacks(this.cleanupTask);
        Activity activity = (Activity) this.activityRef.get();
        // Only this callback's own entry is removed, so a newer listener registered for the same
        // activity stays in place.
        if (activity != null && PreplayOverlayManager.pendingDrawListeners.get(activity) == this) {
            PreplayOverlayManager.pendingDrawListeners.remove(activity);
        }
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null || !PreplayOverlayManager.isActiveActivity(activity)) {
            dismiss();
        } else if (PreplayOverlayManager.tryCleanStale(activity, "before-draw")) {
            dismiss();
        }
        // Returning true lets the frame draw.
        return true;
    }
}
