/*
 * Puts a window's navigation bar into immersive mode and takes it back out, with the per-window
 * SafeAreaAdjuster kept in decorStates as the record of what changed. Enabling creates or reuses
 * the adjuster, saves the original flags, hidden state, bar colour, contrast and bar behavior
 * once, then hides the bar through legacy flags and, on API 30+, the insets controller, before
 * running the adjuster's applyInsets and scheduleApply. Disabling removes the entry, detaches the
 * adjuster's listeners, cancels its queued pass and rolls back margins, colour, contrast, flags
 * and behavior. Each value is rolled back only where it still equals what enabling wrote.
 */
package app.hook;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import app.ui.WindowInsetsHelper;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

/**
 * Switches a window's navigation bar into immersive mode and back. One SafeAreaAdjuster per Window
 * holds everything needed to undo the change.
 */
public abstract class ImmersiveNavigationBar {
    /**
     * Keyed weakly by Window, so an entry lasts no longer than its window. Enabling adds the entry
     * and disabling removes it.
     */
    public static final WeakHashMap decorStates = new WeakHashMap();

    /**
     * enable true hides the bar and may be repeated on the same window; enable false undoes the
     * first enable's changes and ends tracking of the window.
     */
    public static void setImmersive(Activity activity, boolean enable) {
        SafeAreaAdjuster adjuster;
        // A null activity is rejected with an exception rather than being ignored.
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Finishing or destroyed activities are left as they are, in both directions.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
            // The key is the Window rather than the decor view, so enable and disable for the same
            // activity always meet the same adjuster.
            WeakHashMap weakHashMap = ImmersiveNavigationBar.decorStates;
            if (!enable) {
                // Disabling a window that was never enabled finds no adjuster and does nothing.
                SafeAreaAdjuster safeAreaAdjuster = (SafeAreaAdjuster) weakHashMap.remove(window);
                if (safeAreaAdjuster != null) {
                    adjuster = safeAreaAdjuster;
                } else {
                    return;
                }
            } else {
                adjuster = (SafeAreaAdjuster) weakHashMap.get(window);
                if (adjuster == null) {
                    adjuster = new SafeAreaAdjuster(window);
                    View decorView2 = window.getDecorView();
                    Intrinsics.checkNotNullExpressionValue(decorView2, "getDecorView(...)");
                    // Saves the insetTypes bits that were set before immersive mode, so disabling
                    // can put exactly those bits back.
                    adjuster.savedUiFlags = decorView2.getSystemUiVisibility() & adjuster.insetTypes;
                    // Records whether the bar was already hidden, by the legacy flag 2 or (API
                    // 30+) by the root insets. Restore then hides it again instead of showing it.
                    if ((adjuster.savedUiFlags & 2) != 0) {
                        adjuster.barWasHidden = true;
                    } else if (Build.VERSION.SDK_INT >= 30) {
                        // Null root insets, as on a view not yet attached, are read as a visible
                        // bar, so barWasHidden stays false.
                        WindowInsets rootWindowInsets = decorView2.getRootWindowInsets();
                        if (rootWindowInsets != null && !rootWindowInsets.isVisible(WindowInsets.Type.navigationBars())) {
                            adjuster.barWasHidden = true;
                        } else {
                            adjuster.barWasHidden = false;
                        }
                    } else {
                        adjuster.barWasHidden = false;
                    }
                    if (Build.VERSION.SDK_INT >= 30) {
                        WindowInsetsController insetsController = decorView2.getWindowInsetsController();
                        // Saves the earlier system bars behavior for restore. Without a controller
                        // this is 0.
                        adjuster.savedBarsBehavior = insetsController != null ? insetsController.getSystemBarsBehavior() : 0;
                    }
                    // Listeners are attached only when the adjuster is created, so repeated
                    // enables do not register them twice.
                    decorView.addOnAttachStateChangeListener(adjuster);
                    adjuster.attachObserver(decorView);
                    weakHashMap.put(window, adjuster);
                }
                adjuster.hidden = true;
                // -1029 equals ~1028, so the two halves together keep every current bit, 1024 and
                // 4 included.
                int systemUiVisibility = (decorView.getSystemUiVisibility() & -1029) | (decorView.getSystemUiVisibility() & 1028);
                // Saved only on the first enable. A second enable would otherwise record the
                // transparent colour as the original.
                if (adjuster.savedBarColor == null) {
                    adjuster.savedBarColor = window.getNavigationBarColor();
                    adjuster.savedContrastEnforced = window.isNavigationBarContrastEnforced();
                }
                // Colour 0 is fully transparent, and turning contrast enforcement off stops the
                // system drawing its own scrim, so content behind the bar shows through.
                window.setNavigationBarColor(0);
                window.setNavigationBarContrastEnforced(false);
                // hide the navigation bar, lay out behind it, keep the layout stable, sticky immersive
                int hide = systemUiVisibility | 2 | 512 | 256 | 4096;
                // Writes only on change, to avoid a redundant visibility update.
                if (decorView.getSystemUiVisibility() != hide) {
                    decorView.setSystemUiVisibility(hide);
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowInsetsController insetsController2 = decorView.getWindowInsetsController();
                    if (insetsController2 != null) {
                        // On API 30+ the bar is hidden through the controller as well as the
                        // legacy flags, and the swipe behavior matches the sticky-immersive flag
                        // 4096.
                        insetsController2.hide(WindowInsets.Type.navigationBars());
                        WindowInsetsHelper.showTransientBarsBySwipe(insetsController2);
                    }
                }
                // Snapshot of the insetTypes bits as this call left them. Restore rewrites flags
                // only if they still match, so later changes by others survive.
                adjuster.appliedUiFlags = decorView.getSystemUiVisibility() & adjuster.insetTypes;
                adjuster.applyInsets();
                decorView.requestApplyInsets();
                // Applies now, asks for fresh insets, and schedules another pass for layouts that
                // settle later.
                adjuster.scheduleApply();
                return;
            }

            // Restore the window state saved before immersive mode was enabled
            int insetTypes = adjuster.insetTypes;
            View decorView3 = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView3, "getDecorView(...)");
            // ViewTreeObserver throws IllegalStateException on a dead observer, so removal happens
            // only while it is alive.
            ViewTreeObserver viewTreeObserver = adjuster.observer;
            if (viewTreeObserver != null) {
                if (!viewTreeObserver.isAlive()) {
                    viewTreeObserver = null;
                }
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(adjuster);
                }
            }
            adjuster.observer = null;
            // Detaching the attach-state listener stops the adjuster from reacting to later attach
            // events of this decor view.
            decorView3.removeOnAttachStateChangeListener(adjuster);
            // The adjuster is itself the posted Runnable, so this cancels any pass still queued.
            decorView3.removeCallbacks(adjuster);
            adjuster.scheduled = false;
            Reference reference = adjuster.contentRef;
            // A missing or collected content view, or layout params without margins, skips the
            // margin rollback entirely.
            View view = reference != null ? (View) reference.get() : null;
            ViewGroup.LayoutParams layoutParams = view != null ? view.getLayoutParams() : null;
            ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            // Each margin loses its added offset only if it still holds the value last written.
            // For example, bottom 48 with offset 48 becomes 0, but a margin changed elsewhere is
            // left alone.
            if (marginLayoutParams != null) {
                int i = marginLayoutParams.leftMargin;
                if (i == adjuster.lastLeftMargin) {
                    marginLayoutParams.leftMargin = i - adjuster.leftOffset;
                }
                int i2 = marginLayoutParams.rightMargin;
                if (i2 == adjuster.lastRightMargin) {
                    marginLayoutParams.rightMargin = i2 - adjuster.rightOffset;
                }
                int i3 = marginLayoutParams.bottomMargin;
                if (i3 == adjuster.lastBottomMargin) {
                    marginLayoutParams.bottomMargin = i3 - adjuster.bottomOffset;
                }
                // The params are set again so the view relayouts with the restored margins; this
                // happens even when no margin matched.
                view.setLayoutParams(marginLayoutParams);
            }
            Integer num = adjuster.savedBarColor;
            if (num != null) {
                int intValue = num.intValue();
                // Colour and contrast are restored only while they still hold the values set on
                // enable, so a later change by someone else is kept.
                if (window.getNavigationBarColor() == 0) {
                    window.setNavigationBarColor(intValue);
                }
                if (!window.isNavigationBarContrastEnforced()) {
                    window.setNavigationBarContrastEnforced(adjuster.savedContrastEnforced);
                }
                // Cleared so the next enable saves the colour afresh.
                adjuster.savedBarColor = null;
            }
            // The saved flags go back only if the insetTypes bits are unchanged since enable. For
            // example, if something else cleared bit 2 in the meantime, both the flags and the bar
            // visibility are left as they now stand.
            if ((decorView3.getSystemUiVisibility() & insetTypes) == adjuster.appliedUiFlags) {
                // Replaces only the insetTypes bits with the saved ones and keeps every other bit.
                int systemUiVisibility2 = (decorView3.getSystemUiVisibility() & (~insetTypes)) | adjuster.savedUiFlags;
                if (decorView3.getSystemUiVisibility() != systemUiVisibility2) {
                    decorView3.setSystemUiVisibility(systemUiVisibility2);
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowInsetsController insetsController3 = decorView3.getWindowInsetsController();
                    if (insetsController3 != null) {
                        // A bar that was already hidden before enable is hidden again rather than
                        // shown.
                        if (adjuster.barWasHidden) {
                            insetsController3.hide(WindowInsets.Type.navigationBars());
                        } else {
                            insetsController3.show(WindowInsets.Type.navigationBars());
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController insetsController4 = decorView3.getWindowInsetsController();
                // Behavior 2 is BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE. Any other behavior is
                // treated as set elsewhere and kept.
                if (insetsController4 != null && insetsController4.getSystemBarsBehavior() == 2) {
                    // savedBarsBehavior is 0 when no controller existed at enable, so that is what
                    // gets written back here.
                    insetsController4.setSystemBarsBehavior(adjuster.savedBarsBehavior);
                }
            }
            // Fresh insets are requested so the layout is recomputed for the visible bar and the
            // restored flags.
            decorView3.requestApplyInsets();
        }
    }
}
