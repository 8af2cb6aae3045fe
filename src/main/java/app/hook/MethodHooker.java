package app.hook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.ui.AppLogger;
import app.log.ErrorLog;

import io.github.libxposed.api.XposedInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * One hooker serves several hook points. mode picks the branch in intercept: 0 to 5 are handled
 * explicitly, and any other value runs the fragment view branch.
 */
public final class MethodHooker implements XposedInterface.Hooker {
    public final int mode;
    public final Method method;

    public MethodHooker(Method method, int mode) {
        BellAppConfig config;
        Handler handler;
        this.mode = mode;
        switch (mode) {
            case 0:
                config = BellAppConfig.INSTANCE;
                break;
            case 1:
                config = BellAppConfig.INSTANCE;
                break;
            case 2:
                config = BellAppConfig.INSTANCE;
                break;
            case 3:
                config = BellAppConfig.INSTANCE;
                break;
            case 4:
                config = BellAppConfig.INSTANCE;
                break;
            case 5:
                break;
            case 6:
                handler = ActivityTracker.mainHandler;
                break;
            default:
                config = BellAppConfig.INSTANCE;
        }
        this.method = method;
    }

    @Override // io.github.libxposed.api.XposedInterface.Hooker
    public final Object intercept(XposedInterface.Chain chain) {
        BellAppConfig config;
        switch (this.mode) {
            case 0: {
                config = BellAppConfig.INSTANCE;
                Method method = this.method;
                // The original call runs first, so the holder bookkeeping below sees the state
                // after the hooked method finished.
                Object objProceed = chain.proceed();
                Integer obj = null;
                // The second argument is read defensively. If it is missing or not an Integer, obj
                // stays null and neither state branch below fires.
                try {
                    Object arg = chain.getArg(1);
                    if (arg instanceof Integer) {
                        obj = (Integer) arg;
                    }
                } catch (Throwable th) {
                }
                Object thisObject = chain.getThisObject();
                List args = chain.getArgs();
                BellAppConfig.handleHolderBind(thisObject, obj, CollectionsKt.firstOrNull(args));
                // Value 1 marks the holder false and logs it, value 2 marks it true, and any other
                // value only goes through handleHolderBind.
                if (obj != null && obj.intValue() == 1) {
                    BellAppConfig.setHolderState(chain.getThisObject(), false, "SingleVideoHolder#" + method.getName() + "=1", true);
                    BellAppConfig.logHolderEvent("SingleVideoHolder#" + method.getName() + "=1");
                } else if (obj != null && obj.intValue() == 2) {
                    BellAppConfig.setHolderState(chain.getThisObject(), true, "SingleVideoHolder#" + method.getName() + "=2", true);
                }
                return objProceed;
            }
            case 1: {
                Method method2 = this.method;
                config = BellAppConfig.INSTANCE;
                // While blocking is on, the animation method is skipped and null goes back to its
                // caller.
                if (BellAppConfig.isDoubleTapLottieBlocked()) {
                    String className = "?";
                    try {
                        Object thisObject = chain.getThisObject();
                        // className stays "?" only when reading the receiver throws; a null
                        // receiver is logged as null.
                        className = thisObject != null ? thisObject.getClass().getName() : null;
                    } catch (Throwable th2) {
                    }
                    AppLogger.countEvent("doubleTapLottieBlocked");
                    AppLogger.info("拦截双击点赞动画 | lottie=" + method2.getName() + " | host=" + className);
                    return null;
                }
                return chain.proceed();
            }
            case 2: {
                config = BellAppConfig.INSTANCE;
                Method method3 = this.method;
                Object argOrNull2 = chain.getArg(0);
                Activity activity = argOrNull2 instanceof Activity ? (Activity) argOrNull2 : null;
                // Only activities of the target package are handled; any other activity passes
                // straight through.
                boolean z4 = activity != null && Intrinsics.areEqual(activity.getPackageName(), BellAppConfig.targetPackage);
                if (z4) {
                    try {
                        Context applicationContext = activity.getApplicationContext();
                        config.initContext(applicationContext);
                    } catch (Throwable th3) {
                    }
                }
                // The depth is raised only around callActivityOnCreate and always lowered in
                // finally, so a throwing original call cannot leave it raised. Nested calls on one
                // thread stack up: 1, 2, back to 1, then 0.
                boolean z5 = z4 && Intrinsics.areEqual(method3.getName(), "callActivityOnCreate");
                if (z5) {
                    ThreadLocal threadLocal = WindowStateHelper.suppressDepth;
                    Integer num = (Integer) threadLocal.get();
                    threadLocal.set(Integer.valueOf((num != null ? num.intValue() : 0) + 1));
                }
                Object objProceed2;
                try {
                    objProceed2 = chain.proceed();
                } finally {
                    if (z5) {
                        ThreadLocal threadLocal2 = WindowStateHelper.suppressDepth;
                        Integer num2 = (Integer) threadLocal2.get();
                        int iIntValue = (num2 != null ? num2.intValue() : 0) - 1;
                        // the depth never drops below zero
                        threadLocal2.set(Integer.valueOf(iIntValue >= 0 ? iIntValue : 0));
                    }
                }
                // This runs after the original call. Failures are logged and not rethrown, so the
                // hooked call's result is still returned.
                if (z4) {
                    try {
                        WeakHashMap weakHashMap = WindowStateHelper.savedStates;
                        WindowStateHelper.saveState(activity);
                        // notifyReady is called only while not yet ready and only with the
                        // lifecycle hook enabled.
                        if (!BellAppConfig.ready && BellAppConfig.lifecycleHookEnabled) {
                            BellAppConfig.notifyReady(activity, "lifecycle-ready");
                        }
                        config.retryFirstScreen(activity);
                    } catch (Throwable th4) {
                        File logFile = AppLogger.logFile;
                        ErrorLog.logError("首屏界面重试未启动: ", th4);
                    }
                }
                return objProceed2;
            }
            case 3: {
                config = BellAppConfig.INSTANCE;
                Method method4 = this.method;
                Object argOrNull1 = chain.getArg(0);
                MotionEvent motionEvent = argOrNull1 instanceof MotionEvent ? (MotionEvent) argOrNull1 : null;
                // Calls with no MotionEvent argument, or with one outside playback controls, run
                // normally; a long press there is recorded once ready.
                if (motionEvent == null || !BellAppConfig.isPlaybackControlTouch(motionEvent)) {
                    if (Intrinsics.areEqual(method4.getName(), "onLongPress") && BellAppConfig.ready) {
                        BellAppConfig.recordEvent("LONG_PRESS", true);
                    }
                    return chain.proceed();
                }
                AppLogger.countEvent("playbackControlCallbackBlocked");
                // A blocked callback with a non-void return gets Boolean.TRUE, reporting the event
                // as handled. Void methods get null.
                if (!Intrinsics.areEqual(method4.getReturnType(), Void.TYPE)) {
                    return Boolean.TRUE;
                }
                return null;
            }
            case 4: {
                config = BellAppConfig.INSTANCE;
                Method method5 = this.method;
                // The double-tap is intercepted only when hooking is allowed and neither comment
                // nor holder blocking is on.
                if (!BellAppConfig.canHook() || BellAppConfig.commentBlocked || BellAppConfig.holderBlocked) {
                    return chain.proceed();
                }
                Object argOrNull12 = chain.getArg(0);
                MotionEvent motionEvent2 = argOrNull12 instanceof MotionEvent ? (MotionEvent) argOrNull12 : null;
                if (motionEvent2 == null) {
                    return chain.proceed();
                }
                if (BellAppConfig.isCommentTouch(motionEvent2)) {
                    return chain.proceed();
                }
                boolean zIsCommentOpened = BellAppConfig.isCommentOpened();
                File logFile = AppLogger.logFile;
                AppLogger.countEvent(zIsCommentOpened ? "cnHolderDoubleTapOpenCommentOK" : "cnHolderDoubleTapOpenCommentFail");
                AppLogger.info("国版视频 Holder 双击评论 | class=" + method5.getDeclaringClass().getName() + " | opened=" + zIsCommentOpened);
                // The original handler is skipped only when the comment panel opened; otherwise
                // the double-tap keeps its default behaviour.
                if (!zIsCommentOpened) {
                    return chain.proceed();
                }
                return null;
            }
            case 5: {
                Method method6 = this.method;
                // With no app context yet, the current Application is fetched from ActivityThread
                // by reflection. If no context results, the call proceeds untouched.
                if (BellAppConfig.appContext == null) {
                    Object appResult;
                    try {
                        Object application = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
                        appResult = application instanceof Context ? (Context) application : null;
                    } catch (Throwable th5) {
                        appResult = new Result.Failure(th5);
                    }
                    Context context = (Context) (appResult instanceof Result.Failure ? null : appResult);
                    if (context == null) {
                        return chain.proceed();
                    }
                    BellAppConfig.INSTANCE.initContext(context);
                    if (BellAppConfig.appContext == null) {
                        return chain.proceed();
                    }
                }
                if (RecordHookInstaller.enabled) {
                    PlaybackSession activeSession = PlaybackGuard.activeSession;
                    // Suppression applies only to these two package and version pairs; every other
                    // build runs the original method.
                    if (PlaybackGuard.canMute() && ((Intrinsics.areEqual(BellAppConfig.targetPackage, "com.phoenix.read") && BellAppConfig.targetVersion == 74767L) || (Intrinsics.areEqual(BellAppConfig.targetPackage, "com.phoenix.read.oversea.gp") && BellAppConfig.targetVersion == 74332L))) {
                        // Every suppressed call is counted, but only the first three are logged,
                        // keeping the log short.
                        RecordHookInstaller.timestamp += 1L;
                        long count = RecordHookInstaller.timestamp;
                        if (count <= 3L) {
                            File logFile = AppLogger.logFile;
                            AppLogger.info("启动暂停未写入最近观看 | entry=" + method6.getName() + " | count=" + count);
                        }
                        return null;
                    }
                }
                return chain.proceed();
            }
            default: {
                Handler handler = ActivityTracker.mainHandler;
                Method method7 = this.method;
                Object thisObject2 = chain.getThisObject();
                Object objInvokeMethod = ActivityTracker.invokeMethod(thisObject2, "getView");
                View view = objInvokeMethod instanceof View ? (View) objInvokeMethod : null;
                // The listener is removed only if the view was registered; remove returning
                // non-null prevents removing it twice.
                if (Intrinsics.areEqual(method7.getName(), "onDestroyView") && view != null && ActivityTracker.attachedLayoutViews.remove(view) != null) {
                    view.removeOnLayoutChangeListener(ActivityTracker.layoutChangeListener);
                }
                Object objProceed3 = chain.proceed();
                if (ScreenExceptions.screenExceptionsEnabled && Intrinsics.areEqual(method7.getName(), "onViewCreated")) {
                    List args = chain.getArgs();
                    Object objFirstElement = CollectionsKt.firstOrNull(args);
                    View createdView = objFirstElement instanceof View ? (View) objFirstElement : null;
                    // put returns null only for an untracked view, so a view gets the listener
                    // once even if onViewCreated repeats.
                    if (createdView != null && ActivityTracker.attachedLayoutViews.put(createdView, Boolean.TRUE) == null) {
                        createdView.addOnLayoutChangeListener(ActivityTracker.layoutChangeListener);
                    }
                }
                // The refresh runs after every method this branch covers, once the original call
                // has finished.
                ActivityTracker.refreshItems();
                return objProceed3;
            }
        }
    }
}
