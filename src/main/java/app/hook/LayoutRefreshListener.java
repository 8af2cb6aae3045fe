/*
 * Routes one layout-change callback to one of four refresh paths, chosen by kind at construction.
 * Kinds 0 and 1 schedule deferred work for the changed view. Kind 2 re-runs the home control inset
 * through AppConfig's lookup tables. Any other kind marks the activity tracker dirty. Beyond kind
 * the listener keeps no state of its own, so one instance can serve several views.
 */
package app.hook;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutRefreshListener implements View.OnLayoutChangeListener {
    /**
     * Fixed at construction; every value above 2 falls through to the default branch.
     */
    public final int kind;

    public LayoutRefreshListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            case 0:
                // Kotlin null check; a null view throws before anything is scheduled.
                Intrinsics.checkNotNull(view);
                BottomTabHook.scheduleRefresh(view);
                break;
            case 1:
                Intrinsics.checkNotNull(view);
                TabManager.scheduleScan(view);
                break;
            case 2:
                // The inset is keyed by the changed view, but the update applies to its owner. If
                // the owner was collected, nothing happens.
                HomeControlInset homeControlInsetFromViewOrNull = (HomeControlInset) AppConfig.controlInsets.get(view);
                if (homeControlInsetFromViewOrNull != null) {
                    View view2 = (View) homeControlInsetFromViewOrNull.owner.get();
                    if (view2 != null) {
                        // The owner's inset is updated first, then the controls inside the changed
                        // group are laid out with that inset.
                        AppConfig.updateInset(view2, null);
                        if (view instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) view;
                            HomeReserve homeReserveFromViewOrNull = (HomeReserve) AppConfig.homeReserves.get(view2);
                            // The gap is 0 when no reserve is recorded for the owner.
                            AppConfig.layoutControls(group, homeControlInsetFromViewOrNull, homeReserveFromViewOrNull != null ? homeReserveFromViewOrNull.gap : 0);
                        }
                    }
                }
                break;
            default:
                // Dispatches only when the bounds really changed. A relayout to the same bounds
                // does nothing.
                if (i != i5 || i2 != i6 || i3 != i7 || i4 != i8) {
                    ActivityTracker.markDirty();
                }
                break;
        }
    }
}
