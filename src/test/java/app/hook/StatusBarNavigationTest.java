/*
 * Checks that the settings sheet's immersion toggle hides the navigation bar and clears its color
 * on the series screen, and that a second click clears the hide flag and puts back the exact color
 * read before.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.Window;

import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class StatusBarNavigationTest {
    @Test
    public void immersionHidesTheNavigationBarAndOffRestoresIt() throws Throwable {
        Host.load();
        ShortSeriesActivity series = StatusStart.open(ShortSeriesActivity.class);
        Window window = series.getWindow();
        int color = window.getNavigationBarColor();
        // The color must be non-zero at the start, so the final check that it comes back cannot
        // pass just because the bar stayed at 0.
        assertNotEquals(0, color);
        AppConfig.openSettings(series);
        // Child 1 of the "沉浸状态栏" row is the toggle; each click flips it, so the second click below
        // turns immersion off.
        View immersion = SheetViews.row(SheetViews.latestDialog(), "沉浸状态栏").getChildAt(1);
        immersion.performClick();
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(0, window.getNavigationBarColor());
        immersion.performClick();
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(color, window.getNavigationBarColor());
    }
}
