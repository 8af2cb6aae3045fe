/*
 * Tests the ways into the module's panel and the panel itself: a row added to the host's settings
 * page, a row added to the sidebar's common functions, the panel's sections and switches, the
 * master switch across restarts, and broadcasts. Every test first runs HostProcess.start and
 * resume so the module is freshly loaded with its hooks. It then calls host methods through
 * XposedFramework.call and idles the main looper before looking for the latest dialog with
 * HostProcess.panel.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static xyz.minevo.hongguo.HostProcess.find;
import static xyz.minevo.hongguo.HostProcess.idle;
import static xyz.minevo.hongguo.HostProcess.panel;
import static xyz.minevo.hongguo.HostProcess.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutableStateImpl;

import com.dragon.read.component.biz.impl.bookmall.videotab.leftslidepage.VideoFeedTabLeftSlideFragment;
import com.dragon.read.kmp.mine.settings.ui.KmpSettingsItem;
import com.dragon.read.kmp.mine.settings.ui.KmpSettingsItemHolder;
import com.dragon.read.kmp.mine.settings.ui.KmpSettingsPage;
import com.dragon.read.kmp.mine.settings.ui.KmpSettingsPageKt;
import com.dragon.read.kmp.mine.settings.ui.KmpSettingsPageState;
import com.dragon.read.leftslidepage.CommonFunctionData;
import com.dragon.read.leftslidepage.SidebarDataManager;
import com.dragon.read.leftslidepage.SidebarFunction;
import com.dragon.read.leftslidepage.SidebarItem;
import com.dragon.read.leftslidepage.SidebarState;
import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

import app.hook.AppConfig;
import app.hook.ClickHandler;
import start.HostApp;

@RunWith(RobolectricTestRunner.class)
public class PanelEntriesTest {
    /**
     * Builds a settings page state that holds one account row, then passes the page and state
     * through the framework to KmpSettingsPageKt's a with a null receiver; the tests expect the
     * result to be the account row followed by the module's row.
     */
    private static List<KmpSettingsItem> buildSettingsPage(KmpSettingsPage page) throws Throwable {
        KmpSettingsItem account = new KmpSettingsItem("account", "", "", "", "账号与安全", page, 0, "", "", true, false);
        KmpSettingsPageState state = new KmpSettingsPageState() {
            public List<KmpSettingsItem> getItems() {
                return Collections.singletonList(account);
            }

            public String getTitle() {
                return "设置";
            }

            public String getRoute() {
                return "settings";
            }
        };
        Object rows = XposedFramework.call(KmpSettingsPageKt.class.getMethod("a", KmpSettingsPage.class, KmpSettingsPageState.class), null, page, state);
        // Only the List type is checked at run time; the element type is not.
        return (List<KmpSettingsItem>) rows;
    }

    // The user taps a settings row; the host's click listener runs through the framework.
    private static void tap(KmpSettingsItem row, Activity activity) throws Throwable {
        // The host's click listener is built over a holder for the row and called through the
        // framework with a throwaway view, so the module's hook on onClick runs.
        XposedFramework.call(KmpSettingsItemHolder.ClickListener.class.getMethod("onClick", View.class),
                new KmpSettingsItemHolder.ClickListener(new KmpSettingsItemHolder(row)), new View(activity));
        idle(0);
    }

    // The host builds the sidebar's content over a list of these rows.
    private static SidebarState openSidebar(Activity activity, SidebarItem... items) throws Throwable {
        // The sidebar state starts with the given items under one group; the tests read it back
        // after onCreateContent to see where the module's row went.
        SidebarState state = new SidebarState(new CommonFunctionData("常用功能", Arrays.asList(items)));
        VideoFeedTabLeftSlideFragment fragment = new VideoFeedTabLeftSlideFragment(new SidebarDataManager(state));
        // Passed a null container and no saved state; the returned view is ignored, since only the
        // change to state matters.
        XposedFramework.call(VideoFeedTabLeftSlideFragment.class.getDeclaredMethod("onCreateContent", LayoutInflater.class, ViewGroup.class, android.os.Bundle.class),
                fragment, LayoutInflater.from(activity), null, null);
        return state;
    }

    private static List<String> titles(MutableState state) {
        List<String> titles = new ArrayList<>();
        // Assumes the state holds CommonFunctionData; any other value throws ClassCastException.
        for (SidebarItem item : ((CommonFunctionData) state.getValue()).items) titles.add(item.title);
        return titles;
    }

    @Test
    public void settingsPageHoldsTheModuleRowWhoseTapOpensThePanel() throws Throwable {
        HostProcess.start();
        Activity activity = HostProcess.resume();
        KmpSettingsPage page = new KmpSettingsPage();
        List<KmpSettingsItem> rows = buildSettingsPage(page);
        // One row went in and two came out, with the module's row second.
        assertEquals(2, rows.size());
        KmpSettingsItem row = rows.get(1);
        assertEquals("模块设置", row.e);
        assertSame(page, row.f);

        tap(row, activity);
        assertNotNull(panel());
        assertTrue("the host's own handler is skipped", KmpSettingsItemHolder.opened.isEmpty());
    }

    @Test
    public void sidebarListHoldsTheModuleRowWhoseTapOpensThePanel() throws Throwable {
        HostProcess.start();
        Activity activity = HostProcess.resume();
        SidebarItem history = new SidebarItem(SidebarFunction.HISTORY, "观看历史", "", "", "history");
        SidebarItem cache = new SidebarItem(SidebarFunction.OFFLINE_CACHE, "离线缓存", "", "", "cache");
        SidebarItem feedback = new SidebarItem(SidebarFunction.FEEDBACK, "意见反馈", "", "", "feedback");
        SidebarState state = openSidebar(activity, history, cache, feedback);
        // The row goes right after the row of its category, with the host's icons.
        assertEquals(Arrays.asList("观看历史", "离线缓存", "模块设置", "意见反馈"), titles(state.commonFunctions));
        SidebarItem moduleRow = ((CommonFunctionData) state.commonFunctions.getValue()).items.get(2);
        assertEquals("res:///" + android.R.drawable.ic_menu_preferences, moduleRow.lightIcon);

        // The host sets a new list: the setter hook puts the row back.
        XposedFramework.call(SnapshotMutableStateImpl.class.getMethod("setValue", Object.class), state.commonFunctions,
                new CommonFunctionData("常用功能", Arrays.asList(history, cache)));
        // The new list has no feedback row, so the module's row ends up last, still right after
        // cache.
        assertEquals(Arrays.asList("观看历史", "离线缓存", "模块设置"), titles(state.commonFunctions));

        // Called through the framework with the module's row and an empty map; the checks after it
        // expect the panel to be shown and the host's opened record to be empty.
        XposedFramework.call(VideoFeedTabLeftSlideFragment.d.class.getMethod("a", SidebarItem.class, Map.class),
                new VideoFeedTabLeftSlideFragment.d(), moduleRow, Collections.emptyMap());
        idle(0);
        assertNotNull(panel());
        assertTrue("the host's own handler is skipped", VideoFeedTabLeftSlideFragment.opened.isEmpty());
    }

    @Test
    public void panelShowsItsSectionsAndSwitchRows() throws Throwable {
        HostProcess.start();
        Activity activity = HostProcess.resume();
        AppConfig.openSettings(activity);
        idle(500);
        ViewGroup panel = panel();
        // Child 1 of the row is its switch; it is hidden at first because its section is still
        // closed.
        Switch startupPause = (Switch) ((ViewGroup) row(panel, "启动暂停")).getChildAt(1);
        assertFalse(startupPause.isShown());
        // A section opens on a tap on its header and shows its switch rows.
        for (String section : new String[]{"播放", "底部 Tab", "透明显示", "状态栏", "实验性功能", "其他"}) {
            // Each header is tapped exactly once; the checks below expect every section to be
            // open.
            row(panel, section).performClick();
        }
        idle(500);
        StringBuilder tree = new StringBuilder();
        HostProcess.print(panel, "  ", tree);
        // The printed tree is only a record on standard output; no assertion reads it.
        System.out.println("[panel]\n" + tree);
        assertNotNull(find(panel, Switch.class, null));
        assertTrue(row(panel, "模块总开关").isShown());
        assertTrue(startupPause.isShown());
        // A tap on a row flips its switch, which saves its key.
        row(panel, "启动暂停").performClick();
        assertTrue(startupPause.isChecked());
        // The default of false makes the assertion fail if the tap never wrote the key.
        assertTrue(AppConfig.prefs.getBoolean("startup_pause", false));

        // The releases row opens the releases page; "完成" closes the panel.
        row(panel, "发布页").performClick();
        // The page is started from the application context, so the intent is read from the
        // application's shadow.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://github.com/example-dev/example-plugin/releases", page.getDataString());
        // find with a text matches only text views; the first one with that text is clicked.
        find(panel, View.class, "完成").performClick();
        idle(500);
        assertNull(panel());
    }

    // The master switch off stays off after a fresh start; the settings page and the sidebar keep
    // the module's row, the way back to the panel.
    @Test
    public void masterSwitchOffStaysOffAfterAFreshStartAndKeepsTheEntries() throws Throwable {
        HostProcess.start();
        Activity activity = HostProcess.resume();
        AppConfig.openSettings(activity);
        idle(500);
        View master = row(panel(), "模块总开关");
        // One tap turns the module off in memory and writes master_on as false; the default of
        // true catches a missing write.
        master.performClick();
        assertFalse(AppConfig.enabled);
        assertFalse(AppConfig.prefs.getBoolean("master_on", true));
        // While the module is off, the settings page still gets the module's row.
        assertEquals("模块设置", buildSettingsPage(new KmpSettingsPage()).get(1).e);
        find(panel(), View.class, "完成").performClick();
        idle(500);

        // This start resets enabled to true, so a false value afterwards can only come from the
        // saved preference.
        HostProcess.start();
        activity = HostProcess.resume();
        assertFalse(AppConfig.enabled);
        SidebarState sidebar = openSidebar(activity, new SidebarItem(SidebarFunction.HISTORY, "观看历史", "", "", "history"));
        // With history as the only host row, the module's row follows it.
        assertEquals(Arrays.asList("观看历史", "模块设置"), titles(sidebar.commonFunctions));
        tap(buildSettingsPage(new KmpSettingsPage()).get(1), activity);
        assertNotNull(panel());
    }

    @Test
    public void broadcastsToggleOpenThePanelAndRestart() throws Throwable {
        HostProcess.start();
        Activity activity = HostProcess.resume();
        Context app = RuntimeEnvironment.getApplication();
        // Each send is followed by an idle so the receiver runs on the main looper before state is
        // read.
        app.sendBroadcast(new Intent("com.phoenix.read.LSPilot.TOGGLE"));
        idle(0);
        assertFalse(AppConfig.enabled);
        assertFalse(AppConfig.prefs.getBoolean("master_on", true));
        // A second TOGGLE turns the module back on, so the action flips the switch rather than
        // only turning it off.
        app.sendBroadcast(new Intent("com.phoenix.read.LSPilot.TOGGLE"));
        idle(0);
        assertTrue(AppConfig.enabled);

        app.sendBroadcast(new Intent("com.phoenix.read.LSPilot.OPEN_PANEL"));
        idle(500);
        assertNotNull(panel());
        find(panel(), View.class, "完成").performClick();
        idle(500);

        // RESTART starts the host's launcher activity in a new task, then ends this process.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = HostApp.PACKAGE;
        launcher.activityInfo.name = MainFragmentActivity.class.getName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(HostApp.PACKAGE);
        // Registering the launcher resolve info lets a launcher query for the host package find
        // MainFragmentActivity.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        app.sendBroadcast(new Intent("com.phoenix.read.LSPilot.RESTART"));
        idle(0);
        Intent launch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The kill is not immediate: the process is marked killed only after 1000 more ms of
        // looper time.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idle(1000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // ClickHandler action 0 opens the panel too.
        new ClickHandler(activity).onClick(null);
        idle(500);
        assertNotNull(panel());
    }
}
