/*
 * Checks crash capture. An exception dispatched on a host thread must still reach that thread's
 * own handler and be written once, as a report with a .pending summary beside it. A report written
 * in the current run must not raise a notice on resume. The second test passes one throwable to a
 * CrashHandler and then to the runtime dispatch, and expects only one new report file.
 */
package app.ui;

import static app.ui.HostRuntime.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import start.Host;
import start.HostApp;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    private HostApp host;

    @Before
    public void startHost() throws Throwable {
        // The external dir is registered before the host loads, because the report folder is
        // looked up under getExternalMediaDirs()[0].
        ShadowEnvironment.addExternalDir("emulated/0");
        host = Host.load();
        HostRuntime.resumeHostActivity();
    }

    @Test
    public void anExceptionOnAHostThreadWritesACrashReport() throws Throwable {
        AtomicReference<Throwable> handed = new AtomicReference<>();
        Throwable error = new IllegalArgumentException("宿主线程异常");
        // The dispatch runs inside the worker so the report names the thread host-worker. If the
        // dispatch itself fails, the AssertionError reaches the handler below and the assertSame
        // fails.
        Thread worker = new Thread(() -> {
            try {
                HostRuntime.uncaught(Thread.currentThread(), error);
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        }, "host-worker");
        worker.setUncaughtExceptionHandler((thread, e) -> handed.set(e));
        worker.start();
        worker.join();

        assertSame(error, handed.get());
        File dir = new File(host.getExternalMediaDirs()[0], "K_红果logs/crash");
        // Names are crash_ followed by 8, 6 and 3 digits, for example
        // crash_12345678_123456_123.txt; the .pending summary does not match and is not counted.
        File[] reports = dir.listFiles((d, name) -> name.matches("crash_\\d{8}_\\d{6}_\\d{3}\\.txt"));
        assertEquals(1, reports.length);
        String report = read(reports[0]);
        String summary = read(new File(dir, reports[0].getName() + ".pending"));
        assertTrue(summary.contains("宿主=com.phoenix.read | 版本=6.6.6(74767)"));
        // The report begins with the same text that sits in its .pending summary.
        assertTrue(report.startsWith(summary));
        assertTrue(report.contains("线程=host-worker"));
        assertTrue(report.contains("IllegalArgumentException: 宿主线程异常"));

        // A report of this run waits for the next start: a resume now shows no notice.
        HostRuntime.resumeHostActivity();
        HostRuntime.drainCrashExecutor();
        ShadowLooper.idleMainLooper();
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        // The first start's adaptation-scan dialog may be showing; the crash notice isn't.
        assertTrue(latest == null || !HostRuntime.texts(latest.getWindow().getDecorView()).contains("检测到宿主异常记录"));
    }

    @Test
    public void oneThrowableIsWrittenOnceAndTheFallbackHandlerPassesItOn() throws Throwable {
        File dir = (File) CrashReporter.crashDirs().get(0);
        int before = count(dir);
        Throwable error = new IllegalStateException("交回原处理器");
        AtomicReference<Throwable> previous = new AtomicReference<>();
        Thread thread = new Thread("host-main");
        // The fallback records what the handler passes on. The same throwable then goes through
        // the runtime dispatch, and the folder must still gain exactly one report.
        new CrashHandler((t, e) -> previous.set(e)).uncaughtException(thread, error);
        HostRuntime.uncaught(thread, error);
        assertSame(error, previous.get());
        assertEquals(before + 1, count(dir));
    }

    private static int count(File dir) {
        // Only .txt files count, so .pending summaries are left out; a folder that cannot be
        // listed counts as 0.
        String[] names = dir.list((d, name) -> name.endsWith(".txt"));
        return names == null ? 0 : names.length;
    }
}
