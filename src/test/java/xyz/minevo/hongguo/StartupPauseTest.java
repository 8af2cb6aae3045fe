/*
 * Checks the module's startup pause inside a Robolectric copy of the host's main process. Setup
 * starts the process and replays onStart and onResume through XposedFramework.call. It turns 启动暂停
 * on through HostUi and settles a SingleVideoHolder for engine "v1" as a page of a ViewPager2. The
 * holder is also registered as the engine's listener. Each test then holds the first video by
 * gaining window focus and drawing a frame. After that, play calls, taps, series launches, history
 * writes and playback-state callbacks all go through the framework. The results are read from the
 * engine's mute and playback state, the record list or a view's visibility.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.dragon.read.component.shortvideo.api.model.ShortSeriesLaunchArgs;
import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.NsShortVideoImpl;
import com.dragon.read.component.shortvideo.impl.rightview.RightActionViews;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder;
import com.dragon.read.component.shortvideo.impl.videorecod.RecordDataManager;
import com.dragon.read.pages.main.MainFragmentActivity;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import start.HostApp;

// Issue 12: startup pause with temporary mute, no recent-history write, controls back on pause.
@RunWith(RobolectricTestRunner.class)
public class StartupPauseTest {
    private ActivityController<MainFragmentActivity> controller;
    private Activity activity;
    private TTVideoEngine engine;
    private SingleVideoHolder holder;
    private Method play;

    @Before
    public void start() throws Throwable {
        // The host's main process; the user turns startup pause on in the panel.
        ShadowApplication.setProcessName(HostApp.PACKAGE);
        // The process name is set first, so the start that follows runs as the main process.
        HostProcess.start();
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        activity = controller.get();
        // These run again through the framework, after setup(), so the hooks on the two lifecycle
        // methods fire.
        XposedFramework.call(Activity.class.getDeclaredMethod("onStart"), activity);
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), activity);
        HostUi.turn(activity, "启动暂停", true);
        engine = new TTVideoEngine("v1");
        holder = new SingleVideoHolder(activity, engine, new SaasVideoData("s1", "v1", ""));
        // The feed pager lays out the holder's page and its scroll settles.
        ViewPager2 feed = new ViewPager2(activity);
        // -1 for both width and height is MATCH_PARENT.
        content().addView(feed, new ViewGroup.LayoutParams(-1, -1));
        feed.recyclerView.layoutItem(holder.itemView);
        idle();
        // Registered through the framework, so the module sees the holder become the engine's
        // listener. The holder then receives playback-state changes in playbackState().
        XposedFramework.call(TTVideoEngine.class.getMethod("setVideoEngineListener", VideoEngineListener.class), engine, holder);
        // Looked up once and shared by the tests.
        play = TTVideoEngine.class.getMethod("play");
    }

    @Test
    public void firstVideoIsHeldMutedUntilAValidTapReleasesIt() throws Throwable {
        holdFirstVideo();
        // While the video is held, play leaves the engine at state 0 and turns mute on.
        XposedFramework.call(play, engine);
        assertEquals(0, engine.getPlaybackState());
        assertTrue(engine.isMute());
        // 50 ms is below the long-press timeout, so this counts as a tap. It unmutes the video,
        // and the next play reaches state 1.
        tap(50);
        assertFalse(engine.isMute());
        XposedFramework.call(play, engine);
        assertEquals(1, engine.getPlaybackState());
    }

    @Test
    public void longPressOrAutomaticSeriesEnterKeepsThePauseAUserLaunchEndsIt() throws Throwable {
        holdFirstVideo();
        // One hundred ms past the long-press timeout makes this a long press, which does not
        // release the hold.
        tap(ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue(engine.isMute());
        NsShortVideoImpl service = new NsShortVideoImpl();
        Method open = NsShortVideoImpl.class.getMethod("openShortSeriesActivity", ShortSeriesLaunchArgs.class);
        ShortSeriesLaunchArgs.PageRecorder recorder = new ShortSeriesLaunchArgs.PageRecorder(Collections.<String, Object>singletonMap("enter_from", "feed"));
        // The same recorder is used both times, with enter_from "feed". With the third argument
        // true the pause is kept; with false it ends.
        XposedFramework.call(open, service, new ShortSeriesLaunchArgs(activity, "s2", true, recorder));
        assertTrue(engine.isMute());
        XposedFramework.call(open, service, new ShortSeriesLaunchArgs(activity, "s2", false, recorder));
        assertFalse(engine.isMute());
        // Both calls reached the host's method, so the module never blocks the open itself.
        assertEquals(2, service.opened);
    }

    @Test
    public void heldVideoIsWrittenToRecentHistoryOnlyWithTheSwitchOff() throws Throwable {
        RecordDataManager manager = new RecordDataManager();
        SaasVideoData video = new SaasVideoData("s1", "v1", "");
        // Nested lambdas: the provider returns a one-method object whose method returns the video.
        RecordDataManager.Provider provider = () -> () -> video;
        Method onPlay = RecordDataManager.class.getMethod("insertVideoRecordOnPlay", RecordDataManager.Provider.class, boolean.class, boolean.class);
        HostUi.turn(activity, "启动暂停不写入最近观看", true);
        // Both calls use the same arguments; only the switch differs. With the switch on, nothing
        // is recorded.
        XposedFramework.call(onPlay, manager, provider, true, false);
        assertTrue(manager.records.isEmpty());
        HostUi.turn(activity, "启动暂停不写入最近观看", false);
        XposedFramework.call(onPlay, manager, provider, true, false);
        // With the switch off, the host's list holds exactly the one video.
        assertEquals(Collections.singletonList(video), manager.records);
    }

    @Test
    public void pauseShowsTheHiddenControlsAndPlayHidesThemAgain() throws Throwable {
        HostUi.turn(activity, "隐藏播放器控件", true);
        HostUi.turn(activity, "隐藏收藏", true);
        View collect = new RightActionViews.CollectView(activity);
        ((ViewGroup) holder.itemView).addView(collect, new ViewGroup.LayoutParams(100, 100));
        // The host binds the collect button on the settled page (the module hides it).
        XposedFramework.call(RightActionViews.CollectView.class.getDeclaredMethod("bindData", Object.class), collect, holder);
        // Binding through the framework hides the button, because 隐藏收藏 is on.
        assertEquals(View.GONE, collect.getVisibility());
        // Pause (2) shows the hidden button, and play (1) hides it again.
        assertEquals(View.VISIBLE, playbackState(2, collect));
        assertEquals(View.GONE, playbackState(1, collect));
        // With control hiding off the button is back and pause and play leave it.
        HostUi.turn(activity, "隐藏播放器控件", false);
        // Turning control hiding off shows the button at once, and later state changes leave it
        // visible.
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(View.VISIBLE, playbackState(2, collect));
        assertEquals(View.VISIBLE, playbackState(1, collect));
    }

    // The holder hears its engine pause (2) or play (1); the view's visibility afterwards.
    private int playbackState(int state, View view) throws Throwable {
        // Goes through the framework, then idles so that any visibility change the module posts
        // has run before it is read.
        XposedFramework.call(SingleVideoHolder.class.getMethod("onPlaybackStateChanged", TTVideoEngine.class, int.class), holder, engine, state);
        idle();
        return view.getVisibility();
    }

    // The window gains focus and the host draws its next frame: the video on screen is held.
    private void holdFirstVideo() {
        // Focus goes false, then true, so the last call is a real gain even if the window already
        // had focus. The pre-draw dispatch stands in for the host's next frame.
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        idle();
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
    }

    // A single tap of the given length in the middle of the video.
    private void tap(long duration) throws Throwable {
        int[] at = new int[2];
        holder.itemView.getLocationOnScreen(at);
        // The centre of the item: its on-screen position plus half its width and height.
        float x = at[0] + holder.itemView.getWidth() / 2f;
        float y = at[1] + holder.itemView.getHeight() / 2f;
        // Both events share one down time, and the up event's time is down plus duration. The
        // gesture's length therefore lives in the timestamps, and the clock never moves.
        long down = SystemClock.uptimeMillis();
        // Sent through Activity.dispatchTouchEvent via the framework, so hooks at the activity
        // level see both events.
        Method touch = Activity.class.getMethod("dispatchTouchEvent", MotionEvent.class);
        XposedFramework.call(touch, activity, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        XposedFramework.call(touch, activity, MotionEvent.obtain(down, down + duration, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private static void idle() {
        // Runs only tasks that are already due. Unlike UiSteps.idle, it does not advance the
        // clock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
