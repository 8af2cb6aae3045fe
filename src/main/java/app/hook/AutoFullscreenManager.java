/*
 * Drives automatic fullscreen for the host's short-video player through static state. markLaunch
 * records a source activity, a random token and a start time, and posts timeoutTask for 4000 ms.
 * handleTokenLaunch accepts the landscape page only if it carries that token, arrives inside the
 * window and shares the source's task; it then promotes the token to fullscreenToken and fixes
 * taskId. onActivityStarted records the foreground activity, then calls handleTokenLaunch and
 * refreshState. refreshState re-posts itself to the main looper and switches the orientation
 * listener and the rotation-setting observer on or off. The feature runs only when the host
 * matches, the version is supported, the feature switch is on, a rotation method has been resolved
 * and system auto-rotate is on.
 */
package app.hook;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.OrientationEventListener;

import app.ui.AppLogger;
import app.ui.DeferredTask;
import app.ui.Util;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

public final class AutoFullscreenManager {
    // The extra that the landscape page started by the module's rotation call carries.
    public static final String TOKEN_EXTRA = "example.module.hongguo.auto_fullscreen_token";
    /**
     * Supplies the content resolver and class loader; while it is null, auto-rotate reads as off
     * and no rotation method lookup is attempted.
     */
    public static Context appContext;
    /**
     * Token of the launch in flight; handleTokenLaunch compares against it and cancelPending
     * clears it.
     */
    public static String pendingToken;
    /**
     * Token of the accepted landscape page; a later page with this token in taskId is accepted
     * again without the 4000 ms window or source checks.
     */
    public static String fullscreenToken;
    public static Method rotationSettingMethod;
    public static OrientationTracker orientationListener;
    public static ConfigObserver rotationObserver;
    public static boolean listening;
    public static boolean observerRegistered;
    public static boolean autoEntered;
    public static boolean waitingForRestore;
    public static boolean autoExited;
    public static WeakReference<Activity> foregroundActivity = new WeakReference<>(null);
    public static WeakReference<Activity> launchActivity = new WeakReference<>(null);
    public static WeakReference<Activity> targetActivity = new WeakReference<>(null);
    /**
     * Task of the accepted landscape page; -1 until one is accepted.
     */
    public static int taskId = -1;
    public static boolean restoring;
    public static WeakReference<Object> lastActivity = new WeakReference<>(null);
    /**
     * Uptime in ms of the last markLaunch; -1 means no launch is pending, and handleTokenLaunch
     * rejects that case.
     */
    public static long launchTime = -1L;
    /**
     * Session record whose head and tail are both nulled whenever a session resets; stopListening
     * clears only the tail.
     */
    public static final EntryNode sessionState = new EntryNode();
    public static final Map controllers = Util.newSynchronizedWeakMap();
    /**
     * stopListening removes this task; timeoutTask is posted by markLaunch and removed by
     * cancelPending.
     */
    public static final DeferredTask stopTask = new DeferredTask(5);
    public static final DeferredTask timeoutTask = new DeferredTask(6);

    public static void markLaunch(Activity activity) {
        launchActivity = new WeakReference<>(activity);
        // A fresh token per launch means a landscape page started for an earlier launch no longer
        // matches pendingToken.
        pendingToken = UUID.randomUUID().toString();
        launchTime = SystemClock.uptimeMillis();
        Handler handler = AppConfig.mainHandler;
        // Removing first leaves a single pending timeout, counted from the latest launch, so rapid
        // repeated launches do not trigger an early one.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 4000L);
    }

    /**
     * 只接受带有当前 token 且与源页处于同一 task 的横屏页。
     */
    public static void handleTokenLaunch(Activity activity) {
        String cls = activity.getClass().getName();
        // Only this one landscape class of the host is considered; every other activity returns at
        // once.
        if (!cls.equals("com.dragon.read.component.shortvideo.impl.fullscreen.ShortSeriesLandActivity")) return;
        if (!isAutoFullscreenEnabled()) return;

        Intent intent = activity.getIntent();
        if (intent == null) return;

        String token = intent.getStringExtra("example.module.hongguo.auto_fullscreen_token");
        if (token == null) return;

        // A token that was already accepted, in the same task, only refreshes targetActivity and
        // skips the time and source checks.
        if (token.equals(fullscreenToken) && activity.getTaskId() == taskId) {
            targetActivity = new WeakReference<>(activity);
            waitingForRestore = false;
            return;
        }

        Activity source = launchActivity.get();
        // Example: markLaunch at uptime 10,000 ms and the page arrives at 13,500, so 3,500 ≤ 4000
        // passes; arriving at 14,001 is rejected. A cleared launchActivity or a launchTime of -1
        // also rejects.
        if (source == null
                || !token.equals(pendingToken)
                || launchTime < 0L
                || SystemClock.uptimeMillis() - launchTime > 4000L
                || source.getTaskId() != activity.getTaskId()) {
            return;
        }

        targetActivity = new WeakReference<>(activity);
        fullscreenToken = token;
        taskId = activity.getTaskId();
        // A newly accepted page starts a fresh session record.
        sessionState.tail = null;
        sessionState.head = null;
        waitingForRestore = false;
        // cancelPending clears pendingToken, so later pages with this token match only through the
        // fullscreenToken branch above.
        cancelPending();
        AppLogger.info("横屏自动全屏：已进入原生横屏页 | source=" + source.getClass().getName());
    }

