/*
 * Helpers shared by the crash and logging tests. They resume the host's main activity through
 * Instrumentation, dispatch an uncaught exception the way the runtime does, and wait for the
 * module's background work, either by polling a condition or by draining the crash executor. read
 * and texts turn files and view trees into strings for assertions.
 */
package app.ui;

import android.app.Activity;
import android.app.Instrumentation;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.io.File;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's and the runtime's part in the logging and crash tests. */
final class HostRuntime {
    private HostRuntime() {
    }

    /** A host activity started and shown (with window focus), then resumed as the host's Instrumentation does. */
    static Activity resumeHostActivity() throws Throwable {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        // Only callActivityOnResume goes through the framework here; unlike StatusStart.resume,
        // onResume is not called a second time.
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), activity);
        return activity;
    }

    /** The runtime's part when an exception leaves a thread: Thread.dispatchUncaughtException, through the framework. */
    static void uncaught(Thread thread, Throwable error) throws Throwable {
        // getDeclaredMethod is needed because dispatchUncaughtException is not public.
        Method dispatch = Thread.class.getDeclaredMethod("dispatchUncaughtException", Throwable.class);
        try {
            XposedFramework.call(dispatch, thread, error);
        } catch (InaccessibleObjectException notOpened) {
            // The hooks have run; the JDK's original is private to java.base, so without
            // --add-opens java.base/java.lang the stand-in can't call it: do what it does.
            thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
        }
    }

    /** Waits (up to 30 s) for work on the module's background threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for at most 300 rounds, 30 s in all; the condition is checked once
        // more after the loop, so a change in the last round still passes.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void drainCrashExecutor() throws Exception {
        // Returns once an empty task queued behind earlier work has run; get() rethrows if the
        // task fails.
        CrashReporter.executor.submit(() -> { }).get();
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, a missing file included, reads as an empty string, so an await on
            // contains keeps polling instead of throwing.
            return "";
        }
    }

    static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        // Depth first, each TextView's text goes on its own line, followed by its children's text
        // if it is also a ViewGroup.
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
