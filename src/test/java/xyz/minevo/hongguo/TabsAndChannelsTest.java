/*
 * Checks the module's bottom-tab blocking, home-channel blocking and channel-bar opacity inside a
 * Robolectric copy of the host. Setup adds four tab buttons to a bottom bar through the bar's
 * hooked addTabButton and puts a strip of five channels, ids 1 to 5, on the home page. The tests
 * change settings through the panel's switches and sheets, with changes saved to AppConfig.prefs.
 * Then the host lays out, sets visibility or alpha, or rebuilds the strip, all through the
 * framework. They check that blocked views stay GONE, that the host's own last request comes back
 * when the module lets go, and that the opacity follows the saved value.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static xyz.minevo.hongguo.UiSteps.call;
import static xyz.minevo.hongguo.UiSteps.card;
import static xyz.minevo.hongguo.UiSteps.drag;
import static xyz.minevo.hongguo.UiSteps.find;
import static xyz.minevo.hongguo.UiSteps.idle;
import static xyz.minevo.hongguo.UiSteps.latestSheet;
import static xyz.minevo.hongguo.UiSteps.layout;
import static xyz.minevo.hongguo.UiSteps.set;
import static xyz.minevo.hongguo.UiSteps.switchOf;
import static xyz.minevo.hongguo.UiSteps.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dragon.read.pages.main.MainFragmentActivity;
import com.dragon.read.rpc.model.BottomTabBarItemType;
import com.dragon.read.widget.BottomTabBarLayout;
import com.dragon.read.widget.tab.SlidingTabLayout;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.hook.AppConfig;

/** Issue 8: bottom tabs, home channels and the channel bar's opacity, from MainHook loaded in the host. */
@RunWith(RobolectricTestRunner.class)
public class TabsAndChannelsTest {
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;
    private BottomTabBarLayout bar;
    private SlidingTabLayout strip;

