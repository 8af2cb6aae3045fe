/*
 * Checks that a double tap opens the comment dialog. In the feed it is taken on
 * VideoGestureListener.onDoubleTap, and the like, the single-tap pause and the long-press speed-up
 * that follow are held back for set windows. In the landscape player the taps go through the
 * activity's touch dispatch; with "全屏双击评论" on they open a browse-only list instead of reaching the
 * host's own double tap. The timing windows live in static AppConfig fields, which are reset
 * before each test.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.comment.VideoCommentDialog;
import com.dragon.read.component.shortvideo.impl.feed.DiggView;
import com.dragon.read.component.shortvideo.impl.feed.FeedVideoHolder;
import com.dragon.read.component.shortvideo.impl.feed.VideoGestureListener;
import com.dragon.read.component.shortvideo.impl.fullscreen.ShortSeriesLandActivity;
import com.dragon.read.component.shortvideo.impl.fullscreen.i;
import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.hook.AppConfig;
import hostcall.Hooked;
import start.Host;

/** Issue 10: double tap opens comments, in the feed and in the fullscreen player. */
@RunWith(RobolectricTestRunner.class)
public class DoubleTapCommentTest {
    /**
     * A single ACTION_DOWN event, built once and reused as the tap for every listener call.
     */
    private final MotionEvent tap = HostUi.touch(MotionEvent.ACTION_DOWN, 0, 0, 100, 100);
    private FeedVideoHolder holder;

    // One feed video on the host's main page, "双击评论" switched on in the panel.
    private void feed() throws Throwable {
        Host.load();
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        holder = new FeedVideoHolder(activity, new SaasVideoData("s1", "v1", ""));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(holder.itemView);
        HostUi.idle(200);
        // onResume runs through the framework after the holder's view has been added and idled;
        // only then is "双击评论" switched on.
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), activity);
        HostUi.turn(activity, "双击评论", true);
    }

    // Robolectric starts each test's clock anew: an earlier test's double-tap times would lie ahead
    // (waiting can't pass them: each test's taps come at the same clock times).
    @Before
    public void clock() {
        // Zero puts each window back before this test's clock begins.
        AppConfig.lastDoubleTapTime = 0L;
        AppConfig.likeBlockUntil = 0L;
        AppConfig.singleTapPauseBlockUntil = 0L;
    }

    private Object doubleTap() {
        // Returns whatever the hooked onDoubleTap returns, so the tests can assert on it.
        return Hooked.call(VideoGestureListener.class, "onDoubleTap", holder.gestures, tap);
    }

    @Test
    public void feedDoubleTapOpensTheVideosCommentsWithoutLikePauseOrSpeedUp() throws Throwable {
        feed();
        assertEquals(Boolean.TRUE, doubleTap());
        VideoCommentDialog dialog = (VideoCommentDialog) ShadowDialog.getLatestDialog();
        assertEquals("v1", dialog.videoData.vid);
        assertTrue(dialog.isShowing() && AppConfig.commentPanelOpen);
        // While the panel is open the double tap likes nothing, the following single tap does not
        // pause, and the long press leaves the speed at 1.0x.
        assertFalse(holder.digg.liked);
        Hooked.call(VideoGestureListener.class, "onSingleTapConfirmed", holder.gestures, tap);
        assertFalse(holder.player.paused);
        Hooked.call(VideoGestureListener.class, "onLongPress", holder.gestures, tap);
        assertEquals(1.0f, holder.player.playSpeed, 0f);
        // Dismiss runs through the framework so hooks on it run; afterwards commentPanelOpen is
        // false.
        Hooked.call(Dialog.class, "dismiss", dialog);
        assertFalse(AppConfig.commentPanelOpen);
    }

    @Test
    public void likesWait1500MsTheLongPress800MsAndARepeatWithin350MsOpensNothing() throws Throwable {
        feed();
        doubleTap();
        Dialog first = ShadowDialog.getLatestDialog();
        Hooked.call(Dialog.class, "dismiss", first);
        // The repeat still returns TRUE but opens no new dialog: the latest is still the first
        // one.
        assertEquals(Boolean.TRUE, doubleTap());
        assertSame(first, ShadowDialog.getLatestDialog());
        // Three like paths, all tried right after the double tap, leave the video unliked.
        Hooked.call(FeedVideoHolder.class, "like", holder);
        Hooked.call(DiggView.class, "like", holder.digg);
        Hooked.call(DiggView.class, "digg", holder.digg);
        assertFalse(holder.digg.liked);
        // At 900 ms the 800 ms long-press block is over, so the long press gives 2.0x; at 1600 ms,
        // past 1500 ms, the like goes through and the digg view plays once.
        HostUi.idle(900);
        Hooked.call(VideoGestureListener.class, "onLongPress", holder.gestures, tap);
        assertEquals(2.0f, holder.player.playSpeed, 0f);
        HostUi.idle(700);
        Hooked.call(FeedVideoHolder.class, "like", holder);
        assertTrue(holder.digg.liked);
        assertEquals(1, holder.digg.plays);
    }

    @Test
    public void fullscreenDoubleTapOpensTheCommentsBrowseOnlyAndOffLeavesTheHostsOwn() throws Throwable {
        Host.load();
        ShortSeriesLandActivity land = Robolectric.buildActivity(ShortSeriesLandActivity.class).setup().windowFocusChanged(true).get();
        // Binds vid v2 of series s2 to land.player through i.onBind, then idles so posted work
        // runs before the resume.
        Hooked.call(i.class, "onBind", land.player, new SaasVideoData("s2", "v2", ""), 0);
        HostUi.idle(0);
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), land);
        HostUi.turn(land, "双击评论", true);
        HostUi.turn(land, "全屏双击评论", false);
        // With the fullscreen switch off, the double tap reaches the host's own handler, counted
        // once.
        doubleTap(land, 0);
        assertEquals(1, land.hostDoubleTaps);
        HostUi.turn(land, "全屏双击评论", true);
        // The second pair starts at 1000 ms, so its times come after the first pair's, which end
        // at 200.
        doubleTap(land, 1000);
        HostUi.idle(0);
        VideoCommentDialog dialog = (VideoCommentDialog) ShadowDialog.getLatestDialog();
        assertEquals("v2", dialog.videoData.vid);
        assertTrue(dialog.isShowing());
        // editorOpened stays false, so the list opens for reading only; the host's count is still
        // 1, so its handler did not run again.
        assertFalse(dialog.list.editorOpened);
        assertEquals(1, land.hostDoubleTaps);
        Hooked.call(Dialog.class, "dismiss", dialog);
    }

    // Two taps 100 ms apart at the same point, from t ms on, through the activity's touch dispatch.
    private static void doubleTap(Activity activity, long t) {
        // Each row is an action and two time offsets added to t: down at 0 ending at 50, then down
        // at 150 ending at 200, all at point 150, 300.
        int[][] taps = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_UP, 0, 50}, {MotionEvent.ACTION_DOWN, 150, 150}, {MotionEvent.ACTION_UP, 150, 200}};
        for (int[] e : taps) {
            Hooked.call(Activity.class, "dispatchTouchEvent", activity, HostUi.touch(e[0], t + e[1], t + e[2], 150, 300));
        }
    }
}
