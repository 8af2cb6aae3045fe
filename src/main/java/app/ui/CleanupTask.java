/*
 * Bounds one restart attempt in time using two flags shared with the code that started it. If
 * neither flag is set when this runs, the attempt ends: the shared launcher state is reset and the
 * failure message is passed to the callback. If either flag is already set, it does nothing. The
 * kind field is not read.
 */
package app.ui;

import app.hook.RestartLauncher;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The timeout of the restart helper, posted 5 s after the helper is started. If the helper has
 * neither acknowledged nor been answered by then, the attempt is closed as failed: later answers
 * are ignored, the launch flag and binder are released and the failure is reported. Only kind 2
 * is constructed.
 */
public final class CleanupTask implements Runnable {
    public final Ref.BooleanRef acknowledged;
    public final Ref.BooleanRef completed;
    public final Function1 reportFailure;
    public final int kind;

    public CleanupTask(Ref.BooleanRef acknowledged, Ref.BooleanRef completed, Function1 reportFailure, int kind) {
        this.acknowledged = acknowledged;
        this.completed = completed;
        this.reportFailure = reportFailure;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Either flag means the attempt was already settled elsewhere, so the timeout must not
        // report a second outcome.
        if (this.acknowledged.element || this.completed.element) {
            return;
        }
        // Marked before anything else, so code checking completed afterwards treats the attempt as
        // finished.
        this.completed.element = true;
        RestartLauncher.launching = false;
        // Dropping the binder lets a new attempt start without a stale link to the old helper.
        RestartLauncher.lifeBinder = null;
        AppLogger.warn("DEX重启：独立进程助手未在期限内应答");
        this.reportFailure.invoke("重启助手未响应，未结束当前红果进程");
    }
}
