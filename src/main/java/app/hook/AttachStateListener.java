/*
 * Reacts to views being attached to or detached from a window, with kind picking the behaviour.
 * Kind 0 schedules a bottom-tab refresh on attach and releases the view's group on detach. Kind 1
 * releases the view in the shared config on detach. Any other kind clears the view's reserve
 * state, drops it from the home reserves and unregisters itself on detach. For kinds other than 0,
 * attach does nothing beyond the null check.
 */
package app.hook;

import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;

    public AttachStateListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View v) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(v, "v");
                BottomTabHook.scheduleRefresh(v);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(v, "v");
                break;
            default:
                Intrinsics.checkNotNullParameter(v, "v");
                break;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View v) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(v, "v");
                WeakHashMap weakHashMap = BottomTabHook.groupStates;
                // Only ViewGroup views have group state to release, so a plain View is skipped.
                ViewGroup group = v instanceof ViewGroup ? (ViewGroup) v : null;
                if (group != null) {
                    BottomTabHook.releaseGroup(group);
                }
                break;
            case 1:
                Intrinsics.checkNotNullParameter(v, "v");
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.releaseView(v);
                break;
            default:
                Intrinsics.checkNotNullParameter(v, "v");
                AppConfig appConfig2 = AppConfig.INSTANCE;
                // Passing false with two nulls clears the reserve before the view is dropped from
                // the home reserves map.
                AppConfig.updateReserve(v, false, null, null);
                AppConfig.homeReserves.remove(v);
                // Removing itself makes this a one-shot listener, so a later detach of the same
                // view no longer reaches this instance.
                v.removeOnAttachStateChangeListener(this);
                break;
        }
    }
}
