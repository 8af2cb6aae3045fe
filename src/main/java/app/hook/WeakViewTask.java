/*
 * Posted work holds its view or activity only through a WeakReference, so a queued task does not
 * keep it alive. kind chooses the job when run executes, and each job first checks that the
 * referent still exists and still applies.
 */
package app.hook;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakViewTask implements Runnable {
    public final WeakReference viewRef;
    public final int kind;

    public WeakViewTask(WeakReference viewRef, int i) {
        this.kind = i;
        this.viewRef = viewRef;
    }

    public WeakViewTask(WeakReference viewRef, int i, boolean z) {
        this.kind = i;
        this.viewRef = viewRef;
    }

    @Override
    public final void run() {
        int i = this.kind;
        WeakReference weakReference = this.viewRef;
        switch (i) {
            case 0:
                View view = (View) weakReference.get();
                // The task proceeds only if it removes the view's pending entry, so a view already
                // handled or unscheduled is skipped. The tab bar is scanned only while the view is
                // attached and active.
                if (view != null && BottomTabHook.pendingViews.remove(view) != null && view.isAttachedToWindow()) {
                    if (AppConfig.isActiveView(view)) {
                        BottomTabHook.scanTabBar(view, true);
                        break;
                    }
                }
                break;
            case 1:
                View target = (View) weakReference.get();
                if (target != null) {
                    // The scheduled mark is removed whenever the view is still alive, even if the
                    // later checks fail, so the view can be scheduled again.
                    TabManager.scheduledViews.remove(target);
                    if (target.isAttachedToWindow()) {
                        if (AppConfig.isActiveView(target)) {
                            View findTabRoot = TabManager.findTabRoot(target);
                            if (findTabRoot != null) {
                                AppConfig.refreshContainer(findTabRoot);
                                break;
                            }
                        }
                    }
                }
                break;
            case 2:
                // A cleared reference passes null through to handleViewRemoved.
                AppConfig.handleViewRemoved((View) weakReference.get());
                break;
            case 3:
                // Refreshes only while tracking is on and the referenced activity is still the
                // current one; after the referent is cleared the comparison fails unless no
                // activity is current.
                if (AppConfig.trackingEnabled && AppConfig.currentActivity == weakReference.get()) {
                    AppConfig.scheduleRefresh();
                    break;
                }
                break;
            case 4:
                // A cleared referent is skipped, so release is only called with a live object.
                Object target2 = weakReference.get();
                if (target2 != null) {
                    AppConfig.releaseTarget(target2);
                    break;
                }
                break;
            default:
                Object target3 = weakReference.get();
                if (target3 != null) {
                    AppConfig.releaseTarget(target3);
                    break;
                }
                break;
        }
    }
}
