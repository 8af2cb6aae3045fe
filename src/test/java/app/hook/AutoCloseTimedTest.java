/*
 * Enables timed close, saves one minute through the sheet and then advances the main looper. At 59
 * s the host is untouched; at 60 s the activity is finishing and the process has been killed.
 */
package app.hook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import start.Host;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoCloseTimedTest {
    @Test
    public void timedCloseAtOneMinuteFinishesTheHostAndEndsTheProcessOnceTheMinuteHasPassed() throws Throwable {
        Host.load();
        Activity host = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), host);
        AppConfig.openSettings(host);
        ViewGroup row = SheetViews.row(SheetViews.latestDialog(), "定时关闭");
        // Child 1 is the switch that enables the timer; the following click on the row opens the
        // sheet for the minutes.
        row.getChildAt(1).performClick();
        row.performClick();
        View sheet = SheetViews.latestDialog();
        SheetViews.find(sheet, EditText.class).setText("1");
        SheetViews.withText(sheet, "保存时间").performClick();

        // The timer runs on main-looper time, so idleFor advances it without real waiting; 59 s
        // leaves one second before the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(host.isFinishing());
        // The last second reaches the full minute, and finishing and the process kill are both
        // expected at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(host.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
