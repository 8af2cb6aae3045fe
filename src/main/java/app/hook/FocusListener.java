/*
 * Reacts to window focus changes, with behavior chosen by kind: kind 0 holds a weak activity
 * reference, and other kinds hold a SystemBarsState whose activity is read again each time focus
 * is gained.
 */
package app.hook;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class FocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final Object target;

    public final int kind;

    public FocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 0 watches an activity window; any other kind reapplies the system bar state.
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                Reference<Activity> activityRef = (WeakReference<Activity>) target;
                // Acts only on gaining focus while AppConfig counts an active activity and the
                // watched activity is the current one; it then resets the view tracker, logs a
                // window-focus event and refreshes both overlays.
                if (hasFocus && (AppConfig.activeCount > 0) && AppConfig.currentActivity == activityRef.get()) {
                    AppConfig.viewTracker.reset();
                    AppConfig.recordEvent("window-focus", null);
                    PreplayOverlayManager.refreshOverlay();
                    MuteGuard.refreshFocusOverlay();
                }
                return;
            default:
                SystemBarsState state = (SystemBarsState) target;
                if (hasFocus) {
                    ImmersiveMode.refresh((Activity) state.activityRef.get(), true);
                }
                return;
        }
    }
}
