/*
 * Opens host activities for the status-bar tests and reads the result back from the window. open
 * builds and focuses the activity, then runs StatusBarUtil.setFullScreen(activity, false) through
 * the framework so hooks on it fire, and then resumes the activity. barHidden and barHeight
 * inspect the outcome.
 */
package app.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.WindowManager;

import com.dragon.read.base.util.StatusBarUtil;

import io.github.libxposed.api.XposedFramework;

import org.robolectric.Robolectric;

/** Host screens as the host opens them, and how their status bar stands. */
final class StatusStart {
    private StatusStart() {
    }

    /**
     * Starts the screen; it sets up its status bar through the host's helper, then resumes
     * (Instrumentation.callActivityOnResume, which calls the activity's onResume: both hooked).
     */
    static <T extends Activity> T open(Class<T> type) throws Throwable {
        T activity = Robolectric.buildActivity(type).setup().windowFocusChanged(true).get();
        // setFullScreen is static, so the receiver passed to the framework is null; the activity
        // and false follow it as the arguments.
        XposedFramework.call(StatusBarUtil.class.getMethod("setFullScreen", Activity.class, boolean.class), null, activity, false);
        resume(activity);
        return activity;
    }

    static void resume(Activity activity) throws Throwable {
        // Both the Instrumentation entry and onResume itself are called, in that order, so hooks
        // on either of them run.
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), activity);
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), activity);
    }

    static boolean barHidden(Activity activity) {
        // Hidden means only that FLAG_FULLSCREEN is set in the window attributes; other flags are
        // not looked at.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    static int barHeight(Activity activity) throws Throwable {
        // getStatusBarHeight is static, so the receiver is null; the boxed Integer result is
        // unboxed here.
        return (Integer) XposedFramework.call(StatusBarUtil.class.getMethod("getStatusBarHeight", android.content.Context.class), null, activity);
    }
}
