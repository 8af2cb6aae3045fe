/*
 * Exercises auto fullscreen on a series page once it is enabled in settings. Landscape held for
 * 300 ms, or held with system auto-rotate off, opens nothing. A 700 ms landscape hold with
 * auto-rotate on starts the landscape page carrying the pending token. That page becomes the
 * target, and turning back upright finishes it.
 */
package app.hook;

import static app.hook.SeriesStart.hold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;
import com.dragon.read.component.shortvideo.impl.fullscreen.ShortSeriesLandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoFullscreenTest {
    @Test
    public void landscapeHeldOpensTheLandscapePageWithTheTokenAndPortraitClosesIt() throws Throwable {
        ShortSeriesActivity series = SeriesStart.start();
        AppConfig.openSettings(series);
        SheetViews.row(SheetViews.latestDialog(), "横屏自动全屏").getChildAt(1).performClick();
        // Dismisses the settings sheet so it is not open over the page during the holds.
        ShadowDialog.getLatestDialog().dismiss();
        // Held 300 ms, then back upright: nothing opens.
        hold(270, 300);
        hold(0, 700);
        // Together with the 700 ms hold below, this shows that 300 ms in landscape is too short to
        // trigger.
        assertNull(shadowOf(series).getNextStartedActivity());
        // Auto-rotate off: nothing opens.
        Settings.System.putInt(series.getContentResolver(), "accelerometer_rotation", 0);
        hold(270, 700);
        hold(0, 700);
        // Auto-rotate at 0 blocks the launch even for a hold long enough to trigger.
        assertNull(shadowOf(series).getNextStartedActivity());

        Settings.System.putInt(series.getContentResolver(), "accelerometer_rotation", 1);
        // With auto-rotate back at 1, 700 ms in landscape starts the page.
        hold(270, 700);
        Intent started = shadowOf(series).getNextStartedActivity();
        assertEquals(ShortSeriesLandActivity.class.getName(), started.getComponent().getClassName());
        // The extra equals pendingToken, which ties the started page to this request.
        assertEquals(AutoFullscreenManager.pendingToken, started.getStringExtra(AutoFullscreenManager.TOKEN_EXTRA));
        // Window focus is given so the page reaches the point where the manager records it as the
        // target.
        Activity land = Robolectric.buildActivity(ShortSeriesLandActivity.class, started).setup().windowFocusChanged(true).get();
        assertEquals(land, AutoFullscreenManager.targetActivity.get());
        // Upright again, the manager finishes the page it opened.
        hold(0, 700);
        assertTrue(land.isFinishing());
    }
}
