/*
 * Hands a helper activity a PendingIntent that relaunches the host in a fresh task, along with a
 * result receiver, a lifetime Binder and a deadline. A timeout task is posted 5000 ms ahead, and
 * any failure undoes the shared state and reports through clearState.
 */
package app.hook;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.ui.ActivityOptionsUtil;
import app.ui.AppLogger;
import app.ui.CleanupTask;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

// DEX重启启动器
public abstract class RestartLauncher {
    // 通过 control 传给重启助手的生命周期 Binder
    public static Binder lifeBinder;

    // 重启正在进行的标志，防止并发重复启动
    public static boolean launching;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void launchRestartHelper(Activity activity, Function0 clearLaunching, Function1 clearState) {
        // The flag is set at once so repeat calls return early; in this method only the failure
        // path clears it.
        if (launching) return;
        launching = true;
        String targetPackage = activity.getPackageName();
        // Both flags are shared objects that the timeout task and the result receiver read and
        // write.
        Ref.BooleanRef completed = new Ref.BooleanRef();
        Ref.BooleanRef acknowledged = new Ref.BooleanRef();
        CleanupTask timeoutTask = new CleanupTask(acknowledged, completed, clearState, 2);
        try {
            // Only the two accepted host package names pass; every check failure throws inside the
            // try and ends in the catch below.
            if (!targetPackage.equals("com.phoenix.read") && !targetPackage.equals("com.phoenix.read.oversea.gp")) {
                throw new IllegalStateException("Check failed.");
            }
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(targetPackage);
            if (launchIntent == null) throw new IllegalStateException("未找到红果启动入口");
            ComponentName component = launchIntent.getComponent();
            // The launch component must belong to the same package, so the PendingIntent can only
            // open the host itself.
            if (!targetPackage.equals(component != null ? component.getPackageName() : null)) throw new IllegalStateException("Check failed.");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle activityOptions = Build.VERSION.SDK_INT >= 35
                    ? ActivityOptionsUtil.allowCreatorBackgroundActivityStart(
                            ActivityOptions.makeBasic()).toBundle()
                    : null;
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same fixed request
            // code, and FLAG_IMMUTABLE keeps the helper from altering the wrapped intent.
            PendingIntent relaunch = PendingIntent.getActivity(
                    activity, 7317, launchIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE,
                    activityOptions);
            RestartResultReceiver ack = new RestartResultReceiver(
                    completed, acknowledged, timeoutTask, clearState, targetPackage,
                    clearLaunching, activity, mainHandler);
            lifeBinder = new Binder();
            Bundle control = new Bundle();
            control.putBinder("life", lifeBinder);
            Intent launcher = new Intent()
                    .setComponent(new ComponentName("com.example.helper",
                            "com.example.helper.DexRestartActivity"))
                    .putExtra("target", targetPackage)
                    .putExtra("launch", relaunch)
                    .putExtra("ack", ack)
                    .putExtra("control", control)
                    .putExtra("deadline", SystemClock.elapsedRealtime() + 4500L)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The helper's deadline is 4500 ms ahead and this timeout fires at 5000 ms, so it
            // lands 500 ms after that deadline; posting it before startActivity leaves a task for
            // the catch to remove.
            mainHandler.postDelayed(timeoutTask, 5000);
            activity.startActivity(launcher);
        } catch (Throwable failure) {
            // Cancels the timeout and marks completion before the launch flag and binder are
            // reset; the reported message names only the exception class.
            mainHandler.removeCallbacks(timeoutTask);
            completed.element = true;
            launching = false;
            lifeBinder = null;
            AppLogger.error("DEX重启：未能打开独立进程助手", failure);
            clearState.invoke("无法启动重启助手：" + failure.getClass().getSimpleName());
        }
    }
}