    /**
     * Forgets the pending launch. handleTokenLaunch's pending branch then rejects every page until
     * the next markLaunch.
     */
    public static void cancelPending() {
        AppConfig.mainHandler.removeCallbacks(timeoutTask);
        launchTime = -1L;
        pendingToken = null;
        launchActivity.clear();
    }

    /**
     * True only when the host matched, the feature is on, the supported-app check passes and the
     * system auto-rotate setting reads 1.
     */
    public static boolean isAutoFullscreenEnabled() {
        boolean hostMatched = AppConfig.hostMatched;
        boolean featureEnabled = AppConfig.enabled;
        Context context = appContext;
        boolean autoRotate;
        if (context != null) {
            Object setting;
            try {
                // getInt's default of 0 treats a missing setting as off; any thrown error becomes
                // a Result.Failure, which is read as false below.
                setting = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1;
            } catch (Throwable e) {
                setting = new Result.Failure(e);
            }
            autoRotate = (Boolean) (setting instanceof Result.Failure ? Boolean.FALSE : setting);
        } else {
            autoRotate = false;
        }
        boolean supported = isSupportedApp();
        return hostMatched && featureEnabled && autoRotate && supported;
    }

    public static void refreshState() {
        // When called off the main thread, it re-posts itself to mainHandler and returns, so the
        // work always runs later on the main looper.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            AppConfig.mainHandler.post(() -> refreshState());
            return;
        }

        // Resolved lazily and cached; while the host lacks the method, each call retries the
        // lookup.
        if (rotationSettingMethod == null && appContext != null) {
            rotationSettingMethod = findRotationMethod(AppConfig.methodNames, appContext.getClassLoader());
        }
        Activity foreground = foregroundActivity.get();
        // Any missing precondition tears down everything, including the accepted target, token and
        // session, not just the listeners.
        if (!AppConfig.hostMatched
                || !AppConfig.enabled
                || !isSupportedApp()
                || rotationSettingMethod == null) {
            stopListening();
            unregisterRotationObserver();
            cancelPending();
            targetActivity.clear();
            fullscreenToken = null;
            lastActivity.clear();
            sessionState.tail = null;
            sessionState.head = null;
            return;
        }
        // Without a usable foreground activity only the listener and observer stop; pending-launch
        // and accepted-target state are kept.
        if (foreground == null || !isActivityUsable(foreground)) {
            stopListening();
            unregisterRotationObserver();
            return;
        }

        // Registered once. On failure, including a null appContext or rotationObserver tripping
        // checkNotNull, only a warning is logged and observerRegistered stays false, so the next
        // call retries.
        if (!observerRegistered) {
            Object registerResult;
            try {
                Context context = appContext;
                Intrinsics.checkNotNull(context);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = Settings.System.getUriFor("accelerometer_rotation");
                ConfigObserver observer = rotationObserver;
                Intrinsics.checkNotNull(observer);
                resolver.registerContentObserver(uri, false, observer);
                observerRegistered = true;
                registerResult = Unit.INSTANCE;
            } catch (Throwable e) {
                registerResult = new Result.Failure(e);
            }
            Throwable registerFailure = registerResult instanceof Result.Failure ? ((Result.Failure) registerResult).exception : null;
            if (registerFailure != null) {
                AppLogger.warn("横屏自动全屏：旋转设置监听失败 " + registerFailure.getClass().getSimpleName());
            }
        }

