/*
 * Runs the module in a Robolectric host activity and checks three page patches, each once with its
 * panel switch off and once with it on. A comment list state built through the framework loses its
 * promotion scroll bar. A screen action list drops its brightness actions. The feed pager's bottom
 * margin and the mask strip are changed when the pager is measured and the strip is added. Every
 * hooked host method is invoked through XposedFramework so the module's hooks run. Each test keeps
 * the same order: assert the unchanged result, flip the switch with Panel, assert again.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dragon.community.base.sdk.load.KmpCSSLoadStatus;
import com.dragon.read.app.HostResources;
import com.dragon.read.component.shortvideo.impl.comment.SeriesCommentListState;
import com.dragon.read.component.shortvideo.impl.oled.ScreenEffectController;
import com.dragon.read.pages.main.MainFragmentActivity;
import com.dragon.read.rpc.model.UgcScrollBarV2;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PagePatchesTest {
    /**
     * Host.load has to come before the activity is built so the module is loaded during setup; the
     * returned activity is what Panel needs to open the settings dialog.
     */
    private static Activity start() throws Exception {
        Host.load();
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    /**
     * The state is built with the framework's construct rather than new, so the module's
     * constructor hook sees it and can clear scrollBar. The first public constructor is used, so
     * the arguments must follow its parameter order; only bar changes between calls.
     */
    private static SeriesCommentListState state(UgcScrollBarV2 bar) throws Throwable {
        Constructor<?> constructor = SeriesCommentListState.class.getConstructors()[0];
        return (SeriesCommentListState) XposedFramework.construct(constructor, KmpCSSLoadStatus.SUCCESS, KmpCSSLoadStatus.SUCCESS,
                false, Collections.emptyList(), bar, 3L, false, false, "", false, false, "");
    }

    // The comment list state is found by the module's query; its scroll bar is dropped when it is
    // a promotion (header 活动/广告/福利/任务, or a "来评论区聊两句" title with 奖励 or 解锁).
    @Test
    public void commentAreaPromotionBarIsDroppedWhileSwitchedOn() throws Throwable {
        Activity activity = start();
        // Baseline: with the switch still off the same 活动 bar survives, so the null asserted later
        // comes from the switch.
        assertNotNull(state(new UgcScrollBarV2("活动", "抽奖", "sslocal://a")).scrollBar);

        Panel.set(activity, "屏蔽评论区活动栏", true);
        assertNull(state(new UgcScrollBarV2("活动", "抽奖", "sslocal://a")).scrollBar);
        // The header is a single space, so only the title rule can drop this bar: the title
        // contains "来评论区聊两句" together with 奖励.
        assertNull(state(new UgcScrollBarV2(" ", "来评论区聊两句，领奖励", "sslocal://b")).scrollBar);
        // A 热评 header and the bare title with neither 奖励 nor 解锁 match no rule, so this bar stays
        // even with the switch on.
        assertNotNull(state(new UgcScrollBarV2("热评", "来评论区聊两句", "sslocal://c")).scrollBar);
    }

    // The screen action list found by the module's query loses its ApplyBrightnessAction items.
    @Test
    public void brightnessActionIsDroppedWhileSwitchedOn() throws Throwable {
        Activity activity = start();
        ScreenEffectController controller = new ScreenEffectController();
        List<Object> actions = Arrays.asList(new ScreenEffectController.ApplyBrightnessAction(), new ScreenEffectController.ApplyColorAction());
        // The same two-item list is submitted before and after the switch; applied reads 2 and
        // then 1, so it reflects only the latest submission, not a running total.
        Method submit = ScreenEffectController.class.getMethod("submitActions", List.class);
        XposedFramework.call(submit, controller, actions);
        assertEquals(2, controller.applied.size());

        Panel.set(activity, "屏蔽亮度提升", true);
        XposedFramework.call(submit, controller, actions);
        assertEquals(1, controller.applied.size());
        // The remaining item must be the colour action, which shows the filter removes by type
        // rather than trimming the list.
        assertTrue(controller.applied.get(0) instanceof ScreenEffectController.ApplyColorAction);
    }

    // With the basic controls hidden, the feed pager ("kr9") loses its reserved bottom margin when
    // measured, and the tab-mask strip ("arv") is GONE once added.
    @Test
    public void feedBottomMarginIsReclaimedAndMaskStripGoneWhileControlsHidden() throws Throwable {
        Activity activity = start();
        Context host = HostResources.context(activity);
        // The pager and strip are picked out by the ids "kr9" and "arv" resolved through
        // HostResources, so the views are built on the host context.
        FrameLayout feed = new FrameLayout(host);
        View pager = new FrameLayout(host);
        pager.setId(HostResources.id("kr9"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // 56 is the reserved margin that the first measure must leave alone and the second must
        // reset to 0.
        params.bottomMargin = 56;
        feed.addView(pager, params);
        View strip = new View(host);
        strip.setId(HostResources.id("arv"));
        feed.addView(strip);
        activity.setContentView(feed);
        // Both methods are protected, so they are fetched with getDeclaredMethod and invoked
        // through the framework, which runs the module's hooks. Zero measure specs are enough
        // because only the margin is checked afterwards.
        Method measure = ViewGroup.class.getDeclaredMethod("measureChildWithMargins", View.class, int.class, int.class, int.class, int.class);
        Method added = ViewGroup.class.getDeclaredMethod("onViewAdded", View.class);
        XposedFramework.call(measure, feed, pager, 0, 0, 0, 0);
        XposedFramework.call(added, feed, strip);
        assertEquals(56, ((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).bottomMargin);
        assertEquals(View.VISIBLE, strip.getVisibility());

        // After the switch the same two calls are repeated; nothing else in the tree changes
        // between the two halves.
        Panel.set(activity, "隐藏基础控件", true);
        XposedFramework.call(measure, feed, pager, 0, 0, 0, 0);
        XposedFramework.call(added, feed, strip);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).bottomMargin);
        assertEquals(View.GONE, strip.getVisibility());
    }
}
