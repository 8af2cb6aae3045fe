/*
 * Handles the restart helper's reply once: if either shared flag is already set, any further
 * result is ignored. Both paths first cancel the cleanupTask posted on
 * RestartLauncher.mainHandler. A result code other than 1 sets the failure flag, resets
 * RestartLauncher's launching state and reports through failureCallback. Code 1 sets the success
 * flag, then runs the finisher, finishes the activity's affinity, queues a deferred task on the
 * logger's executor and posts another one 120 ms later.
 */
package app.hook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.ui.AppLogger;
import app.ui.CleanupTask;
import app.ui.DeferredTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class RestartResultReceiver extends ResultReceiver {
    /**
     * Set when the helper reports readiness; because it is a shared Ref, other holders of the same
     * object see the change.
     */
    public final Ref.BooleanRef helperState;
    /**
     * Set on rejection; shared by reference in the same way as helperState.
     */
    public final Ref.BooleanRef primaryState;
    public final CleanupTask cleanupTask;
    public final Function1 failureCallback;
    public final String packageName;
    public final Function0 finisher;
    public final Activity activity;

    /**
     * The first holder becomes primaryState and the second becomes helperState.
     */
    public RestartResultReceiver(Ref.BooleanRef booleanHolder, Ref.BooleanRef booleanHolder2, CleanupTask cleanupTask, Function1 interceptor, String str, Function0 probeTask, Activity activity, Handler handler) {
        super(handler);
        this.primaryState = booleanHolder;
        this.helperState = booleanHolder2;
        this.cleanupTask = cleanupTask;
        this.failureCallback = interceptor;
        this.packageName = str;
        this.finisher = probeTask;
        this.activity = activity;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        if (this.primaryState.element || this.helperState.element) {
            return;
        }
        // Removing the pending cleanup first stops it from running after a result has already been
        // handled.
        RestartLauncher.mainHandler.removeCallbacks(this.cleanupTask);
        // Only code 1 counts as success; 0, negative values and any other code take the failure
        // path.
        if (resultCode != 1) {
            this.primaryState.element = true;
            RestartLauncher.launching = false;
            RestartLauncher.lifeBinder = null;
            this.failureCallback.invoke("\u91cd\u542f\u52a9\u624b\u62d2\u7edd\u8bf7\u6c42\uff0c\u672a\u7ed3\u675f\u5f53\u524d\u7ea2\u679c\u8fdb\u7a0b");
            return;
        }
        this.helperState.element = true;
        AppLogger.info("DEX\u91cd\u542f\uff1a\u72ec\u7acb\u8fdb\u7a0b\u52a9\u624b\u5df2\u5c31\u7eea\uff0c\u7ed3\u675f\u5f53\u524d\u7ea2\u679c\u4e3b\u8fdb\u7a0b | package=" + this.packageName);
        // Each shutdown step is wrapped on its own, so one that throws does not stop the later
        // ones.
        try {
            this.finisher.invoke();
        } catch (Throwable e) {
            // best effort
        }
        try {
            this.activity.finishAffinity();
        } catch (Throwable e) {
            // best effort
        }
        try {
            AppLogger.executor.execute(new DeferredTask(1));
        } catch (Throwable e) {
            // best effort
        }
        // Posted on the main handler 120 ms after finishAffinity has been requested.
        RestartLauncher.mainHandler.postDelayed(new DeferredTask(9), 120L);
    }
}
