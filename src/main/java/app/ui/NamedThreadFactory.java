/*
 * Creates each thread with only a name and the daemon flag. Priority and thread group are
 * inherited from the creating thread, as plain Thread construction does.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

/**
 * Names the threads of the module's two background executors: kind 0 the crash-report executor,
 * any other kind the log writer. The threads are daemons, so they never keep the process alive.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.kind == 0 ? "ZongHe-CrashReport" : "ZongHe-Logger");
        thread.setDaemon(true);
        return thread;
    }
}
