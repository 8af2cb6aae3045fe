/*
 * Reproduces a pre-played feed video. The previous container still holds a TextureView while v2
 * plays in the current container. The test checks that, with the switch on, the engine's render
 * start removes that leftover surface and keeps the holder's own renderer. Engine, holder, manager
 * containers and player are wired in a fixed order before startFastPlay and onRenderStart are
 * invoked through the framework. The main looper is idled after those steps so posted work has run
 * before each assert.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.api.NsShortVideoApi;
import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.feed.VideoFeedFastPlayManager;
import com.dragon.read.component.shortvideo.impl.player.VideoEnginePlayer;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder;
import com.dragon.read.pages.main.MainFragmentActivity;
import com.ss.ttvideoengine.TTVideoEngine;

import hostcall.Hooked;
import io.github.libxposed.api.XposedFramework;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PagePreplayTest {
    // The feed pre-plays video v2 on a player in the current container; the previous container
    // still holds a video surface. Once v2's engine reports its first frames, that residue goes;
    // the player's own renderer stays.
    @Test
    public void firstFramesOfThePreplayedVideoClearTheResidueOfTheLastOne() throws Throwable {
        Host.load();
        // Setup runs onCreate through Robolectric only, so onCreate is called once more through
        // the framework, with a null bundle, to let the module's hook on it see this activity.
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().windowFocusChanged(true).get();
        XposedFramework.call(Activity.class.getDeclaredMethod("onCreate", Bundle.class), activity, (Object) null);
        FrameLayout root = new FrameLayout(activity);
        FrameLayout previous = new FrameLayout(activity);
        // This TextureView is the residue; the test's whole check is that previous goes from one
        // child to none.
        previous.addView(new TextureView(activity));
        // The current container is the feed holder of v2; the host's engine takes the holder as
        // its listener (through the framework), and the module records that binding itself.
        TTVideoEngine engine = new TTVideoEngine("v2");
        SingleVideoHolder holder = new SingleVideoHolder(activity, engine, new SaasVideoData("s1", "v2", ""));
        FrameLayout current = (FrameLayout) holder.itemView;
        View renderer = holder.getSurfaceHolder().getView();
        root.addView(previous, new FrameLayout.LayoutParams(-1, -1));
        root.addView(current, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        // The listener is set through a hooked call, so the module can record that this engine
        // belongs to this holder.
        Hooked.call(TTVideoEngine.class, "setVideoEngineListener", engine, holder);
        VideoFeedFastPlayManager manager = NsShortVideoApi.IMPL.getVideoFeedFastPlayManager();
        // The manager only keeps WeakReferences; the locals previous and current keep both
        // containers reachable for the whole test.
        manager.previousContainer = new WeakReference<>(previous);
        manager.currentContainer = new WeakReference<>(current);
        VideoEnginePlayer player = new VideoEnginePlayer(engine, new SaasVideoData("s1", "v2", ""), current, renderer);
        shadowOf(Looper.getMainLooper()).idle();
        XposedFramework.call(VideoFeedFastPlayManager.class.getMethod("startFastPlay", VideoEnginePlayer.class), manager, player);
        // play and a playback time of 40 put the engine into a playing state with time elapsed
        // before render start is reported.
        engine.play();
        engine.playbackTime = 40;
        XposedFramework.call(VideoEnginePlayer.class.getMethod("onRenderStart", TTVideoEngine.class), player, engine);
        shadowOf(Looper.getMainLooper()).idle();
        // With the switch off, render start leaves the previous container untouched, so the later
        // zero is caused by the switch.
        assertEquals(1, previous.getChildCount());

        Panel.set(activity, "首帧预播残留保护", true);
        XposedFramework.call(VideoEnginePlayer.class.getMethod("onRenderStart", TTVideoEngine.class), player, engine);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, previous.getChildCount());
        // assertSame rather than a child count: the exact renderer view must still be the current
        // container's first child.
        assertSame(renderer, current.getChildAt(0));
    }
}
