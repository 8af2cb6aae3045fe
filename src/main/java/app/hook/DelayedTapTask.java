/*
 * Runnable that performs a deferred tap on a weakly held target, but only if it is still the most
 * recent tap. The constructor captures the target, a guard reference, the tap timestamp and three
 * tap arguments. run compares the guard with AppConfig.expectedGuard and the timestamp with
 * AppConfig.lastTapTime, then hands the arguments to AppConfig.performTap.
 */
package app.hook;

import java.lang.ref.WeakReference;

public final class DelayedTapTask implements Runnable {
    public final WeakReference targetRef;
    public final WeakReference guardRef;
    public final long timestamp;
    public final boolean flagValue;
    public final String key;
    public final boolean enabled;

    public DelayedTapTask(WeakReference targetRef, WeakReference guardRef, long timestamp, boolean flagValue, String key, boolean enabled) {
        this.targetRef = targetRef;
        this.guardRef = guardRef;
        this.timestamp = timestamp;
        this.flagValue = flagValue;
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        WeakReference targetRef = this.targetRef;
        WeakReference guardRef = this.guardRef;
        long timestamp = this.timestamp;
        boolean flagValue = this.flagValue;
        String key = this.key;
        boolean enabled = this.enabled;
        // If the target has already been garbage-collected, get returns null and the task does
        // nothing.
        Object target = targetRef.get();
        // Only act if no newer tap has replaced this one in the meantime.
        if (guardRef.get() == AppConfig.expectedGuard && timestamp == AppConfig.lastTapTime && target != null) {
            AppConfig appConfig = AppConfig.INSTANCE;
            AppConfig.performTap(target, flagValue, key, enabled);
        }
    }
}
