/*
 * One-shot pre-draw listener for a view group. The first onPreDraw, or an explicit finish call,
 * unregisters it, cancels pendingTask on AppConfig.mainHandler and removes the view from
 * AppConfig.pendingDecorViews. When finish receives true, auto close is enabled, the view is
 * attached and canClose allows it, the tracked views inside it are also removed and the view is
 * released. A refresh is then scheduled if any tracked views remain.
 */
package app.hook;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.ui.MainThreadTask;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ViewTreeObserver observer;
    /**
     * Makes finish idempotent, so later pre-draw passes or repeated calls do nothing.
     */
    public boolean done;
    /**
     * Cancelled on the main handler when finishing; it is assigned by code outside this class.
     */
    public MainThreadTask pendingTask;
    public final WeakReference viewRef;

    public ViewPreDrawListener(WeakReference weakReference, ViewTreeObserver viewTreeObserver) {
        this.viewRef = weakReference;
        this.observer = viewTreeObserver;
    }

    public final void finish(boolean z) {
        if (this.done) {
            return;
        }
        this.done = true;
        View view = (ViewGroup) this.viewRef.get();
        ViewTreeObserver viewTreeObserver = this.observer;
        // The stored observer may no longer be alive, and removing a listener from a dead observer
        // throws IllegalStateException, so the view's current observer is used instead.
        if (!viewTreeObserver.isAlive()) {
            viewTreeObserver = view == null ? null : view.getViewTreeObserver();
        }
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
        MainThreadTask task = this.pendingTask;
        if (task != null) {
            AppConfig.mainHandler.removeCallbacks(task);
        }
        // Once the view has been collected, only the unregistering and cancelling above take
        // place.
        if (view == null) {
            return;
        }
        AppConfig.pendingDecorViews.remove(view);
        if (z && AppConfig.autoCloseEnabled && view.isAttachedToWindow() && AppConfig.canClose(view)) {
            Iterable keys = AppConfig.trackedViews.keySet();
            Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
            // Matching keys are gathered first and removed afterwards, so the key set is not
            // changed while it is being iterated.
            ArrayList arrayList = new ArrayList();
            for (Object obj : keys) {
                View view2 = (View) obj;
                AppConfig appConfig = AppConfig.INSTANCE;
                Intrinsics.checkNotNull(view2);
                if (AppConfig.isWithin(view2, view)) {
                    arrayList.add(obj);
                }
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AppConfig.trackedViews.remove((View) it.next());
            }
            AppConfig appConfig2 = AppConfig.INSTANCE;
            AppConfig.releaseView(view);
            // A refresh is scheduled only while other tracked views remain.
            if (!AppConfig.trackedViews.isEmpty()) {
                AppConfig.scheduleRefresh();
            }
        }
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        finish(true);
        // Returns true so the current frame still draws.
        return true;
    }

}
