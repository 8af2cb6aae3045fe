/*
 * Closes the hooked app's own process after a fixed time (timed mode) or after a stretch without
 * touches (idle mode). refreshTimers turns settings from AppConfig and HookUtil into
 * elapsed-realtime deadlines held in timer. On accepted pointer events, recordTouch moves the idle
 * deadline forward, and the lifecycle callbacks and installed hooks keep calling into these
 * methods. finishAndKill either reposts closeRunnable for the nearest deadline or, once one has
 * passed, finishes the app's tasks and watched activities and kills its own pid. All state is
 * static; initFromContext and refreshTimers repost themselves to the main thread when called
 * elsewhere, and closing latches once shutdown starts.
 */
package app.hook;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import app.config.HookUtil;
import app.ui.AppLogger;
import app.ui.CrashAndAutoCloseTask;
import app.ui.DeferredTask;
import app.ui.FunctionByKind;
import app.ui.FunctionHooker;
import app.ui.MainThreadTask;
import app.ui.Util;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import xyz.minevo.hongguo.MainHook;

public final class AutoCloseManager {

    // Down time of the pointer gesture in progress, or null
    public static Long lastInteractionAtMs = null;

    /**
     * Application context of the target package. Non-null means attachContext has succeeded, and
     * most methods do nothing until then.
     */
    public static Context appContext = null;

    public static MainHook hook = null;

    /**
     * Package fixed by the first init call; while it is null, getTargetPackage falls back to
     * AppConfig.targetPackage.
     */
    public static String ownPackage = null;

    /**
     * Non-blank process name from init, used instead of Application.getProcessName when checking
     * the process.
     */
    public static String processOverride = null;

    /**
     * Application currently holding lifecycleCallbacks, kept so the callbacks can be moved when a
     * different instance appears.
     */
    public static Application application = null;

    /**
     * Set to true when shutdown begins and never reset in this class; once set, it blocks init,
     * touch recording, timer refresh and a second shutdown.
     */
    public static boolean closing = false;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * pendingCount and pendingArgument hold the timed minutes and deadline, lastIndex and
     * secondDeadline the idle minutes and deadline.
     */
    public static final RemainingTime timer = new RemainingTime();

    /**
     * Activities seen alive by attachContext, keyed weakly so collected activities drop out;
     * finishAndKill finishes whatever remains.
     */
    public static final WeakHashMap watchedActivities = new WeakHashMap<>();

    /**
     * Ids of hooks already in place, so repeated installHooks calls never hook a method twice.
     */
    public static final HashSet installedHooks = new HashSet<>();

    /**
     * The last summary and waiting note are kept so an identical line is not logged again, except
     * the summary when a restart is requested.
     */
    public static String lastSummary = "";

    public static String lastWaitingNote = "";

    /**
     * finishAndKill removes this from mainHandler and posts it again with the delay to the next
     * deadline.
     */
    public static final DeferredTask closeRunnable = new DeferredTask(4);

    public static final ActivityLifecycleDispatcher lifecycleCallbacks = new ActivityLifecycleDispatcher(0);

