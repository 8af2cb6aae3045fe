/*
 * Decides whether the focused host activity's status bar can be managed and keeps one
 * SystemBarsState for it in current. refresh is the entry point: it checks canImmerse, builds a
 * new state when the activity or decor view has changed, releasing the old window first and
 * attaching focus and layout listeners, and then hands off to scheduleApply. scheduleApply
 * debounces work into one delayed MainThreadTask on the main handler. applyFlags writes the chosen
 * icon flag through setLightStatusBar, and restoreDefaults puts back the app's own flag and
 * detaches everything.
 */
package app.hook;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.ui.MainThreadTask;
import app.ui.WindowInsetsHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the status bar icons readable on the focused host window: light or dark icons are chosen
 * from the bar colour, or from a pixel sample under a see-through bar (MainThreadTask's default kind
 * and ScreenshotCopyListener), and written into the window's light-status-bar flag. current is the
 * state of that window; its appearance and systemUiVisibility hold what the app itself asked for.
 * applying is set while the module writes the flags, so the flag hooks (HookerByType 24–26)
 * let those calls through. Main looper only.
 */
public final class ImmersiveMode {
    /**
     * Bound to the main looper, the same thread refresh insists on, so scheduleApply and
     * restoreDefaults post and cancel their tasks on the thread that owns the views.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static SystemBarsState current;
    public static boolean applying;

    /**
     * A live host activity with the module on and its status bar on screen.
     */
    public static boolean canImmerse(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !AppConfig.enabled) {
            return false;
        }
        Window window = activity.getWindow();
        // A window-level FLAG_FULLSCREEN hides the status bar, so there are no icons to tint.
        if (window == null || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return false;
        }
        View decorView = window.getDecorView();
        if ((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            // Null root insets, as before the view is attached, count as a visible bar, so a fresh
            // window is still taken over.
            WindowInsets insets = decorView.getRootWindowInsets();
            return insets == null || insets.isVisible(WindowInsets.Type.statusBars());
        }
        return true;
    }

    /**
     * Takes over the given activity's window (a new state when it is not the current one) and
     * schedules a new icon choice. force marks everything seen so far as outdated, so a sample
     * still in flight is discarded. A window that can't be managed gives the bar back.
     */
    public static void refresh(Activity activity, boolean force) {
        // Calls from any other thread are dropped without effect, because the shared state,
        // handler and views are only touched on the main thread.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return;
        }
        SystemBarsState state = current;
        if (!canImmerse(activity)) {
            // A failing window releases current only if it is the current one, its activity has
            // been collected, or no activity was given. A second activity that fails the check
            // therefore leaves the first one's state alone.
            if (state != null && (activity == null || state.activityRef.get() == activity || state.activityRef.get() == null)) {
                restoreDefaults();
            }
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // A new state is also built when the same activity now has a different decor view, because
        // the listeners and references belong to the old view.
        if (state == null || state.activityRef.get() != activity || state.decorViewRef.get() != decorView) {
            if (state != null) {
                // The previous window gets its own flag back and loses its listeners first, so two
                // windows are never managed at once.
                restoreDefaults();
            }
            state = new SystemBarsState(activity);
            state.barHelper = new FocusListener(1, state);
            state.insetsHelper = new LayoutChangeGuard(state);
            decorView.getViewTreeObserver().addOnWindowFocusChangeListener(state.barHelper);
            decorView.addOnLayoutChangeListener(state.insetsHelper);
            current = state;
            force = true;
        }
        if (force) {
            state.lastChangeTime = SystemClock.uptimeMillis();
        }
        scheduleApply(state);
    }

    /**
     * The Kotlin default-argument form of refresh: mask bit 1 means the activity was left out and
     * is the current window's.
     */
    public static void refreshForFlags(Activity activity, int mask) {
        if ((mask & 1) != 0) {
            SystemBarsState state = current;
            activity = state != null ? (Activity) state.activityRef.get() : null;
            if (activity == null) {
                return;
            }
        }
        refresh(activity, false);
    }

    /**
     * Queues one icon choice for the state. While a pixel sample is pending it is only marked, and
     * ScreenshotCopyListener queues it once the sample is done.
     */
    public static void scheduleApply(SystemBarsState state) {
        if (state != current) {
            return;
        }
        if (state.samplePending) {
            state.applyPending = true;
            return;
        }
        // Cancelling the previous task keeps at most one pending per state and restarts the 80 ms
        // wait. For example, calls at 0, 50 and 100 ms run a single task at about 180 ms.
        MainThreadTask task = state.pendingTask;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        // Any kind above 6 is MainThreadTask's status-bar branch.
        task = new MainThreadTask(7, state);
        state.pendingTask = task;
        // A short delay lets a burst of flag and colour changes settle into one sample.
        handler.postDelayed(task, 80L);
    }

    /**
     * Writes state.lightIcons (true: dark icons for a light bar) into the window's flag.
     */
    public static void applyFlags(SystemBarsState state) {
        Boolean lightBar = state.lightIcons;
        View decorView = (View) state.decorViewRef.get();
        // Skips a state that has been released or replaced, one with no icon choice yet, and one
        // whose decor view has been collected.
        if (state != current || lightBar == null || decorView == null) {
            return;
        }
        // true writes 8 and 8192 and false writes 0 and 0, so a dark bar clears the light-icon bit
        // instead of leaving it set.
        setLightStatusBar(decorView, lightBar.booleanValue() ? 8 : 0, lightBar.booleanValue() ? 8192 : 0);
    }

    /**
     * Gives the current window back its own icon flag, detaches the listeners and forgets it.
     */
    public static void restoreDefaults() {
        SystemBarsState state = current;
        // current is cleared first, so scheduleApply and applyFlags, which compare against
        // current, ignore this state from here on.
        current = null;
        if (state == null) {
            return;
        }
        MainThreadTask task = state.pendingTask;
        state.pendingTask = null;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        View decorView = (View) state.decorViewRef.get();
        if (decorView != null) {
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            // Removing a listener from a ViewTreeObserver that is no longer alive throws, hence
            // the isAlive check.
            if (state.barHelper != null && observer.isAlive()) {
                observer.removeOnWindowFocusChangeListener(state.barHelper);
            }
            if (state.insetsHelper != null) {
                decorView.removeOnLayoutChangeListener(state.insetsHelper);
            }
            // Only a flag the module changed is put back.
            if (state.lightIcons != null) {
                setLightStatusBar(decorView, state.appearance, state.systemUiVisibility);
            }
        }
        state.barHelper = null;
        state.insetsHelper = null;
        // A null lightIcons also marks that no flag is owed back to this window.
        state.lightIcons = null;
    }

    /**
     * appearance is the light-status-bar appearance bit (8, API 30+), legacyFlag the same bit as a
     * system UI flag (8192).
     */
    public static void setLightStatusBar(View decorView, int appearance, int legacyFlag) {
        boolean wasApplying = applying;
        // The previous applying value is saved and then restored in finally, so a nested write
        // does not clear the guard early and an exception cannot leave it set.
        applying = true;
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController controller = decorView.getWindowInsetsController();
                if (controller != null) {
                    WindowInsetsHelper.setLightStatusBars(controller, appearance);
                }
            } else {
                int flags = decorView.getSystemUiVisibility();
                // Clears bit 8192 and ORs in legacyFlag. For example, 0x2100 with legacyFlag 0
                // becomes 0x100, and unchanged flags skip the setter.
                int updated = (flags & ~8192) | legacyFlag;
                if (updated != flags) {
                    decorView.setSystemUiVisibility(updated);
                }
            }
        } finally {
            applying = wasApplying;
        }
    }
}
