/*
 * Reruns a logging-and-update task for a named reason a fixed number of times, rescheduling itself
 * on the main handler with delays taken from an array. A run does nothing once another runnable
 * has replaced it as AppConfig.pendingRetry. If the config is inactive or the current activity no
 * longer matches the weak reference, it clears pendingRetry and stops.
 */
package app.hook;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.ui.LoggingAndUpdateTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RetryRunnable implements Runnable {
    public final WeakReference activityRef;
    public final String reason;
    public final Ref.IntRef retryCounter;
    public final long[] delays;

    public RetryRunnable(WeakReference activityRef, String reason, Ref.IntRef retryCounter, long[] delays) {
        this.activityRef = activityRef;
        this.reason = reason;
        this.retryCounter = retryCounter;
        this.delays = delays;
    }

    @Override
    public final void run() {
        // Superseded by a newer retry, so it stops without clearing the newer one.
        if (AppConfig.pendingRetry != this) {
            return;
        }
        AppConfig appConfig = AppConfig.INSTANCE;
        if (!AppConfig.isActive() || this.activityRef.get() != AppConfig.currentActivity) {
            AppConfig.pendingRetry = null;
            return;
        }
        Ref.IntRef counter = this.retryCounter;
        int attempt = counter.element;
        // The attempt number is appended, for example reason/0 on the first run.
        String retryReason = this.reason + "/" + attempt;

        AppConfig appConfig2 = AppConfig.INSTANCE;
        if (AppConfig.isActive()) {
            LoggingAndUpdateTask bgTask = new LoggingAndUpdateTask(2, retryReason);

            // Runs the task directly on the main thread; otherwise it posts it there.
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                bgTask.run();
            } else {
                AppConfig.mainHandler.post(bgTask);
            }
        }
        // Counter values 0, 1 and 2 schedule the next run with delays[0], delays[1] and delays[2],
        // so delays needs at least three entries. Starting from 0, this gives four task runs
        // before pendingRetry is cleared.
        if (counter.element < 3) {
            Handler handler = AppConfig.mainHandler;
            int attempt2 = counter.element;
            counter.element = attempt2 + 1;
            handler.postDelayed(this, this.delays[attempt2]);
        } else {
            AppConfig.pendingRetry = null;
        }
    }
}
