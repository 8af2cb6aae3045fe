/*
 * Turns on status-bar hiding with screen exceptions and checks the keep list. Settings screens
 * keep their bar from the start. A fragment added by hand with the "fragment:" prefix keeps it
 * after the next resume, and the host's own light-icon call is undone on that kept page. The
 * panel's "将当前界面加入保留名单" row keeps the bar for MainFragmentActivity from its next resume.
 * StatusStart supplies open, resume and the bar checks.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dragon.read.base.util.StatusBarUtil;
import com.dragon.read.component.biz.impl.mine.settings.SettingsActivity;
import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;
import com.dragon.read.component.shortvideo.impl.ShortSeriesFragment;
import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class StatusBarKeepTest {
    @Test
    public void theBarIsHiddenExceptOnScreensOfTheKeepList() throws Throwable {
        Host.load();
        MainFragmentActivity first = StatusStart.open(MainFragmentActivity.class);
        AppConfig.openSettings(first);
        SheetViews.row(SheetViews.latestDialog(), "沉浸状态栏").getChildAt(1).performClick();
        SheetViews.row(SheetViews.latestDialog(), "启用界面例外").getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The settings pages are on the list from the start.
        assertFalse(StatusStart.barHidden(StatusStart.open(SettingsActivity.class)));

        // A screen added by hand as "fragment:<class>"; without the prefix the field shows its error.
        ShortSeriesActivity series = StatusStart.open(ShortSeriesActivity.class);
        assertTrue(StatusStart.barHidden(series));
        // A hidden bar reports height 0; after the rule is added and the page resumed it must be
        // above 0.
        assertEquals(0, StatusStart.barHeight(series));
        AppConfig.openSettings(series);
        View panel = SheetViews.latestDialog();
        SheetViews.withText(panel, "手动添加 Activity / Fragment").performClick();
        View sheet = SheetViews.latestDialog();
        EditText rule = SheetViews.find(sheet, EditText.class);
        rule.setText(ShortSeriesFragment.class.getName());
        SheetViews.withText(sheet, "添加到保留名单").performClick();
        // A bare class name without the prefix leaves an error on the field.
        assertNotNull(rule.getError());
        rule.setText("fragment:" + ShortSeriesFragment.class.getName());
        SheetViews.withText(sheet, "添加到保留名单").performClick();
        // The added rule shows as a "ShortSeriesFragment · 保留状态栏" row in the panel behind the
        // sheet, so panel is still searched after the sheet was used.
        assertNotNull(SheetViews.withText(panel, "ShortSeriesFragment · 保留状态栏"));
        ShadowDialog.getLatestDialog().dismiss();
        // The rule takes effect on resume, so the page is resumed before the bar is checked.
        StatusStart.resume(series);
        assertFalse(StatusStart.barHidden(series));
        assertTrue(StatusStart.barHeight(series) > 0);
        // The host's own icon style on a kept series page gives way to the module's see-through bar.
        XposedFramework.call(StatusBarUtil.class.getMethod("setLightStatusBar", Activity.class, boolean.class), null, series, true);
        assertEquals(0, series.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The current screen added from the panel shows its bar from the next resume.
        MainFragmentActivity main = StatusStart.open(MainFragmentActivity.class);
        assertTrue(StatusStart.barHidden(main));
        AppConfig.openSettings(main);
        // The current screen is added from the panel without typing a rule; as before, the bar
        // only shows after the following resume.
        SheetViews.withText(SheetViews.latestDialog(), "将当前界面加入保留名单").performClick();
        ShadowDialog.getLatestDialog().dismiss();
        StatusStart.resume(main);
        assertFalse(StatusStart.barHidden(main));
    }
}