    // The host's part: the main activity with a bar of four tabs and, on the home page, a strip of
    // five channels, the buttons added through the bar's hooked method.
    @Before
    public void startHost() throws Throwable {
        HostProcess.start();
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        activity = controller.get();
        bar = new BottomTabBarLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar);
        // Buttons are added through the framework, so the module sees each tab as the host
        // registers it.
        Method add = BottomTabBarLayout.class.getMethod("addTabButton", BottomTabBarLayout.TabButton.class);
        String[] titles = {"首页", "剧场", "福利", "我的"};
        // 首页 and 福利 share the type Unknown; only 剧场 and 我的 have their own types.
        BottomTabBarItemType[] types = {BottomTabBarItemType.Unknown, BottomTabBarItemType.THEATER, BottomTabBarItemType.Unknown, BottomTabBarItemType.MINE};
        for (int i = 0; i < 4; i++) {
            XposedFramework.call(add, bar, new BottomTabBarLayout.Button(activity, types[i], titles[i]));
        }
        strip = newStrip();
        ((ViewGroup) activity.w1().getView()).addView(strip);
        // Lets posted work run before any test touches the bar or the strip.
        idle();
    }

    @After
    public void stopHost() {
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void blockedTabsAreGoneAfterTheBarLaysOutAndAnUnblockedTabComesBack() throws Throwable {
        layout(bar);
        View home = tab("首页"), theater = tab("剧场"), welfare = tab("福利"), mine = tab("我的");
        // The host's own alpha on a tab is kept.
        call("setAlpha", float.class, mine, 0.6f);
        View card = card(openPanel(), "底部 Tab");
        set(card, "逐个屏蔽底部 Tab", true);
        set(card, "剧场", true);
        set(card, "福利", true);
        // The typed tab is stored by its type and the Unknown one by its title, so two Unknown
        // tabs stay apart. The entries are joined with commas.
        assertEquals("title:福利,type:THEATER", AppConfig.prefs.getString("bottom_tabs_blocked_v1", null));
        layout(bar);
        assertEquals(View.GONE, theater.getVisibility());
        assertEquals(View.GONE, welfare.getVisibility());
        assertEquals(View.VISIBLE, home.getVisibility());
        // Delta 0: the host's 0.6 must come through exactly.
        assertEquals(0.6f, mine.getAlpha(), 0f);

        set(card, "福利", false);
        layout(bar);
        assertEquals(View.VISIBLE, welfare.getVisibility());
        assertEquals(View.GONE, theater.getVisibility());
        // Unblocking removes only its own entry, leaving "type:THEATER".
        assertEquals("type:THEATER", AppConfig.prefs.getString("bottom_tabs_blocked_v1", null));
    }

    // A hidden tab stays hidden whatever the host asks, and comes back with what the host asked
    // last; the master switch off shows every tab again and keeps the list.
    @Test
    public void hiddenTabKeepsTheHostsRequestAndTheMasterSwitchShowsAll() throws Throwable {
        layout(bar);
        View theater = tab("剧场");
        View card = card(openPanel(), "底部 Tab");
        set(card, "逐个屏蔽底部 Tab", true);
        set(card, "剧场", true);
        // While blocked, the host's own VISIBLE is overruled once the bar lays out.
        call("setVisibility", int.class, theater, View.VISIBLE);
        layout(bar);
        assertEquals(View.GONE, theater.getVisibility());
        // The host's later INVISIBLE is recorded while the tab stays hidden.
        call("setVisibility", int.class, theater, View.INVISIBLE);
        set(card, "逐个屏蔽底部 Tab", false);
        layout(bar);
        // With the master switch off, the tab shows the host's last request, INVISIBLE, not
        // VISIBLE.
        assertEquals(View.INVISIBLE, theater.getVisibility());
        // Turning off the master switch keeps the list of blocked tabs.
        assertTrue(AppConfig.blockedTabs.contains("type:THEATER"));
        set(card, "剧场", false);
    }

    @Test
    public void blockedChannelIsHiddenAndTheSheetListsTheChannelsFound() throws Throwable {
        View sheet = openChannelSheet();
        for (String title : new String[]{"推荐", "短剧", "小说", "直播", "热点"}) {
            // One switch for each channel found in the strip, matched by title.
            assertNotNull(title, switchOf(sheet, title));
        }
        set(sheet, "逐个屏蔽频道", true);
        set(sheet, "小说", true);
        // channel() counts from 0, so index 2 is 小说, whose id is 3; index 1, 短剧, is untouched.
        assertEquals(View.GONE, channel(2).getVisibility());
        assertEquals(View.VISIBLE, channel(1).getVisibility());
        // Channels are stored by id, not by title.
        assertEquals("id:3", AppConfig.prefs.getString("home_channels_blocked_v2", null));
        // The host builds its home page again: the new strip hides the channel once it lays out.
        rebuildStrip();
        assertEquals(View.GONE, channel(2).getVisibility());
        set(sheet, "小说", false);
        // Unblocking shows the channel at once, without another layout.
        assertEquals(View.VISIBLE, channel(2).getVisibility());
    }

    // Before any strip was seen the sheet says so; a hidden channel stays hidden whatever the host
    // asks; the master switch off shows it again and dims the channel switches.
    @Test
    public void channelSheetRulesEmptyListHostRequestsAndMasterSwitch() throws Throwable {
        // A new host process: no channel found yet.
        HostProcess.start();
        ((ViewGroup) strip.getParent()).removeView(strip);
        // After the fresh start and with the strip removed, the sheet has no channels to list.
        View empty = openChannelSheet();
        assertNotNull(text(empty, "尚未发现频道。请先返回首页加载，再打开本菜单。"));
        ((ViewGroup) activity.w1().getView()).addView(strip);
        // Laying out the strip again makes its channels known to the sheet.
        layout(strip);
        View sheet = openChannelSheet();
        set(sheet, "逐个屏蔽频道", true);
        set(sheet, "直播", true);
        // Index 3 is 直播. The host's VISIBLE is overruled immediately, without a layout.
        call("setVisibility", int.class, channel(3), View.VISIBLE);
        assertEquals(View.GONE, channel(3).getVisibility());
        set(sheet, "逐个屏蔽频道", false);
        // With the master switch off, the channel is shown, and its own switch is disabled.
        assertEquals(View.VISIBLE, channel(3).getVisibility());
        assertFalse(switchOf(sheet, "直播").isEnabled());
        set(sheet, "逐个屏蔽频道", true);
        set(sheet, "直播", false);
    }

    @Test
    public void channelBarOpacityOnAt35IsTranslucentAndOffRestoresIt() throws Throwable {
        layout(strip);
        View sheet = openChannelSheet();
        set(sheet, "透明显示", true);
        // The first time the switch is turned on, the opacity is 35%.
        assertEquals(0.35f, strip.getAlpha(), 1e-6f);
        // The host's own alpha write is held at the opacity.
        call("setAlpha", float.class, strip, 1f);
        assertEquals(0.35f, strip.getAlpha(), 1e-6f);
        text(sheet, "完成").performClick();
        idle();
        // The 完成 button closes the sheet, and the panel card's row then shows the mode and the
        // percentage.
        assertNotNull(text(panelCard, "透明度 · 透明显示 35%"));
        set(openChannelSheet(), "透明显示", false);
        // Turning the switch off brings back full opacity.
        assertEquals(1f, strip.getAlpha(), 0f);
    }

    // The slider saves what the user drags to and re-applies it, also to a bar the host builds
    // later, before and after a fresh start; the row then says so, and "完全隐藏" while off.
    @Test
    public void opacitySliderSavesTheDraggedValueAndTheRowFollows() throws Throwable {
        layout(strip);
        View sheet = openChannelSheet();
        set(sheet, "透明显示", true);
        SeekBar slider = find(sheet, SeekBar.class);
        drag(slider, 62);
        // A drag counts as a user change, so the value is saved and applied as a fraction: 62
        // becomes alpha 0.62.
        assertEquals(62, AppConfig.prefs.getInt("opacity_home_tabs_value", -1));
        assertEquals(0.62f, strip.getAlpha(), 1e-6f);
        assertNotNull(text(sheet, "不透明度  62%"));
        // A programmatic setProgress is not from the user, so the saved value stays at 62.
        slider.setProgress(80);
        assertEquals(62, AppConfig.prefs.getInt("opacity_home_tabs_value", -1));
        rebuildStrip();
        assertEquals(0.62f, strip.getAlpha(), 1e-6f);
        // Even after a fresh host process, a newly built strip is given the saved 62%.
        HostProcess.start();
        rebuildStrip();
        assertEquals(0.62f, strip.getAlpha(), 1e-6f);
        set(sheet, "透明显示", false);
        text(sheet, "完成").performClick();
        idle();
        // With the switch off, the row shows 完全隐藏 instead of a percentage.
        assertNotNull(text(panelCard, "透明度 · 完全隐藏"));
        drag(slider, 35);
    }

    /**
     * Shared state: set by openChannelSheet and read after 完成, so it always refers to the card
     * from the most recent opening.
     */
    private View panelCard;

    private View openPanel() {
        return UiSteps.openPanel(activity);
    }

    // The panel's "透明显示" card, row "首页频道": the channel sheet.
    private View openChannelSheet() {
        // Opens a fresh panel each time and keeps its card in panelCard.
        panelCard = card(openPanel(), "透明显示");
        text(panelCard, "首页频道").performClick();
        idle();
        return latestSheet();
    }

    private SlidingTabLayout newStrip() {
        SlidingTabLayout channels = new SlidingTabLayout(activity);
        // Titles and ids are given in the same order, so the channel at index i has id i + 1.
        channels.setTitles(Arrays.asList("推荐", "短剧", "小说", "直播", "热点"), Arrays.asList(1L, 2L, 3L, 4L, 5L));
        return channels;
    }

    // The host builds its home page's strip again and lays it out.
    private void rebuildStrip() throws Throwable {
        ViewGroup home = (ViewGroup) activity.w1().getView();
        home.removeView(strip);
        strip = newStrip();
        home.addView(strip);
        layout(strip);
    }

    private View tab(String title) {
        for (BottomTabBarLayout.TabButton button : bar.getTabButtonList()) {
            // Matches the title text exactly and returns the button's view.
            if (button.getTitleView().getText().toString().equals(title)) return button.getView();
        }
        // An unknown title fails the test at once instead of returning null.
        throw new AssertionError(title);
    }

    private View channel(int index) {
        // The index counts the strip's tab container children from 0.
        return strip.getTabContainer().getChildAt(index);
    }
}
