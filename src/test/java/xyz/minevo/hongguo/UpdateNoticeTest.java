/*
 * Runs the module's update check for the host package from start to finish under Robolectric,
 * against a local ReleaseServer whose release list each test sets. startAndResume writes the
 * server's address into the module's stored release_url, starts and resumes the host, waits for
 * the check to answer, and returns only a dialog shown after that call. failed and ignored read
 * what earlier steps left behind: the ZongHe error log and the version the ignore confirmation
 * stored. Preferences and shown dialogs carry over from one call to the next within a test, so
 * each assertion depends on the steps before it.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static xyz.minevo.hongguo.HostProcess.find;
import static xyz.minevo.hongguo.HostProcess.idle;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.ui.UpdateChecker;
import release.ReleaseServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {
    // A host start with the release stand-in as the module's release page; a host activity
    // resumes, and the update check it starts has answered. Returns the dialog it brought, or null.
    private static Dialog startAndResume(ReleaseServer server) throws Throwable {
        // commit writes synchronously, so the address is in place before the host starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("examplemod_settings", Context.MODE_PRIVATE)
                .edit().putString("release_url", server.latestUrl()).commit();
        // Counting dialogs first lets the return tell a new prompt from dialogs that earlier calls
        // left in the shadow list. For example, 1 before and 2 after returns the last dialog; 1
        // before and 1 after returns null.
        int shown = ShadowDialog.getShownDialogs().size();
        HostProcess.start();
        HostProcess.resume();
        // Polls every 25 ms for at most 2400 rounds, about 60 s. It stops early once the package
        // is marked checked or the failure is logged, so a stopped server does not cost the full
        // wait.
        for (int i = 0; i < 2400 && !UpdateChecker.checkedPackages.contains("com.phoenix.read") && !failed(); i++) Thread.sleep(25);
        idle(500);
        System.out.println("[update] release_url=" + server.latestUrl() + " checked=" + UpdateChecker.checkedPackages
                + " available=" + UpdateChecker.updateAvailable + " latest=" + UpdateChecker.latestVersions + " fetch failed=" + failed());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        return dialogs.size() > shown ? dialogs.get(dialogs.size() - 1) : null;
    }

    /**
     * True once any ERROR entry under the tag ZongHe contains the check's failure message. Nothing
     * here clears the log, so once this is true it stays true for the rest of the test.
     */
    private static boolean failed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZongHe")) {
            if (item.type == Log.ERROR && item.msg.contains("目标应用更新检查失败")) return true;
        }
        return false;
    }

    /**
     * The key is "ignored_" plus the host package. The value is null until the confirm step stores
     * a version.
     */
    private static String ignored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("exampledev_target_update", Context.MODE_PRIVATE)
                .getString("ignored_com.phoenix.read", null);
    }

    /**
     * Searching from the decor view covers the dialog's whole window: its title, its message and
     * its buttons.
     */
    private static View content(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void newerReleaseBringsThePromptAndAnIgnoredOneNoLonger() throws Throwable {
        // 1.0.9 is above 1.0.8, which the other test treats as the module's own version, so a
        // prompt is expected.
        try (ReleaseServer server = new ReleaseServer("v1.0.9", "v1.0.8")) {
            Dialog prompt = startAndResume(server);
            assertNotNull(prompt);
            assertNotNull(find(content(prompt), TextView.class, "发现新版本"));
            assertNotNull(find(content(prompt), TextView.class, "最新版本 1.0.9，可前往发布页更新。"));

            // "忽略此版本" closes the prompt and asks; "确认忽略" stores the version.
            find(content(prompt), TextView.class, "忽略此版本").performClick();
            idle(500);
            assertTrue(!prompt.isShowing());
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertNotNull(find(content(confirm), TextView.class, "确认忽略此版本"));
            find(content(confirm), TextView.class, "确认忽略").performClick();
            idle(500);
            assertEquals("1.0.9", ignored());

            // Same server, still at 1.0.9: the stored ignore suppresses the prompt.
            assertNull("the ignored version is not prompted again", startAndResume(server));
            // Raising the latest release to 1.1.0 beats the ignored 1.0.9, so the prompt comes
            // back with the new number.
            server.setReleases("v1.1.0", "v1.0.9");
            Dialog newer = startAndResume(server);
            assertNotNull(find(content(newer), TextView.class, "最新版本 1.1.0，可前往发布页更新。"));
        }
    }

    @Test
    public void versionComparisonAndIgnoreRules() throws Throwable {
        UpdateChecker checker = UpdateChecker.INSTANCE;
        // The comparison is numeric part by part. 10 > 9 in the second part, even though "1.10"
        // sorts before "1.9" as text.
        assertTrue(checker.compareVersions("1.10", "1.9") > 0);
        // The leading v is dropped and a missing part counts as 0, so 1.2 equals 1.2.0.
        assertEquals(0, checker.compareVersions("v1.2", "1.2.0"));
        // In this example the spaces, the v, the -beta suffix and (12) are all removed.
        assertEquals("1.3.0", checker.normalizeVersion(" v1.3.0-beta(12) "));
        try (ReleaseServer server = new ReleaseServer("v1.0.8", "v1.0.7")) {
            // The same version as the module's brings no prompt; without a redirect the page's
            // first release link is read.
            assertNull(startAndResume(server));
            server.setPageMode(true);
            // The fetched tag v1.0.8 comes back normalized as 1.0.8.
            assertEquals("1.0.8", checker.fetchLatestVersion());
            server.setReleases();
            // With no releases listed, the fetch gives null rather than a version.
            assertNull(checker.fetchLatestVersion());

            // An older ignored version does not hide a newer release.
            RuntimeEnvironment.getApplication().getSharedPreferences("exampledev_target_update", Context.MODE_PRIVATE)
                    .edit().putString("ignored_com.phoenix.read", "1.0.9").commit();
            // Page mode is still on here. 1.0.10 is numerically above the ignored 1.0.9, so a
            // prompt must show.
            server.setReleases("v1.0.10", "v1.0.9");
            assertNotNull(startAndResume(server));

            // The server stopped: the check logs its error, no prompt and no crash.
            server.close();
            assertNull(startAndResume(server));
            assertTrue(failed());
        }
    }
}
