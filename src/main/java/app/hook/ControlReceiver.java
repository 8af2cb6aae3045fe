/*
 * Reacts to three broadcast actions, each formed as AppConfig.targetPackage plus a fixed suffix
 * and matched by exact string equality. Any other action returns without effect. TOGGLE flips
 * AppConfig.enabled through setEnabled with the source "notification". OPEN_PANEL posts
 * DeferredTask 10 to the main handler. RESTART relaunches the target package. Exceptions from the
 * action checks are logged under "receiver" rather than thrown back to the broadcast dispatcher.
 */
package app.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.DeferredTask;
import app.ui.AppLogger;
import kotlin.jvm.internal.Intrinsics;

/**
 * 接收开关、打开面板、重启三种广播指令。
 */
public final class ControlReceiver extends BroadcastReceiver {
    /**
     * This context, given at construction, is used for toggling and restarting instead of the
     * context passed to onReceive.
     */
    public final Context appContext;

    public ControlReceiver(Context context) {
        this.appContext = context;
    }

    @Override
    public final void onReceive(Context unused, Intent intent) {
        Intrinsics.checkNotNullParameter(unused, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        try {
            String action = intent.getAction();

            AppConfig config = AppConfig.INSTANCE;
            if (Intrinsics.areEqual(action, AppConfig.targetPackage + ".LSPilot.TOGGLE")) {
                Context context1 = this.appContext;
                AppConfig.setEnabled(!AppConfig.enabled, context1, "notification");
                return;
            }
            if (Intrinsics.areEqual(action, AppConfig.targetPackage + ".LSPilot.OPEN_PANEL")) {
                AppConfig.mainHandler.post(new DeferredTask(10));
                return;
            }
            if (!Intrinsics.areEqual(action, AppConfig.targetPackage + ".LSPilot.RESTART")) {
                return;
            }
            Context context2 = this.appContext;
            try {
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity. In that case nothing is started, but DeferredTask 11 is still posted
                // 1000 ms later.
                Intent launch = context2.getPackageManager().getLaunchIntentForPackage(AppConfig.targetPackage);
                if (launch != null) {
                    // NEW_TASK is needed to start an activity from a non-activity context, and
                    // CLEAR_TASK replaces any existing task of the target app with the fresh
                    // launch.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context2.startActivity(launch);
                }
                AppConfig.mainHandler.postDelayed(new DeferredTask(11), 1000L);
            } catch (Exception unused2) {
            }
        } catch (Exception e) {
            AppLogger.error("receiver", e);
        }
    }

}
