/*
 * Runs one of three jobs chosen by kind. The meaning of first and second changes with the kind: an
 * activity and a list, an activity and a Boolean, or a holder and a weak activity reference.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;

import app.hook.AutoCloseManager;
import app.hook.CrashTestHelper;
import kotlin.jvm.internal.Ref;

/**
 * Runnable for three posted jobs, chosen by kind: 0 shows the crash-report notice again (retried
 * while the window has no focus), 3 refreshes the auto-close timers on the main thread, and 4 is
 * the one-off test crash scheduled by the crash-test switch.
 */
public final class CrashAndAutoCloseTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public CrashAndAutoCloseTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 expects an Activity and a List; other argument types fail with
                // ClassCastException.
                CrashReporter.showReport((Activity) this.first, (List) this.second);
                return;
            case 3:
                // Kind 3 passes the Boolean through as given, null included.
                AutoCloseManager.refreshTimers((Activity) this.first, (Boolean) this.second);
                return;
            default:
                Ref.ObjectRef holder = (Ref.ObjectRef) this.first;
                // The activity may already be gone; get then yields null.
                Activity activity = (Activity) ((WeakReference) this.second).get();
                // A test that was cancelled or replaced meanwhile no longer owns the pending slot.
                if (CrashTestHelper.crashRunnable != holder.element) {
                    return;
                }
                // The switch goes off before the crash, so reopening the host does not crash again.
                CrashTestHelper.crashRunnable = null;
                CrashTestHelper.syncSwitches();
                // Without crash capture the test would leave no record: it is called off instead.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !CrashReporter.onActivityOpened(activity)) {
                    // The duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, "异常捕获未就绪，测试已取消", 1).show();
                    return;
                }
                // The message marks the saved record as a test started by the user.
                throw new IllegalStateException("DEMO 用户主动测试闪退（测试开关触发，不代表自然故障）");
        }
    }
}
