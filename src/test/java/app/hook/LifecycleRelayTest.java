/*
 * Calls the host activity's onStart, onPause and onConfigurationChanged through the framework so
 * the module's hooks run. It then checks the log tag for the resume and window-change records, and
 * AppLogger's event counts for the pause.
 */
package app.hook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;

import app.ui.AppLogger;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class LifecycleRelayTest {
    /**
     * Matches by prefix because a record carries more fields after the event and class name.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZongHe")) {
            if (item.msg.startsWith(event)) return true;
        }
        return false;
    }

    // A host activity's start leads to the relay's resume, its pause to the pause record and a
    // configuration change to the window-change record; the log shows each.
    @Test
    public void hostActivityResumeAndPauseReachTheRelay() throws Throwable {
        Host.load();
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().windowFocusChanged(true).get();
        // Called through the framework rather than the activity controller so that the hook on
        // onStart fires.
        XposedFramework.call(Activity.class.getDeclaredMethod("onStart"), activity);
        // 1300 ms of main-looper time passes before the check, so anything the relay posts after
        // onStart has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(logged("activity-resume | " + MainFragmentActivity.class.getName()));

        XposedFramework.call(Activity.class.getDeclaredMethod("onPause"), activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The pause is checked through eventCounts, not through the log text.
        assertTrue(AppLogger.eventCounts.containsKey("activity-onPause"));

        // The configuration passed is a copy of the current one, so the window-change record
        // appears even with no value changed.
        XposedFramework.call(Activity.class.getDeclaredMethod("onConfigurationChanged", Configuration.class), activity, new Configuration(activity.getResources().getConfiguration()));
        assertTrue(logged("configuration | window-change"));
    }
}