    /**
     * Accepts the context only when both its package and the current process match the target. It
     * then stores the application context, remembers a live activity, moves the lifecycle
     * callbacks to a new Application and returns true. It returns false otherwise, including when
     * there is no application context and the context is not itself an Application.
     */
    public static boolean attachContext(Context context) {
        boolean samePackage = Intrinsics.areEqual(context.getPackageName(), getTargetPackage());
        boolean firstAttach = false;
        if (samePackage && isOwnProcess()) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                if (!(context instanceof Application)) {
                    return false;
                }
                applicationContext = (Application) context;
            }
            if (Intrinsics.areEqual(applicationContext.getPackageName(), getTargetPackage())) {
                // firstAttach only decides whether the one-time init line is logged.
                if (appContext == null) {
                    firstAttach = true;
                }
                appContext = applicationContext;
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        watchedActivities.put(context, Boolean.TRUE);
                    }
                }
                if (applicationContext instanceof Application) {
                    Application current = application;
                    // Reference comparison; unregistering from the old instance first keeps the
                    // callbacks registered on at most one Application.
                    if (current != applicationContext) {
                        if (current != null) {
                            current.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                        }
                        Application app = (Application) applicationContext;
                        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                        application = app;
                    }
                }
                if (firstAttach) {
                    AppLogger.info("自动关闭初始化完成 | package=" + AppConfig.targetPackage + " | process="
                            + Application.getProcessName());
                }
                return true;
            }
        }
        return false;
    }

    public static void initFromContext(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Off the main thread, the work is reposted with the application context; if there is
        // none, the call is dropped.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            Context applicationContext = ctx.getApplicationContext();
            if (applicationContext != null) {
                MainThreadTask task = new MainThreadTask(1, applicationContext);
                mainHandler.post(task);
                return;
            }
            return;
        }
        // Hooks install only after attachContext succeeds, and nothing happens once closing has
        // started.
        if (closing || !attachContext(ctx)) {
            return;
        }
        installHooks();
        // Flag 2 drops the restart argument, so this only reapplies settings and may hand over the
        // activity.
        refreshTimersWithDefaults(ctx instanceof Activity ? (Activity) ctx : null, null, 2);
    }

    public static void finishAndKill() {
        // Removing any queued run first leaves at most one delayed run pending after this call.
        mainHandler.removeCallbacks(closeRunnable);
        if (appContext == null || closing) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        Number timedDueAtMs = timer.pendingArgument;
        TimerMode timerMode;
        // The timed mode wins when both deadlines have passed; the chosen mode is named in the
        // log.
        if (timedDueAtMs != null && nowMs >= timedDueAtMs.longValue()) {
            timerMode = TimerMode.TIMED;
        } else {
            Number idleDueAtMs = timer.secondDeadline;
            if (idleDueAtMs != null && nowMs >= idleDueAtMs.longValue()) {
                timerMode = TimerMode.IDLE;
            } else {
                timerMode = null;
            }
        }
        if (timerMode == null) {
            // If neither is due, a run is reposted for the remaining time, at least 1 ms, so a
            // remaining 0 becomes a 1 ms delay. Nothing is scheduled when remainingMillis returns
            // null.
            Long waitMs = timer.remainingMillis(nowMs);
            if (waitMs != null) {
                long delayMs = waitMs.longValue();
                mainHandler.postDelayed(closeRunnable, delayMs < 1L ? 1L : delayMs);
                return;
            }
            return;
        }
        Context context = appContext;
        // Rechecked once a deadline has passed, because the master switch, the process or the
        // package may no longer match.
        if (context == null || !AppConfig.enabled || !isOwnProcess() || !Intrinsics.areEqual(context.getPackageName(), getTargetPackage())) {
            return;
        }
        // closing and the zeroed timer are set before any teardown, so calls arriving while
        // activities finish return at once.
        closing = true;
        timer.pendingCount = 0;
        timer.lastIndex = 0;
        timer.pendingArgument = null;
        timer.secondDeadline = null;
        lastInteractionAtMs = null;
        AppLogger.info("实验性自动关闭 | 原因=" + timerMode + " | package=" + AppConfig.targetPackage
                + " | action=finish-own-tasks-and-kill-self");
        try {
            Object systemService = context.getSystemService("notification");
            NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
            if (notificationManager != null) {
                // Each teardown step has its own catch, so a failure here does not stop the rest
                // of the shutdown.
                notificationManager.cancel(9999);
            }
        } catch (Throwable ignored) {
        }
        try {
            Object systemService2 = context.getSystemService("activity");
            ActivityManager activityManager = systemService2 instanceof ActivityManager ? (ActivityManager) systemService2 : null;
            if (activityManager != null) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                if (appTasks != null) {
                    // Only tasks whose base intent belongs to the target package are removed; each
                    // task's failure is caught on its own, so one bad task does not stop the loop.
                    for (ActivityManager.AppTask task : appTasks) {
                        try {
                            ComponentName component = task.getTaskInfo().baseIntent.getComponent();
                            if (Intrinsics.areEqual(component != null ? component.getPackageName() : null, getTargetPackage())) {
                                task.finishAndRemoveTask();
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        Set keys = watchedActivities.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
        // Iterating a copy keeps entries removed during finishing from disturbing the loop.
        List<Activity> list2 = (List<Activity>) CollectionsKt.toList(keys);
        for (Activity activity : list2) {
            try {
                activity.finishAndRemoveTask();
            } catch (Throwable ignored) {
            }
        }
        watchedActivities.clear();
        // The process is killed only after its tasks and activities have been told to finish.
        Process.killProcess(Process.myPid());
    }

    public static String getTargetPackage() {
        String str = ownPackage;
        // The package fixed by init takes precedence over the configured one.
        return str == null ? AppConfig.targetPackage : str;
    }

    /**
     * The first call fixes ownPackage, and calls with a different package are ignored. Hooks
     * install only in the target's own process. Flag 3 replaces the activity with
     * AppConfig.currentActivity and passes no restart.
     */
    public static void init(MainHook moduleHook, String modulePackageName, String processNameOverride) {
        String current = ownPackage;
        if (current != null && !current.equals(modulePackageName)) {
            return;
        }
        hook = moduleHook;
        ownPackage = modulePackageName;
        // A blank override keeps whatever override was stored earlier.
        if (!StringsKt.isBlank(processNameOverride)) {
            processOverride = processNameOverride;
        }
        // Outside the target process only a note is logged and no hooks are installed.
        if (!isOwnProcess()) {
            String processName = Application.getProcessName();
            AppLogger.info("自动关闭监听暂未安装 | process=" + processName + " | target=" + AppConfig.targetPackage);
            return;
        }
        installHooks();
        refreshTimersWithDefaults(null, null, 3);
    }

    /**
     * Hooks Instrumentation resume, pause and destroy, pointer dispatch on View, touch dispatch on
     * Activity and Dialog, and View detach. Because hookMethod skips ids already installed,
     * calling this again adds only hooks that failed before.
     */
    public static void installHooks() {
        MainHook mainHook = hook;
        if (mainHook == null || !isOwnProcess()) {
            return;
        }
        Class[] clsArr = {Activity.class};
        hookMethod(mainHook, Instrumentation.class, "callActivityOnResume", clsArr, new FunctionByKind(10));
        List<String> strings = (List<String>) ArraysKt.asList(new String[]{"callActivityOnPause", "callActivityOnDestroy"});
        for (String str : strings) {
            Class[] clsArr2 = {Activity.class};
            // Pause and destroy each get their own interceptor, built with the method name it
            // wraps.
            hookMethod(mainHook, Instrumentation.class, str, clsArr2, new FieldMatcher(0, str, false));
        }
        Class[] clsArr3 = {MotionEvent.class};
        hookMethod(mainHook, View.class, "dispatchPointerEvent", clsArr3, new FunctionByKind(11));
        List<Class> clsArr4 = (List<Class>) ArraysKt.asList(new Class[]{Activity.class, Dialog.class});
        for (Class cls : clsArr4) {
            hookMethod(mainHook, cls, "dispatchTouchEvent", new Class[]{MotionEvent.class}, new FunctionByKind(12));
        }
        hookMethod(mainHook, View.class, "dispatchDetachedFromWindow", new Class[0], new FunctionByKind(13));
    }

    public static final void hookMethod(MainHook mainHook, Class targetClass, String methodName, Class[] parameterTypes, Function1 interceptor) {
        // Ids look like autoClose_View_dispatchPointerEvent. An id is recorded only after the hook
        // succeeds, so a failed method is tried again on the next installHooks call.
        String str = "autoClose_" + targetClass.getSimpleName() + "_" + methodName;
        if (installedHooks.contains(str)) {
            return;
        }
        try {
            ((XposedModule) mainHook).hook(targetClass.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length)))
                    .setId(str).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new FunctionHooker(interceptor, 1));
            installedHooks.add(str);
            AppLogger.info("自动关闭监听已安装 | " + str);
        } catch (Throwable t) {
            String simpleName = t.getClass().getSimpleName();
            String message = t.getMessage();
            AppLogger.warn(Util.appendAll("自动关闭监听未安装 ", methodName, ": ", simpleName, ": ").append(message).toString());
        }
    }

    public static boolean isOwnProcess() {
        String str = processOverride;
        if (str == null) {
            str = Application.getProcessName();
        }
        // Exact match, so a secondary process named package:suffix counts as not the target's own
        // process.
        return Intrinsics.areEqual(str, getTargetPackage());
    }

    public static void recordTouch(View view, MotionEvent event) {
        // Touches matter only when the master switch and the idle mode are on. The first touch
        // seen before attaching initializes from the view's context.
        if (closing || !AppConfig.enabled || !HookUtil.idleEnabled) {
            return;
        }
        if (appContext == null && view != null) {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            initFromContext(context);
        }
        if (appContext != null) {
            // Down stores the gesture's down time, and up and cancel clear it. Move and
            // extra-pointer events count only when their down time matches the stored one. Every
            // other action is ignored and leaves the deadline alone.
            switch (event.getActionMasked()) {
                case 0:
                    lastInteractionAtMs = event.getDownTime();
                    break;
                case 1:
                    lastInteractionAtMs = null;
                    break;
                case 2:
                case 5:
                case 6:
                    // Only count moves of the gesture that was seen going down
                    Long downAtMs = lastInteractionAtMs;
                    long downTime = event.getDownTime();
                    if (downAtMs == null || downAtMs.longValue() != downTime) {
                        return;
                    }
                    break;
                case 3:
                    lastInteractionAtMs = null;
                    break;
                default:
                    return;
            }
            RemainingTime remainingTime = timer;
            long nowMs = SystemClock.elapsedRealtime();
            int idleMinutes = remainingTime.lastIndex;
            // Each accepted event moves the idle deadline to now plus the idle minutes; for
            // example, 10 minutes at 5,000 ms gives 605,000 ms.
            if (idleMinutes > 0) {
                remainingTime.secondDeadline = idleMinutes * 60000L + nowMs;
            }
            // finishAndKill then reposts closeRunnable for the new nearest deadline.
            finishAndKill();
        }
    }

    public static void refreshTimers(Activity activity, Boolean restartRequested) {
        // Timer state is reached only on the main thread; other threads repost this call there.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            mainHandler.post(new CrashAndAutoCloseTask(activity, restartRequested, 3));
            return;
        }
        if (closing) {
            return;
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // A finishing or destroyed activity is not attached, so it never enters the watched
            // set.
            attachContext(activity);
        }
        if (appContext == null || !isOwnProcess()) {
            // The waiting note is logged once per distinct process and context state, not on every
            // call.
            String note = "process=" + Application.getProcessName() + " | context=" + (appContext != null);
            if (Intrinsics.areEqual(note, lastWaitingNote)) {
                return;
            }
            lastWaitingNote = note;
            AppLogger.warn("自动关闭等待初始化 | " + note);
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        String summary = "master=" + AppConfig.enabled + " | timed=" + HookUtil.timedEnabled + "/" + HookUtil.timedCloseMinutes
                + " | idle=" + HookUtil.idleEnabled + "/" + HookUtil.idleCloseMinutes;
        RemainingTime timer2 = timer;
        boolean masterEnabled = AppConfig.enabled;
        boolean timedEnabled = HookUtil.timedEnabled;
        int timedMinutes = HookUtil.timedCloseMinutes;
        boolean idleEnabled = HookUtil.idleEnabled;
        int idleMinutes = HookUtil.idleCloseMinutes;
        // Minutes outside 1..1440 fall back to 30
        int timedTarget = 0;
        if (masterEnabled && timedEnabled) {
            // For example, 0 or 2000 minutes become 30. A mode that is switched off gives 0, which
            // clears its deadline.
            timedTarget = (1 <= timedMinutes && timedMinutes < 1441) ? timedMinutes : 30;
        }
        int idleTarget = 0;
        if (masterEnabled && idleEnabled) {
            idleTarget = (1 <= idleMinutes && idleMinutes < 1441) ? idleMinutes : 30;
        }
        // A deadline is reset only when its minute value changes, so reapplying the same settings
        // keeps a running countdown.
        if (timedTarget != timer2.pendingCount) {
            timer2.pendingCount = timedTarget;
            timer2.pendingArgument = timedTarget == 0 ? null : Long.valueOf(timedTarget * 60000L + nowMs);
        }
        if (idleTarget != timer2.lastIndex) {
            timer2.lastIndex = idleTarget;
            timer2.secondDeadline = idleTarget == 0 ? null : Long.valueOf(idleTarget * 60000L + nowMs);
        }
        if (!AppConfig.enabled || !HookUtil.idleEnabled) {
            lastInteractionAtMs = null;
        }
        // true restarts the timed deadline, false restarts the idle one, and null restarts
        // neither.
        if (restartRequested != null) {
            boolean restart = restartRequested.booleanValue();
            if (restart) {
                int pendingMinutes = timer2.pendingCount;
                if (pendingMinutes > 0) {
                    timer2.pendingArgument = pendingMinutes * 60000L + nowMs;
                }
            }
            if (!restart) {
                int lastMinutes = timer2.lastIndex;
                if (lastMinutes > 0) {
                    timer2.secondDeadline = lastMinutes * 60000L + nowMs;
                }
            }
        }
        // Logging happens on a settings change or any explicit restart request, never on a plain
        // identical refresh.
        if (!Intrinsics.areEqual(lastSummary, summary) || restartRequested != null) {
            lastSummary = summary;
            Long nextMs = timer2.remainingMillis(nowMs);
            AppLogger.info("自动关闭计时配置 | " + summary + " | restart=" + restartRequested + " | nextMs=" + nextMs);
        }
        // Ends by rescheduling the next check, or closing at once if a deadline has already
        // passed.
        finishAndKill();
    }

    /**
     * Bit 1 replaces the activity with AppConfig.currentActivity. Bit 2 replaces restartRequested
     * with null.
     */
    public static void refreshTimersWithDefaults(Activity activity, Boolean restartRequested, int i) {
        if ((i & 1) != 0) {
            activity = AppConfig.currentActivity;
        }
        if ((i & 2) != 0) {
            restartRequested = null;
        }
        refreshTimers(activity, restartRequested);
    }

    public static String describeRemaining(boolean kind) {
        // kind true describes the timed mode and false the idle mode. The checks run in order, so
        // a mode that is off is reported before the master switch.
        if (kind ? !HookUtil.timedEnabled : !HookUtil.idleEnabled) {
            return "未开启";
        }
        if (!AppConfig.enabled) {
            return "模块总开关已关闭，未计时";
        }
        if (appContext == null || !isOwnProcess()) {
            return "未启动：等待红果主进程初始化";
        }
        if (closing) {
            return "正在关闭红果";
        }
        RemainingTime timer2 = timer;
        long nowMs = SystemClock.elapsedRealtime();
        Number dueAtMs = kind ? timer2.pendingArgument : timer2.secondDeadline;
        Long remaining;
        if (dueAtMs != null) {
            long left = dueAtMs.longValue() - nowMs;
            remaining = left < 0L ? 0L : left;
        } else {
            remaining = null;
        }
        if (remaining != null) {
            // Rounds up to whole seconds, so 61,001 ms gives 62 s, shown as 1 minute 2 seconds; an
            // overdue deadline shows 0 and 0.
            long totalSeconds = (remaining.longValue() + 999L) / 1000L;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            return "计时中，剩余 " + minutes + " 分 " + seconds + " 秒";
        }
        return "未启动：等待计时配置";
    }
}
