/*
 * Checks the module's file log. Lines land in K_红果logs under the host's first external media dir,
 * and resumes add one diagnostics block within 10 s. A file past 8 << 20 bytes rotates to a new
 * one in the same folder, and deleteExpiredLogs removes logs older than 24 hours but keeps the
 * active file. Writes land asynchronously, so each check waits with HostRuntime.await.
 */
package app.ui;

import static app.ui.HostRuntime.await;
import static app.ui.HostRuntime.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.github.libxposed.api.XposedFramework;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import start.Host;
import start.HostApp;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    @Test
    public void linesReachTheHostsLogFolderResumesDumpDiagnosticsAndFilesRotateAtTheSizeLimit() throws Throwable {
        ShadowEnvironment.addExternalDir("emulated/0");
        HostApp host = Host.load();
        // The file open at load; later checks compare AppLogger.activeFile against it to see a
        // rotation.
        File first = AppLogger.activeFile;
        assertEquals(new File(host.getExternalMediaDirs()[0], "K_红果logs"), first.getParentFile());
        AppLogger.info("第一行");
        await(() -> read(first).contains("第一行"));

        // The host has been up for more than 10 s; two resumes within 10 s give one DIAG block.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        Activity activity = HostRuntime.resumeHostActivity();
        Method onResume = Activity.class.getDeclaredMethod("onResume");
        XposedFramework.call(onResume, activity);
        // The test waits for the block's end line before the next resume, so the one-block count
        // below cannot pass just because a block was still being written.
        await(() -> read(first).contains("诊断信息结束"));
        XposedFramework.call(onResume, activity);
        AppLogger.info("第二次恢复之后");
        await(() -> read(first).contains("第二次恢复之后"));
        // Splitting on the block heading gives 2 pieces when it appears exactly once; a second
        // block would give 3.
        assertEquals(2, read(first).split("运行诊断").length);
        assertTrue(read(first).contains("[DIAG ]"));

        // 8 << 20 is 8,388,608 'x' chars, one byte each in UTF-8: one line that alone makes the
        // file longer than that many bytes.
        char[] big = new char[8 << 20];
        Arrays.fill(big, 'x');
        AppLogger.info(new String(big));
        AppLogger.info("超长行之后");
        await(() -> read(first).contains("超长行之后"));
        // The oversized line is written whole into the current file; the rotation only shows with
        // the next line.
        assertTrue(first.length() > 8 << 20);
        AppLogger.info("轮转之后");
        // A rotation replaces AppLogger.activeFile, and the new file records the reason
        // size-limit.
        await(() -> AppLogger.activeFile != first && read(AppLogger.activeFile).contains("轮转之后"));
        assertTrue(read(AppLogger.activeFile).contains("日志文件已轮转 | reason=size-limit"));
        assertEquals(first.getParentFile(), AppLogger.activeFile.getParentFile());
    }

    @Test
    public void logsOlderThan24HoursGoExceptTheActiveOne() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        Host.load();
        File active = AppLogger.activeFile;
        File dir = active.getParentFile();
        // A day and an hour after the active file was opened.
        long now = AppLogger.fileDateFormat.parse(active.getName().substring(0, 19)).getTime() + 25 * 3600000L;
        // 86401000 ms is 24 h plus 1 s, just past the cut, while 86399000 is 24 h minus 1 s, just
        // inside; so this one goes and the next stays.
        File expired = touch(dir, AppLogger.fileDateFormat.format(now - 86401000L) + "_p_1_001.log", now);
        File kept = touch(dir, AppLogger.fileDateFormat.format(now - 86399000L) + "_p_1_002.log", now);
        // Without a time in its name, a file's modification time counts.
        File unnamed = touch(dir, "unnamed.log", now - 25 * 3600000L);
        // A name in the time format that ends in .txt stays, whatever time it shows.
        File notLog = touch(dir, "20250101_000000_000.txt", now);
        int before = dir.list().length;
        int deleted = AppLogger.deleteExpiredLogs(dir, now);
        // The count is of the files that went (the first test's rotated log goes too when it ran).
        assertEquals(before - dir.list().length, deleted);
        assertFalse(expired.exists());
        assertFalse(unnamed.exists());
        assertTrue(kept.exists() && active.exists() && notLog.exists());
    }

    private static File touch(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        // One byte makes the file exist; setLastModified comes after the write, because a later
        // write would reset the time.
        Files.write(file.toPath(), new byte[1]);
        file.setLastModified(modified);
        return file;
    }
}
