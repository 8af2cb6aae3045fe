/*
 * Checks the range of the timed close sheet. Enabling the row starts a 30-minute default countdown
 * shown in its subtitle. The values 0 and 1441 are refused with a field error and leave the
 * countdown unchanged, while 1440 is accepted, shown and saved to prefs.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class AutoCloseMinutesTest {
    @Test
    public void sheetTakesOneTo1440MinutesKeepsTheRowOnOthersAndTheRowShowsTheTimeLeft() throws Throwable {
        Host.load();
        Activity host = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), host);
        AppConfig.openSettings(host);
        ViewGroup row = SheetViews.row(SheetViews.latestDialog(), "定时关闭");
        row.getChildAt(1).performClick();
        // Enabled without saving, the countdown uses 30 minutes; no looper time has passed, so it
        // shows 0 seconds.
        assertEquals("计时中，剩余 30 分 0 秒", SheetViews.subtitle(row));

        row.performClick();
        View sheet = SheetViews.latestDialog();
        EditText minutes = SheetViews.find(sheet, EditText.class);
        // Both values lie just outside the accepted 1 to 1440 range.
        for (String refused : new String[]{"0", "1441"}) {
            minutes.setText(refused);
            SheetViews.withText(sheet, "保存时间").performClick();
            assertNotNull(minutes.getError());
            // The row still shows the earlier countdown, so a refused value neither restarts nor
            // changes the timer.
            assertEquals("计时中，剩余 30 分 0 秒", SheetViews.subtitle(row));
        }
        minutes.setText("1440");
        SheetViews.withText(sheet, "保存时间").performClick();
        // A valid save clears the error left by the last refused value.
        assertNull(minutes.getError());
        assertEquals("计时中，剩余 1440 分 0 秒", SheetViews.subtitle(row));
        // Saved under the key that the settings load reads back.
        assertEquals(1440, AppConfig.prefs.getInt("experimental_timed_close_minutes", 0));
    }
}
