/*
 * Drives the adaptation scan twice in one test. The first host start, reached through the hooked
 * activity resume, runs the scan on its own thread and shows a progress dialog. A framework reset
 * and module reload then stand for a second process, which reads every name back from the stored
 * table. The test checks the results, the cache entry, the report, the log lines and the dialog
 * text, and that AppConfig method names are filled in only on the second load.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.TextView;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import start.Host;
import start.HostApp;

@RunWith(RobolectricTestRunner.class)
public class AdaptationScanTest {
    /**
     * Fully qualified class the query should find for the resolutionController key; the result,
     * cache and log checks all reuse it.
     */
    static final String CONTROLLER = "com.dragon.read.component.shortvideo.impl.definition.ResolutionController";

    @Test
    public void firstStartQueriesTheHostAndShowsProgressSecondStartReadsTheTable() throws Throwable {
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        HostApp app = Host.load();
        // Read before the resume call, because AdaptationScan.current is read again after the
        // reload and the two instances are compared.
        AdaptationScan first = AdaptationScan.current;
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), activity);
        // Waits up to 60 s so results and report are complete; the dialog updates the scan posted
        // still sit on the main looper queue.
        first.thread.join(60000);

        // The dialog follows the scan's snapshots: the item count while scanning, then the coverage.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs queued tasks one at a time, capped at 500, and stops at the first item-count
        // snapshot, before later snapshots overwrite the text.
        for (int i = 0; i < 500 && !text(first.dialog.progressText).startsWith("第 "); i++) {
            looper.runOneTask();
        }
        assertTrue(text(first.dialog.progressText), text(first.dialog.progressText).startsWith("第 1 / 26 项 · "));
        // Drains the remaining snapshots so the final coverage text and title are in place.
        looper.idle();
        assertTrue(first.dialog.dialog.isShowing());
        assertEquals("共 26 项适配任务已处理完成", text(first.dialog.progressText));
        assertEquals("查询完成（部分入口未命中）", text(first.dialog.titleView));
        assertTrue(text(first.dialog.detailView).contains(first.report.summarize()));

        // Found by the queries, stored, and logged; the marker no host method uses is a miss.
        assertEquals(Collections.singletonList(CONTROLLER), first.results.get("resolutionController"));
        assertEquals(Collections.singletonList("setMaskVisible"), first.results.get("shortMaskMethod"));
        assertEquals(Collections.singletonList("showMultipleSpeed"), first.results.get("shortMultiSpeedMethod"));
        assertEquals(Collections.singletonList("showSpeedPanel"), first.results.get("chainHook0"));
        assertEquals(Collections.singletonList("com.dragon.read.component.download.VideoDownloadLimitConfig"), first.results.get("downloadConfigClass"));
        assertEquals(Arrays.asList(CONTROLLER), first.cache.getStringList(first.keyPrefix + ":resolutionController", null));
        assertTrue(first.report.unresolved.contains("collector1"));
        assertTrue(first.report.summarize().contains("原生路径 2 项"));
        // One outcome per adaptation task, 26 in total, matching the count in the dialog text.
        assertEquals(26, first.outcomes.size());
        assertTrue(ShadowLog.getLogsForTag("ZongHe").stream().anyMatch(l -> l.msg.equals("适配查询 | resolutionController | HIT | " + CONTROLLER + " | 查询")));
        // The first start leaves the field empty, so scan results reach AppConfig only through the
        // table on a later load.
        assertTrue(AppConfig.methodNames.resolutionController.isEmpty());

        // A new host process: every name comes from the table, no bridge, no dialog.
        XposedFramework.reset();
        XposedFramework.loadModules(HostApp.PACKAGE, HostApp.VERSION, Host.class.getClassLoader(), app);
        AdaptationScan second = AdaptationScan.current;
        assertNotSame(first, second);
        // No thread and no bridge: the table answered every key, so no query ran.
        assertNull(second.thread);
        assertNull(second.runner.bridge);
        assertEquals(first.results, second.results);
        assertTrue(ShadowLog.getLogsForTag("ZongHe").stream().anyMatch(l -> l.msg.equals("适配查询 | resolutionController | HIT | " + CONTROLLER + " | 缓存")));
        assertEquals(CONTROLLER, AppConfig.methodNames.resolutionController);
        assertEquals("setMaskVisible", AppConfig.methodNames.shortMaskMethod);
        // The dismissal is posted to the main looper and is only visible after idle.
        looper.idle();
        assertTrue(second.dialog.dismissed);
    }

    /**
     * Returns an empty string for a null view, so the loop condition and assertions never throw
     * before the dialog has built its views.
     */
    static String text(TextView view) {
        return view == null ? "" : view.getText().toString();
    }
}
