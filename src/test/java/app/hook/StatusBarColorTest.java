/*
 * Turns on three status-bar switches from the panel, then plays and pauses a feed video so the
 * module sees a paused feed. It then opens the settings screen, which is on the keep list, and
 * checks the icon style for each status-bar colour the host sets. Khaki and light grey must give
 * the light-status-bar bit, and navy must give none. paint invokes setStatusBarColor through the
 * framework and reads the appearance bits back.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;

import com.dragon.read.component.biz.impl.mine.settings.SettingsActivity;
import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder;
import com.dragon.read.pages.main.MainFragmentActivity;
import com.ss.ttvideoengine.TTVideoEngine;

import hostcall.Hooked;
import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class StatusBarColorTest {
    @Test
    public void aKeptScreenOpenedAfterAPausedFeedVideoGetsDarkIconsOnALightBar() throws Throwable {
        Host.load();
        MainFragmentActivity main = StatusStart.open(MainFragmentActivity.class);
        AppConfig.openSettings(main);
        for (String title : new String[]{"沉浸状态栏", "启用界面例外", "暂停时显示状态栏"}) {
            // Child 1 of each row is its switch; one click per title turns each on, given that all
            // three start off.
            SheetViews.row(SheetViews.latestDialog(), title).getChildAt(1).performClick();
        }
        ShadowDialog.getLatestDialog().dismiss();
        // A feed video plays and pauses; its engine tells the holder, through the framework.
        TTVideoEngine engine = new TTVideoEngine("v1");
        SingleVideoHolder holder = new SingleVideoHolder(main, engine, new SaasVideoData("s1", "v1", ""));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(holder.itemView, new ViewGroup.LayoutParams(-1, -1));
        Hooked.call(TTVideoEngine.class, "setVideoEngineListener", engine, holder);
        Hooked.call(TTVideoEngine.class, "play", engine);
        // Each engine call is followed by the holder's state callback, first 1 after play and then
        // 2 after pause, in the order the host would deliver them.
        Hooked.call(SingleVideoHolder.class, "onPlaybackStateChanged", holder, engine, 1);
        Hooked.call(TTVideoEngine.class, "pause", engine);
        Hooked.call(SingleVideoHolder.class, "onPlaybackStateChanged", holder, engine, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // The kept settings screen opens; the host paints its bar khaki, navy, then light grey.
        SettingsActivity settings = StatusStart.open(SettingsActivity.class);
        // 500 ms of idle lets the newly opened screen settle before the first paint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Window window = settings.getWindow();
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, paint(window, 0xFFF0E68C));
        assertEquals(0, paint(window, 0xFF281450));
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, paint(window, 0xFFDDDDDD));
    }

    // The host paints its status bar; the light-status-bar bit that the window then has.
    private static int paint(Window window, int color) throws Throwable {
        // setStatusBarColor is looked up on the runtime window class and invoked through the
        // framework so the module's hook runs. Then 200 ms of idle lets its follow-up run, and the
        // mask keeps only the light-status-bar bit, so 0 means no light-bar icons.
        XposedFramework.call(window.getClass().getMethod("setStatusBarColor", int.class), window, color);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return window.getDecorView().getWindowInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
    }
}
