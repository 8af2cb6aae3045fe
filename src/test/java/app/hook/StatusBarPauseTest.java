/*
 * Drives a series screen through pause and play with both "沉浸状态栏" and "暂停时显示状态栏" clicked on, and
 * checks that FLAG_FULLSCREEN goes off on pause and back on when play resumes. The switches are
 * set on a first screen, the sheet is dismissed, and the checks run on a second screen opened
 * afterwards. A dialog attached over that screen must then produce a covered line in the log.
 */
package app.hook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder;
import com.ss.ttvideoengine.TTVideoEngine;

import hostcall.Hooked;
import io.github.libxposed.api.XposedFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class StatusBarPauseTest {
    @Test
    public void withShowOnPauseAPauseShowsTheBarAndPlayHidesIt() throws Throwable {
        Host.load();
        ShortSeriesActivity first = StatusStart.open(ShortSeriesActivity.class);
        AppConfig.openSettings(first);
        // Child 1 of each row is its toggle; the sheet is fetched again for each row.
        SheetViews.row(SheetViews.latestDialog(), "沉浸状态栏").getChildAt(1).performClick();
        SheetViews.row(SheetViews.latestDialog(), "暂停时显示状态栏").getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        ShortSeriesActivity series = StatusStart.open(ShortSeriesActivity.class);
        // With immersion on, the newly opened screen starts with the status bar hidden.
        assertTrue(StatusStart.barHidden(series));
        // State 2 is paused; with show-on-pause on, the bar comes back.
        state(series, "pause", 2);
        assertFalse(StatusStart.barHidden(series));
        state(series, "play", 1);
        assertTrue(StatusStart.barHidden(series));

        // A dialog over the series page: once its window is attached, the page counts as covered.
        Dialog dialog = new Dialog(series);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // show() alone is not relied on here: onAttachedToWindow is called through the framework
        // so that hooks on it run, and the idle after it lets posted work finish before the log is
        // read.
        XposedFramework.call(Dialog.class.getMethod("onAttachedToWindow"), dialog);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected line is "activity-covered | " followed by the activity's full class name,
        // logged under tag ZongHe.
        assertTrue(ShadowLog.getLogsForTag("ZongHe").stream().anyMatch(l -> l.msg.equals("activity-covered | " + ShortSeriesActivity.class.getName())));
    }

    // The engine pauses or plays and tells its holder the state (1 playing, 2 paused); the host's
    // calls go through the framework.
    private static void state(ShortSeriesActivity series, String call, int state) {
        // The engine's method runs first, then the holder is told the new state; idling afterwards
        // lets work posted by hooks run before the caller reads the window flags.
        Hooked.call(TTVideoEngine.class, call, series.engine);
        Hooked.call(SingleVideoHolder.class, "onPlaybackStateChanged", series.holder, series.engine, state);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
