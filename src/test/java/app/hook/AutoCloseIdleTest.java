/*
 * Turns on the idle auto close through the settings sheet with a one-minute limit. It then sends
 * taps through the hooked dispatchTouchEvent every 30 s for two minutes. Each tap must restart the
 * countdown: 59 s after the last tap the host is still running, and at 60 s the activity finishes
 * and the process is killed.
 */
package app.hook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AutoCloseIdleTest {
    @Test
    public void idleCloseAtOneMinuteWaitsWhileTouchesComeEvery30sAndFiresAMinuteAfterTheLast() throws Throwable {
        Host.load();
        Activity host = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The resume goes through the framework so the module's hooks see the host activity before
        // settings open.
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), host);
        AppConfig.openSettings(host);
        ViewGroup row = SheetViews.row(SheetViews.latestDialog(), "无触控自动关闭");
        // Child 1 is the row's switch that enables the feature; the later click on the row itself
        // opens the minutes sheet.
        row.getChildAt(1).performClick();
        row.performClick();
        View sheet = SheetViews.latestDialog();
        SheetViews.find(sheet, EditText.class).setText("1");
        SheetViews.withText(sheet, "保存时间").performClick();

        Method touch = Activity.class.getMethod("dispatchTouchEvent", MotionEvent.class);
        // Four taps 30 s apart make 120 s in all, twice the limit, so a close during the loop
        // would mean taps did not reset the timer.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            long down = SystemClock.uptimeMillis();
            // Down and up share one downTime, with up 50 ms later, so the pair forms a single tap.
            XposedFramework.call(touch, host, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            XposedFramework.call(touch, host, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // 59 s after the last tap is one second short of the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(host.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(host.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
