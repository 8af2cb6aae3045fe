/*
 * Builds a view tree shaped like the host's player and checks the full-height switch against it.
 * The tree has a media layout, a seek-bar layer with nested panels and a hidden speed panel, and
 * two children "ibp" and "e2m" with a 48-pixel bottom margin. With the switch on, once the attach
 * methods run through the framework, the media height becomes MATCH_PARENT and both margins become
 * 0. Switched off, height 300 and margins 48 come back. Ids are resolved by name through
 * HostResources, so the shape and ids of the tree are what the module works on.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dragon.read.app.HostResources;
import com.dragon.read.component.shortvideo.impl.shortserieslayer.progressbarlayer.ExpandSeekBarDragFrameLayout;
import com.dragon.read.component.shortvideo.impl.shortserieslayer.speed.VideoGestureDetectLayout;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.RoundFrameLayout;
import com.dragon.read.pages.main.MainFragmentActivity;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;

import io.github.libxposed.api.XposedFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerFullHeightTest {
    /**
     * Gives child a host id by name and attaches it with the given height, then returns it typed
     * so calls can nest. bottomMargin only applies when the parent is a FrameLayout; a
     * LinearLayout parent gets LinearLayout params with no margin. Example: add(seekBar, guide,
     * "ibp", -1, 48) leaves guide with a bottom margin of 48.
     */
    private static <T extends View> T add(ViewGroup parent, T child, String id, int height, int bottomMargin) {
        child.setId(HostResources.id(id));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, height);
        params.bottomMargin = bottomMargin;
        parent.addView(child, parent instanceof FrameLayout ? params : new LinearLayout.LayoutParams(-1, height));
        return child;
    }

    /**
     * The cast relies on the view having margin params, which holds for every view attached by
     * add.
     */
    private static int bottomMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    // The full-height switch stretches the media view and zeroes the bottom margins of the seek-bar
    // layer's match-parent guide (ibp) and gesture layer (e2m) while its speed panel is hidden;
    // switched off, both come back.
    @Test
    public void fullHeightZeroesTheSeekBarLayerMarginsAndGivesThemBack() throws Throwable {
        Host.load();
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        Context host = HostResources.context(activity);
        FrameLayout root = new FrameLayout(host);
        LayerHostMediaLayout media = add(root, new LayerHostMediaLayout(host), "media", 300, 0);
        ExpandSeekBarDragFrameLayout seekBar = add(root, new ExpandSeekBarDragFrameLayout(host), "seek", -1, 0);
        // Two nested adds: an "i3y" frame goes into seekBar, an "hg" frame goes into it, and
        // panels is the inner "hg".
        FrameLayout panels = add(add(seekBar, new FrameLayout(host), "i3y", -1, 0), new FrameLayout(host), "hg", -1, 0);
        FrameLayout speed = add(panels, new FrameLayout(host), "speed", -1, 0);
        LinearLayout speedPanel = add(speed, new LinearLayout(host), "apl", -1, 0);
        // speedPanel is a LinearLayout, so "ape" gets LinearLayout params; "i8h" goes inside
        // "ape".
        add(add(speedPanel, new FrameLayout(host), "ape", -1, 0), new FrameLayout(host), "i8h", -1, 0);
        // The speed panel is GONE, which is the state in which the margins are expected to be
        // zeroed.
        speedPanel.setVisibility(View.GONE);
        View guide = add(seekBar, new RoundFrameLayout(host), "ibp", -1, 48);
        View gestures = add(seekBar, new VideoGestureDetectLayout(host), "e2m", -1, 48);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        Panel.set(activity, "满高播放器", true);
        // setContentView attached the views while the switch was off, so onAttachedToWindow is
        // invoked again through the framework for the hooks to act.
        XposedFramework.call(LayerHostMediaLayout.class.getDeclaredMethod("onAttachedToWindow"), media);
        XposedFramework.call(ExpandSeekBarDragFrameLayout.class.getDeclaredMethod("onAttachedToWindow"), seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, media.getLayoutParams().height);
        assertEquals(0, bottomMargin(guide));
        assertEquals(0, bottomMargin(gestures));

        // Only a switch change and a looper idle follow, with no further attach call, yet height
        // 300 and margin 48 return.
        Panel.set(activity, "满高播放器", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, media.getLayoutParams().height);
        assertEquals(48, bottomMargin(guide));
        assertEquals(48, bottomMargin(gestures));
    }
}
