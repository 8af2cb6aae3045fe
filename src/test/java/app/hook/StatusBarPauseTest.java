package app.hook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;
import com.dragon.read.component.shortvideo.impl.ShortSeriesHolder;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class StatusBarPauseTest {
    @Test
    public void withShowOnPauseAPauseShowsTheBarAndPlayHidesIt() throws Throwable {
        Host.load();
        ShortSeriesActivity first = StatusStart.open(ShortSeriesActivity.class);
        AppConfig.openSettings(first);
        SheetViews.row(SheetViews.latestDialog(), "沉浸状态栏").getChildAt(1).performClick();
        SheetViews.row(SheetViews.latestDialog(), "暂停时显示状态栏").getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        ShortSeriesActivity series = StatusStart.open(ShortSeriesActivity.class);
        ShortSeriesHolder holder = series.holder;
        // The holder bound to its player, as the startup pause's player hook records it.
        MuteGuard.sessions.put(holder.player, new MemberCacheEntry(new WeakReference<>(holder), null, ShortSeriesHolder.class.getField("player")));
        assertTrue(StatusStart.barHidden(series));
        holder.player.pause();
        state(holder, 2);
        assertFalse(StatusStart.barHidden(series));
        holder.player.play();
        state(holder, 1);
        assertTrue(StatusStart.barHidden(series));
    }

    // The holder's playback state as the player's state hook reports it (1 playing, 2 paused).
    private static void state(ShortSeriesHolder holder, int state) {
        AppConfig.markPauseState(holder, state == 2, "ShortSeriesHolder#state=" + state, true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
