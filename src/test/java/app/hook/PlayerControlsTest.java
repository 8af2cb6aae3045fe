/*
 * Checks per-button hiding on the player's right-side action views. With control hiding and 隐藏点赞
 * on, binding data through the framework leaves the like view GONE while the share view stays
 * visible. Later switch changes update the already bound view without another bind. The master
 * switch is set before the per-button one.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.dragon.read.component.shortvideo.impl.rightview.RightActionViews;
import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    // With control hiding on and 点赞 switched off in the panel, binding the like button leaves it
    // GONE while the share button shows; switched on again it is back, and turning control hiding
    // off gives back every hidden button.
    @Test
    public void rightButtonSwitchedOffStaysGoneAfterBindingAndComesBack() throws Throwable {
        Host.load();
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        LinearLayout right = new LinearLayout(activity);
        RightActionViews.LikeView like = new RightActionViews.LikeView(activity);
        RightActionViews.ShareView share = new RightActionViews.ShareView(activity);
        right.addView(like);
        right.addView(share);
        activity.setContentView(right);
        // bindData takes Object, so any value works as data. It is invoked through the framework
        // so the module's hook runs after binding and can override visibility.
        Method bindLike = RightActionViews.LikeView.class.getDeclaredMethod("bindData", Object.class);
        Method bindShare = RightActionViews.ShareView.class.getDeclaredMethod("bindData", Object.class);

        Panel.set(activity, "隐藏播放器控件", true);
        Panel.set(activity, "隐藏点赞", true);
        XposedFramework.call(bindLike, like, "video-1");
        XposedFramework.call(bindShare, share, "video-1");
        assertEquals(View.GONE, like.getVisibility());
        // Share stays VISIBLE, so only the switched-off button is hidden, not the whole column.
        assertEquals(View.VISIBLE, share.getVisibility());

        Panel.set(activity, "隐藏点赞", false);
        // There is no rebinding here: turning 隐藏点赞 off restores the like view, and this is visible
        // without idling the looper.
        assertEquals(View.VISIBLE, like.getVisibility());

        Panel.set(activity, "隐藏点赞", true);
        assertEquals(View.GONE, like.getVisibility());
        Panel.set(activity, "隐藏播放器控件", false);
        // Turning the master switch off only shows the like view again after the main looper has
        // run, unlike the per-button toggle above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, like.getVisibility());
    }
}
