/*
 * Mutable per-activity record of system bar appearance, holding both the activity and its decor
 * view through weak references. The constructor snapshots the light-status-bar bit from the legacy
 * systemUiVisibility flags and, on API 30 and above, from the insets controller. Its remaining
 * fields are plain public slots for flags, pending work and helpers.
 */
package app.hook;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsetsController;

import app.ui.MainThreadTask;
import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class SystemBarsState {
    public final WeakReference activityRef;
    public int appearance;
    public FocusListener barHelper;
    public Integer cachedColor;
    public int cachedFlagsG;
    public int cachedFlagsH;
    public int cachedFlagsJ;
    public final WeakReference decorViewRef;
    public boolean samplePending;
    public boolean applyPending;
    public LayoutChangeGuard insetsHelper;
    public MainThreadTask pendingTask;
    public int systemUiVisibility;
    public boolean animating = false;
    public long lastChangeTime = 0;
    public Boolean lightIcons = null;

    public SystemBarsState(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activityRef = new WeakReference(activity);
        this.decorViewRef = new WeakReference(activity.getWindow().getDecorView());
        // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the mask keeps only that bit. The
        // result is 8192 or 0.
        this.systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility() & 8192;
        int barsAppearance = 0;
        // getWindowInsetsController exists only from API 30. Below that, or when the controller is
        // null, appearance stays 0.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController windowInsetsController = activity.getWindow().getDecorView().getWindowInsetsController();
            if (windowInsetsController != null) {
                // 8 is WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, so only that bit is
                // kept.
                barsAppearance = windowInsetsController.getSystemBarsAppearance() & 8;
            }
        }
        this.appearance = barsAppearance;
        // The three cached flag fields start at -1, unlike appearance and systemUiVisibility,
        // which start from the live window.
        this.cachedFlagsG = -1;
        this.cachedFlagsH = -1;
        this.cachedFlagsJ = -1;
    }
}
