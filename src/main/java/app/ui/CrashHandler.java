/*
 * Wraps an earlier uncaught-exception handler. Each uncaught exception is first written as a crash
 * report through CrashReporter. It is then passed on to the wrapped handler, or the process is
 * ended when no earlier handler existed.
 */
package app.ui;

import android.os.Process;

import kotlin.jvm.internal.Intrinsics;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(throwable, "error");
        CrashReporter.writeCrashReport(thread, throwable);
        Thread.UncaughtExceptionHandler previous = this.previous;
        // With no earlier handler nothing else would end the process, so it kills its own pid and
        // exits with status 10. The throw is reached only if exit returns.
        if (previous == null) {
            Process.killProcess(Process.myPid());
            System.exit(10);
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }
        previous.uncaughtException(thread, throwable);
    }
}
