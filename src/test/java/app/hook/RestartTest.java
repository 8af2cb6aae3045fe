/*
 * Follows the success path of "重新查询适配" in the panel. The adaptation cache empties and a toast is
 * shown. After a short delay the helper activity is started with the target package, a launch
 * intent, a RestartResultReceiver and a future deadline. Once the helper is created it
 * acknowledges: the host activity finishes and the process is killed. After the deadline the main
 * activity is started again. startHost and clickRow are also used by RestartFailureTest.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dragon.read.pages.main.MainFragmentActivity;
import com.example.helper.DexRestartActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.HostApp;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
    /**
     * The launcher component of the host's main activity; the relaunch at the end must name
     * exactly this component.
     */
    static final ComponentName MAIN = new ComponentName(HostApp.PACKAGE, MainFragmentActivity.class.getName());

    @Test
    public void clearingTheTableRestartsTheHostThroughTheHelper() throws Throwable {
        Activity activity = startHost();
        // Precondition: the scan has already filled the cache, otherwise an empty cache after the
        // click would prove nothing.
        assertFalse(AdaptationScan.current.cache.getAllKeys().isEmpty());

        // The panel's "重新查询适配" row.
        AppConfig.openSettings(activity);
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新查询适配");
        assertTrue(AdaptationScan.current.cache.getAllKeys().isEmpty());
        assertEquals("适配表已清空，正在重启红果重新查询", ShadowToast.getTextOfLatestToast());

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The helper start happens after a delay, so the test idles 320 ms before reading the next
        // started activity.
        looper.idleFor(Duration.ofMillis(320));
        Intent helper = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.helper", "com.example.helper.DexRestartActivity"), helper.getComponent());
        assertEquals(HostApp.PACKAGE, helper.getStringExtra("target"));
        assertNotNull(helper.getParcelableExtra("launch"));
        assertTrue(helper.getParcelableExtra("ack") instanceof RestartResultReceiver);
        // The deadline is compared with elapsedRealtime and must still lie in the future when the
        // intent is read.
        assertTrue(helper.getLongExtra("deadline", 0L) > SystemClock.elapsedRealtime());

        // The helper acks: the host's activities finish and the process ends; at the deadline
        // the helper starts the host again.
        Robolectric.buildActivity(DexRestartActivity.class, helper).create();
        // 200 ms covers the helper's answer; the "DEX重启：独立进程助手已就绪" log under tag ZongHe marks that
        // the acknowledgement arrived.
        looper.idleFor(Duration.ofMillis(200));
        assertTrue(ShadowLog.getLogsForTag("ZongHe").stream().anyMatch(l -> l.msg.startsWith("DEX重启：独立进程助手已就绪")));
        assertTrue(activity.isFinishing());
        assertFalse(RestartLauncher.launching);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Another 5 s of idle passes the deadline, after which the next started activity is MAIN.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    // The host after its first start (the adaptation table filled), with its launcher entry.
    static Activity startHost() throws Exception {
        // Waits up to 60 s on the scan thread so the table is filled before the activity is built.
        // MAIN and a MAIN/LAUNCHER filter are registered so the package manager knows the host's
        // launcher activity.
        HostApp app = Host.load();
        AdaptationScan.current.thread.join(60000);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(MAIN);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(MAIN, launcher);
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    /**
     * Finds a TextView whose text equals title and clicks the match itself or its nearest ancestor
     * with a click listener, returning what performClick returns. Otherwise it searches the
     * children depth-first, and returns false when nothing is clicked.
     */
    static boolean clickRow(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            // The climb stops where the parent is no longer a View. A match with no clickable
            // ancestor falls through to the child search instead of ending it.
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.hasOnClickListeners()) {
                    return row.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }
}
