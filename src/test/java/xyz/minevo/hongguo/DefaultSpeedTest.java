/*
 * Checks the panel's default-speed sheet against a playing feed video. Choosing 1.5x sets the
 * controller's percent and the player's speed at once, and a newly constructed player starts at
 * 1.5x. With long-press priority on, a long press plays at 2x and hides the title layer, and
 * release returns to 1.5x with the layers restored; with it off, the long press stays at 1.5x.
 * With the feature switched off nothing is forced, and after a release the host's 1.0x stays.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.feed.FeedVideoHolder;
import com.dragon.read.component.shortvideo.impl.feed.ShortVideoPlayerView;
import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.hook.AppConfig;
import hostcall.Hooked;
import start.Host;

/** Issue 11: the default speed sheet, and long-press priority. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSpeedTest {
    private Activity activity;
    private FeedVideoHolder holder;

    // One feed video, playing, on the host's main page.
    private void video() throws Throwable {
        Host.load();
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        holder = new FeedVideoHolder(activity, new SaasVideoData("s1", "v1", ""));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(holder.itemView);
        // onResume is called again through the framework so hooks on it run; setup's own resume
        // came before it.
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), activity);
        HostUi.idle(200);
        play(holder.player);
    }

    private static void play(ShortVideoPlayerView player) {
        Hooked.call(ShortVideoPlayerView.class, "resume", player);
        HostUi.idle(2000);
    }

    // The panel's "默认倍速" sheet: picks the speed, then sets "长按手势优先".
    private void speedSheet(String speed, boolean priority) {
        AppConfig.openSettings(activity);
        Dialog panel = ShadowDialog.getLatestDialog();
        HostUi.tap(panel, "默认倍速");
        HostUi.turn(ShadowDialog.getLatestDialog(), "长按手势优先", priority);
        HostUi.tap(ShadowDialog.getLatestDialog(), speed);
        HostUi.idle(2500);
        panel.dismiss();
    }

    private ShortVideoPlayerView nextVideo() throws Throwable {
        // The player is built through XposedFramework.construct so constructor hooks apply; it is
        // vid v2 in the same series s1.
        ShortVideoPlayerView next = (ShortVideoPlayerView) XposedFramework.construct(
                ShortVideoPlayerView.class.getConstructor(Context.class, SaasVideoData.class), activity, new SaasVideoData("s1", "v2", ""));
        HostUi.idle(0);
        return next;
    }

    @Test
    public void choosing15xCommitsItOnTheControllerAndTheNextVideoStartsAt15x() throws Throwable {
        video();
        speedSheet("1.5x", false);
        // 150 is the controller's percent form of 1.5x.
        assertEquals(150, holder.speed.percent);
        assertEquals(1.5f, holder.player.playSpeed, 0f);
        assertEquals("默认倍速已设为 1.5x", ShadowToast.getTextOfLatestToast());
        assertEquals(1.5f, nextVideo().playSpeed, 0f);
    }

    @Test
    public void withLongPressPriorityReleaseBringsBack15xAndTheLayersOffTheModuleHoldsIt() throws Throwable {
        video();
        speedSheet("1.5x", true);
        holder.speed.longPress();
        // The long press hides the title layer while it is held.
        assertEquals(View.INVISIBLE, holder.player.titleLayer.getVisibility());
        // Play state 1 is reported while the press is held; after 2000 ms the held speed is still
        // 2.0x.
        Hooked.call(ShortVideoPlayerView.class, "onPlayStateChanged", holder.player, 1);
        HostUi.idle(2000);
        assertEquals(2.0f, holder.player.playSpeed, 0f);
        holder.speed.releaseLongPress();
        HostUi.idle(1000);
        // Release brings back the chosen 1.5x rather than 1.0x, and the layers hidden by the long
        // press come back fully visible.
        assertEquals(1.5f, holder.player.playSpeed, 0f);
        assertEquals(View.VISIBLE, holder.player.titleLayer.getVisibility());
        assertEquals(1f, holder.player.controlLayer.getAlpha(), 0f);

        speedSheet("1.5x", false);
        holder.speed.longPress();
        Hooked.call(ShortVideoPlayerView.class, "onPlayStateChanged", holder.player, 1);
        HostUi.idle(2000);
        // With priority off, the same long press and state change leave the speed at 1.5x.
        assertEquals(1.5f, holder.player.playSpeed, 0f);
    }

    @Test
    public void switchedOffNothingIsForcedAndWithoutPriorityTheReleaseIsLeftToTheHost() throws Throwable {
        video();
        // The panel switch is set by its label from the activity, not through the sheet.
        HostUi.turn(activity, "默认倍速", false);
        assertEquals(1.0f, nextVideo().playSpeed, 0f);
        // The controller stays at 100 percent and a new player starts at 1.0x.
        assertEquals(100, holder.speed.percent);
        speedSheet("1.5x", false);
        holder.speed.longPress();
        holder.speed.releaseLongPress();
        HostUi.idle(2000);
        // After release the speed is 1.0x and the title layer stays INVISIBLE; the module restores
        // neither.
        assertEquals(1.0f, holder.player.playSpeed, 0f);
        assertEquals(View.INVISIBLE, holder.player.titleLayer.getVisibility());
    }
}
