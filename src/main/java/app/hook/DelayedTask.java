/*
 * The posted Runnable runs one of three jobs chosen by mode: modes 0 and 1 both refresh the focus
 * overlay, mode 2 restores the immersive-mode defaults, and any other mode reapplies the status
 * bar to the current activity.
 */
package app.hook;

import android.app.Activity;

public final class DelayedTask implements Runnable {
    public final int mode;

    public DelayedTask(int i) {
        this.mode = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MuteGuard.refreshFocusOverlay();
                return;
            case 1:
                MuteGuard.refreshFocusOverlay();
                return;
            case 2:
                ImmersiveMode.restoreDefaults();
                return;
            default:
                // The pending flag is cleared before any check, so it resets even when no activity
                // qualifies.
                ActivityTracker.refreshPending = false;
                Activity currentActivity = AppConfig.currentActivity;
                // The status bar is applied only while screen exceptions are enabled and the
                // activity is neither finishing nor destroyed.
                if (currentActivity != null && ScreenExceptions.screenExceptionsEnabled && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                    AppConfig.applyStatusBar(currentActivity);
                    return;
                }
                return;
        }
    }
}
