/*
 * Zero-argument callback for settings clicks that returns Unit on every path. The crash-test
 * branch works with CrashTestHelper's static state: crashRunnable marks a pending test,
 * CrashReporter.onActivityOpened must succeed before anything is scheduled, and syncSwitches runs
 * on every path that does something, so the switches end up matching whether a test is queued.
 */
package app.hook;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import app.ui.CrashAndAutoCloseTask;
import app.ui.CrashReporter;
import app.ui.UpdateChecker;
import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Mode 0 schedules a one-off crash test, mode 1 shows the "saved" hint, any other mode opens the releases page.
public final class SettingsClickAction implements Function0 {
    public final int mode;
    public final Activity activity;

    public SettingsClickAction(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Object success;
        int mode = this.mode;
        Activity activity = this.activity;
        switch (mode) {
            case 0:
                // Only one crash test can be pending; while crashRunnable is set, this does
                // nothing and returns.
                if (CrashTestHelper.crashRunnable == null) {
                    // When onActivityOpened reports false, no task is built and crashRunnable
                    // stays null, so syncSwitches shows the test as off.
                    if (!CrashReporter.onActivityOpened(activity)) {
                        CrashTestHelper.syncSwitches();
                        Toast.makeText(activity, "异常捕获未就绪，测试已取消", 1).show();
                    } else {
                        // The task gets only a weak reference to the activity, so the queued task
                        // does not by itself keep the activity alive during the delay.
                        WeakReference weakReference = new WeakReference(activity);
                        Ref.ObjectRef taskHolder = new Ref.ObjectRef();
                        CrashAndAutoCloseTask crashTask = new CrashAndAutoCloseTask(taskHolder, weakReference, 4);
                        // The task is stored in the holder and read back from it before posting;
                        // an unset holder throws rather than posting null.
                        taskHolder.element = crashTask;
                        CrashTestHelper.crashRunnable = crashTask;
                        // The Handler that runs the test comes from CrashTestHelper.lruCache.
                        Handler handler = (Handler) CrashTestHelper.lruCache.getValue();
                        Object task = taskHolder.element;
                        if (task == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("task");
                            throw null;
                        }
                        // postDelayed returns false when the message cannot be queued; the pending
                        // marker is then cleared so no test is counted as scheduled.
                        if (!handler.postDelayed((Runnable) task, 1500L)) {
                            CrashTestHelper.crashRunnable = null;
                        }
                        // Switches are synced only after crashRunnable is settled, so they show
                        // whether a test is really queued.
                        CrashTestHelper.syncSwitches();
                        // The text is picked from crashRunnable after the post attempt: non-null
                        // means queued, null means the post failed.
                        Toast.makeText(activity, CrashTestHelper.crashRunnable != null ? "约 1.5 秒后测试闪退一次，关闭开关可取消" : "无法安排测试，开关已关闭", 1).show();
                    }
                    success = Unit.INSTANCE;
                } else {
                    success = Unit.INSTANCE;
                }
                return success;
            case 1:
                Toast.makeText(activity, "已保存，需要强停红果后重新打开生效", 1).show();
                return Unit.INSTANCE;
            default:
                // Any mode other than 0 or 1 also clears testEnabled before opening the page.
                AppConfig.testEnabled = false;
                UpdateChecker.INSTANCE.openUrl(activity, "https://github.com/example-dev/example-plugin/releases");
                return Unit.INSTANCE;
        }
    }
}
