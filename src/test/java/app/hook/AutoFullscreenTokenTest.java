/*
 * Checks that the manager takes only a landscape page it launched itself, and only within 4000 ms.
 * A page built without the token and the token's page built after 4100 ms both leave the target
 * null, and turning upright finishes neither.
 */
package app.hook;

import static app.hook.SeriesStart.hold;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;
import com.dragon.read.component.shortvideo.impl.fullscreen.ShortSeriesLandActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoFullscreenTokenTest {
    @Test
    public void aLandscapePageWithoutTheTokenOrPastFourSecondsIsNotTaken() throws Throwable {
        ShortSeriesActivity series = SeriesStart.start();
        AppConfig.openSettings(series);
        SheetViews.row(SheetViews.latestDialog(), "横屏自动全屏").getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The hold produces the token intent, but the page is built from it only after the window
        // has passed.
        hold(270, 700);
        Intent started = shadowOf(series).getNextStartedActivity();
        // The token's page, but opened after the 4000 ms window, and a page the user opened.
        assertNotNull(started.getStringExtra(AutoFullscreenManager.TOKEN_EXTRA));
        // Built without an intent, so it has no token; it stands for a page the user opened.
        Activity plain = Robolectric.buildActivity(ShortSeriesLandActivity.class).setup().windowFocusChanged(true).get();
        // 4100 ms passes the 4000 ms window by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        Activity late = Robolectric.buildActivity(ShortSeriesLandActivity.class, started).setup().windowFocusChanged(true).get();
        assertNull(AutoFullscreenManager.targetActivity.get());
        hold(0, 700);
        // Neither page was taken, so the upright hold closes nothing.
        assertFalse(plain.isFinishing());
        assertFalse(late.isFinishing());
    }
}