        // The observer is registered before this check, so the auto-rotate setting keeps being
        // watched while auto-rotate is off and the orientation listener is stopped.
        if (!isAutoFullscreenEnabled()) {
            stopListening();
            cancelPending();
            sessionState.tail = null;
            sessionState.head = null;
            return;
        }

        // Enabled once. If the listener is missing or cannot detect orientation, listening stays
        // false and a later call tries again.
        if (!listening
                && orientationListener != null
                && orientationListener.canDetectOrientation()) {
            OrientationEventListener listener =
                    orientationListener;
            if (listener != null) listener.enable();
            listening = true;
        }
    }

    /**
     * The host's rotation method named by the host profile: fullscreenEnterMethod of
     * fullscreenWatchClass, taking (fullscreen params, String, int); null until the profile names
     * one that the host has.
     */
    public static Method findRotationMethod(Names names, ClassLoader classLoader) {
        // A missing or blank class name returns null without loading anything.
        if (names == null || names.fullscreenWatchClass == null || names.fullscreenWatchClass.isEmpty()) {
            return null;
        }
        try {
            // initialize=false loads the class without running its static initializer. Only
            // methods declared on that class itself are scanned, and the first match wins.
            for (Method method : Class.forName(names.fullscreenWatchClass, false, classLoader).getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals(names.fullscreenEnterMethod) && types.length == 3 && types[1] == String.class && types[2] == int.class) {
                    method.setAccessible(true);
                    return method;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as the class not being found, is logged and ends in null.
            AppLogger.warn("横屏自动全屏：未找到旋转方法 " + e.getClass().getSimpleName());
        }
        return null;
    }

    /**
     * The holder's fullscreen parameters: the profile's data field; with a structural watch and no
     * name, the holder's field whose type is the rotation method's first parameter type.
     */
    public static Object readFullscreenData(Object holder) {
        Names names = AppConfig.methodNames;
        Method rotation = rotationSettingMethod;
        // The scan walks the holder's class and then its superclasses, and takes the first field
        // whose type is exactly the parameter type; if none matches, it falls through to the named
        // lookup below.
        if (names.fullscreenDataField.isEmpty() && names.structuralFullscreenWatch && rotation != null) {
            Class<?> paramsType = rotation.getParameterTypes()[0];
            for (Class<?> type = holder.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == paramsType) {
                        return AppConfig.readMember(holder, field.getName());
                    }
                }
            }
        }
        return AppConfig.readMember(holder, names.fullscreenDataField);
    }

    public static void onActivityStarted(Activity activity) {
        String pkg = activity.getPackageName();
        // Activities of other packages are ignored.
        if (!Intrinsics.areEqual(pkg, AppConfig.targetPackage)) return;
        // The foreground activity is recorded first because refreshState reads it.
        foregroundActivity = new WeakReference<>(activity);

        handleTokenLaunch(activity);
        refreshState();
    }

    /**
     * Safe to call repeatedly: disable runs only while listening, and the head of sessionState is
     * left alone.
     */
    public static void stopListening() {
        AppConfig.mainHandler.removeCallbacks(stopTask);
        sessionState.tail = null;
        if (listening) {
            OrientationEventListener listener =
                    orientationListener;
            if (listener != null) listener.disable();
        }
        listening = false;
    }

    public static void unregisterRotationObserver() {
        if (observerRegistered) {
            try {
                Context context = appContext;
                if (context != null) {
                    ContentResolver resolver = context.getContentResolver();
                    if (resolver != null) {
                        ConfigObserver observer = rotationObserver;
                        Intrinsics.checkNotNull(observer);
                        resolver.unregisterContentObserver(observer);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // Reset even if unregistering threw, so the next refreshState tries to register again.
        observerRegistered = false;
    }

    public static boolean isSupportedApp() {
        String pkg = AppConfig.targetPackage;
        // Only two exact package and versionCode pairs are supported; any other package or version
        // yields false.
        return Intrinsics.areEqual(pkg, "com.phoenix.read")
                ? AppConfig.versionCode == 74767L
                : Intrinsics.areEqual(pkg, "com.phoenix.read.oversea.gp") && AppConfig.versionCode == 74332L;
    }

    /**
     * Usable means not finishing or destroyed, belonging to the target package and not rejected by
     * AppConfig.isBlockedActivity.
     */
    public static boolean isActivityUsable(Activity activity) {
        return !activity.isFinishing()
                && !activity.isDestroyed()
                && Intrinsics.areEqual(activity.getPackageName(), AppConfig.targetPackage)
                && !AppConfig.isBlockedActivity(activity);
    }
}
