/*
 * Checks the notice shown on start when an earlier run left a report in the crash folder. The
 * report is written with HookUtil.buildReport before the host loads. Resuming the host activity
 * and draining the crash executor then shows a dialog with the summary and the report path. Its
 * positive button copies the path, shows a toast, closes the dialog and deletes the marker while
 * keeping the report; the negative button only closes the dialog and keeps the marker.
 */
package app.ui;

import static app.ui.HostRuntime.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.HookUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.HostApp;

@RunWith(RobolectricTestRunner.class)
public class CrashNoticeTest {
    @Test
    public void theNextStartShowsTheNoticeWhoseButtonCopiesThePathAndRemovesTheMarker() throws Throwable {
        ShadowEnvironment.addExternalDir("emulated/0");
        // HostApp is fetched before Host.load so the folder path can be built and the report
        // written before the module starts.
        HostApp host = HostApp.get(org.robolectric.RuntimeEnvironment.getApplication());
        // What the last run left in the host's crash folder.
        File dir = new File(host.getExternalMediaDirs()[0], "K_红果logs/crash");
        CrashReport left = HookUtil.buildReport(Collections.singletonList(dir), "DEMO 宿主异常记录\n宿主=com.phoenix.read\n", new Thread("main"), new IllegalStateException("上次闪退"));

        Host.load();
        Activity activity = HostRuntime.resumeHostActivity();
        // The crash executor is waited on first, then the main looper is idled so that anything
        // the executor posted gets shown.
        HostRuntime.drainCrashExecutor();
        ShadowLooper.idleMainLooper();

        Dialog notice = ShadowDialog.getLatestDialog();
        View root = notice.getWindow().getDecorView();
        // The tag identifies this dialog as the crash notice rather than any other dialog the
        // start may show.
        assertNotNull(root.findViewWithTag("ACMEMOD_CRASH_NOTICE"));
        String text = texts(root);
        assertTrue(text.contains("检测到宿主异常记录"));
        assertTrue(text.contains("DEMO 宿主异常记录\n宿主=com.phoenix.read"));
        assertTrue(text.contains(left.file.getAbsolutePath()));

        root.findViewById(android.R.id.button1).performClick();
        HostRuntime.drainCrashExecutor();
        // The looper is idled one second ahead so that delayed work posted by the click has run
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(left.file.getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("堆栈路径已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(notice.isShowing());
        // Only the marker goes; the report file itself stays on disk.
        assertFalse(left.marker.exists());
        assertTrue(left.file.exists());
    }

    @Test
    public void closingTheNoticeKeepsTheMarkerForTheNextStart() throws Throwable {
        // A temp folder is used and Host.load is never called, so only the dialog and its actions
        // are exercised.
        File dir = Files.createTempDirectory("crash").toFile();
        CrashReport left = HookUtil.buildReport(Collections.singletonList(dir), "摘要\n", new Thread("main"), new IllegalStateException("上次闪退"));
        Activity activity = HostRuntime.resumeHostActivity();
        // The dialog is shown directly, with an UpdateAction for the report path and a
        // CrashNoticeAck over the same single report.
        HookUtil.showDialog(activity, Collections.singletonList(left), new UpdateAction(activity, left.file.getPath(), 0), new CrashNoticeAck(Collections.singletonList(left)));
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.getWindow().getDecorView().findViewById(android.R.id.button2).performClick();
        HostRuntime.drainCrashExecutor();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(notice.isShowing());
        // Closing with button2 leaves the marker in place, so the report is still offered at the
        // next start.
        assertTrue(left.marker.exists());
    }

    /**
     * Collects the text of every TextView under the view, depth first, one per line; a view that
     * is neither a TextView nor a ViewGroup gives the empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
