/*
 * Tests the module's own app: the launcher screen, its tribute page whose rows open links, and the
 * update check against a local release server. The update test stores the server's address under
 * release_url before MainActivity is built. It then taps the check button and waits in answered
 * until UpdateChecker has no listeners left before reading the status line.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static xyz.minevo.hongguo.HostProcess.idle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.ui.UpdateChecker;
import release.ReleaseServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleAppTest {
    @Test
    public void launcherOpensTributePageWhoseRowsOpenTheirLinks() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The layout's root is the content view's first child; its children are addressed by
        // index: 1 opens the tribute page, 2 is the check button and 3 is the status line.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TributeActivity.class.getName(), next.getComponent().getClassName());

        TributeActivity page = Robolectric.buildActivity(TributeActivity.class, next).setup().get();
        ViewGroup developer = page.findViewById(R.id.tribute_developer_container);
        ViewGroup projects = page.findViewById(R.id.tribute_projects_container);
        assertEquals(1, developer.getChildCount());
        // Five project rows with a divider between each two of them.
        assertEquals(9, projects.getChildCount());
        // Rows sit at the even indices 0, 2, 4, 6 and 8 with dividers between them, so child 4 is
        // the third project row.
        View dexkitRow = projects.getChildAt(4);
        assertEquals("DexKit", ((TextView) dexkitRow.findViewById(R.id.tribute_item_title)).getText().toString());
        assertEquals("LuckyPray", ((TextView) dexkitRow.findViewById(R.id.tribute_item_author)).getText().toString());

        dexkitRow.performClick();
        Intent view = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://github.com/LuckyPray/DexKit", view.getDataString());

        page.findViewById(R.id.tribute_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void updateCheckShowsTheNewerReleaseTheLatestOrTheError() throws Exception {
        try (ReleaseServer server = new ReleaseServer("v1.0.9", "v1.0.8")) {
            // commit writes synchronously, so the address is stored before MainActivity is built.
            RuntimeEnvironment.getApplication().getSharedPreferences("examplemod_settings", Context.MODE_PRIVATE)
                    .edit().putString("release_url", server.latestUrl()).commit();
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
            View check = root.getChildAt(2);
            TextView status = (TextView) root.getChildAt(3);

            // A second tap while the first check runs starts nothing.
            check.performClick();
            check.performClick();
            // After two taps there is one listener: the second tap added none while the first
            // check was pending.
            assertEquals(1, UpdateChecker.listeners.size());
            assertEquals("最新版本 1.0.9，可前往发布页更新。", answered(status));
            // The intent is started from the application context, so it is read from the
            // application's shadow.
            status.performClick();
            Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(server.latestUrl(), view.getDataString());

            server.setReleases("v1.0.8");
            check.performClick();
            assertEquals("已是最新版本", answered(status));

            // With the server closed, the next check fails, and the status shows the fixed prefix
            // followed by UpdateChecker.errorText.
            server.close();
            check.performClick();
            String failed = answered(status);
            assertEquals("检查失败：" + UpdateChecker.errorText, failed);
        }
    }

    // The status line once the running check's result reached its listener.
    private static String answered(TextView status) throws InterruptedException {
        // Polls at most 2000 times, 10 ms apart, so about 20 s in all; each round idles the main
        // looper so that posted work can run. On timeout it returns whatever the status line
        // shows.
        for (int i = 0; i < 2000 && !UpdateChecker.listeners.isEmpty(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        return status.getText().toString();
    }
}
