/*
 * Saves a window's original status-bar state once per Window and later rebuilds it with
 * adjustments. saveState records the masked flags, visibility bits, status bar color, contrast
 * enforcement, cutout mode and, on API 30+, bar appearance. applyState derives the new state from
 * that record: show clears fullscreen, and show combined with darkForeground makes the bar
 * transparent. applyState does nothing for a window without a record, so saveState must run first.
 * While suppressDepth on the current thread is positive, both methods return without effect.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.ui.WindowInsetsHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.WeakHashMap;

public abstract class WindowStateHelper {

    /**
     * Original state per window; the weak keys let an entry go once its Window is collected.
     */
    public static final WeakHashMap<Window, WindowStateSnapshot> savedStates = new WeakHashMap<>();
    /**
     * Per-thread nesting count; null or 0 means not suppressed.
     */
    public static final ThreadLocal<Integer> suppressDepth = new ThreadLocal<>();
    public static final int FLAG_MASK;
    public static final int VISIBILITY_MASK;

    static {
        // FLAG_FULLSCREEN | FLAG_TRANSLUCENT_STATUS | FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        FLAG_MASK = -2080373760;
        // SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        VISIBILITY_MASK = 9220;
    }

    public static void saveState(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (isSuppressed()) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Window window = activity.getWindow();
        // Only the first snapshot is kept, so later calls cannot overwrite the original with a
        // state this class already changed.
        if (savedStates.containsKey(window)) return;

        View decorView = window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");

        // Only bits inside the masks are saved and later replaced; other flag and visibility bits
        // are left as they are.
        int flags = window.getAttributes().flags & FLAG_MASK;
        int visibility = decorView.getSystemUiVisibility() & VISIBILITY_MASK;
        int statusBarColor = window.getStatusBarColor();
        boolean contrast = window.isStatusBarContrastEnforced();
        int cutoutMode = window.getAttributes().layoutInDisplayCutoutMode;

        // Appearance stays 0 below API 30 or when there is no controller.
        int appearance = 0;
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = decorView.getWindowInsetsController();
            if (controller != null) appearance = controller.getSystemBarsAppearance();
        }

        // True if fullscreen was on through either the window flag or the visibility bit;
        // applyState uses it to decide whether to hide the status bar.
        boolean hadFullscreen = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                || (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

        savedStates.put(window, new WindowStateSnapshot(
                flags, visibility, statusBarColor,
                contrast, cutoutMode, appearance, hadFullscreen));
    }

    public static boolean isSuppressed() {
        Integer depth = suppressDepth.get();
        return (depth != null ? depth : 0) > 0;
    }

    public static void applyState(Activity activity, boolean show, boolean darkForeground) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (isSuppressed()) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Window window = activity.getWindow();
        WindowStateSnapshot snapshot = savedStates.get(window);
        // Nothing is applied without a prior saveState for this window.
        if (snapshot == null) return;

        View decorView = window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");

        // Example: with show true and darkForeground false, only the fullscreen flag and
        // visibility bit are cleared, and the saved color, contrast and cutout come back. With
        // show false, the saved bits return unchanged.
        boolean transparent = show && darkForeground;
        int flags = snapshot.flags;
        if (show) flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (transparent)
            flags = (flags & ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        // setFlags with the mask changes only the masked bits, and it is called only when they
        // differ.
        if ((window.getAttributes().flags & FLAG_MASK) != flags)
            window.setFlags(flags, FLAG_MASK);

        int statusColor = transparent ? Color.TRANSPARENT : snapshot.color;
        boolean contrast = !transparent && snapshot.contrast;
        if (window.getStatusBarColor() != statusColor) window.setStatusBarColor(statusColor);
        if (window.isStatusBarContrastEnforced() != contrast) window.setStatusBarContrastEnforced(contrast);

        // Transparent mode lets content extend into the cutout, using ALWAYS on API 30+ and
        // SHORT_EDGES before that.
        int cutoutMode = transparent
                ? Build.VERSION.SDK_INT >= 30
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : snapshot.cutout;
        WindowManager.LayoutParams params = window.getAttributes();
        if (params.layoutInDisplayCutoutMode != cutoutMode) {
            params.layoutInDisplayCutoutMode = cutoutMode;
            // Changing the field alone is not applied; setAttributes pushes the params to the
            // window.
            window.setAttributes(params);
        }

        int visibility = snapshot.ui;
        if (show) visibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (transparent) visibility = (visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Bits outside VISIBILITY_MASK come from the current visibility, so only the three managed
        // bits are replaced.
        int targetVisibility = (decorView.getSystemUiVisibility() & ~VISIBILITY_MASK)
                | visibility;
        if (decorView.getSystemUiVisibility() != targetVisibility)
            decorView.setSystemUiVisibility(targetVisibility);

        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = decorView.getWindowInsetsController();
            if (controller != null) {
                int appearance = snapshot.appearance;
                // Transparent mode drops the saved light-status-bar appearance; only that bit is
                // compared and set.
                if (transparent) appearance &= ~WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
                int lightMask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
                if ((controller.getSystemBarsAppearance() & lightMask) != (appearance & lightMask))
                    WindowInsetsHelper.setLightStatusBars(controller, appearance);
                // The bar is hidden only if the original window was fullscreen and show is false.
                boolean shouldHide = snapshot.hidden && !show;
                WindowInsets insets = decorView.getRootWindowInsets();
                Boolean visible = insets != null
                        ? insets.isVisible(WindowInsets.Type.statusBars())
                        : null;
                // only act when the status bar's visibility differs from the wanted one
                if (visible == null || Intrinsics.areEqual(visible, shouldHide)) {
                    // Example: shouldHide true and visible true leads to hide. Unknown visibility,
                    // when there are no insets, always acts.
                    int type = WindowInsets.Type.statusBars();
                    if (shouldHide) controller.hide(type);
                    else controller.show(type);
                }
            }
        }
        // Requests a new insets dispatch after these changes.
        decorView.requestApplyInsets();
    }

}
