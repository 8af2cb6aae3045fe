/*
 * Xposed hooker whose mode, fixed at construction, selects one of seven branches for the
 * intercepted method; the stored Method supplies the name, declaring class or return type used to
 * choose sub-cases and build log text. Some branches run the original call and then record side
 * effects such as playback state, activity setup or view listener bookkeeping. Others may skip the
 * original and return null or Boolean.TRUE instead, for a double-tap animation, a playback-control
 * touch, a double-tap that opens comments, or an entry call under package and version conditions.
 * Flags and shared state live in static members of AppConfig and the other helper classes.
 */
package app.hook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.ui.AppLogger;
import app.ui.Util;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MethodHooker implements XposedInterface.Hooker {
    public final int mode;
    public final Method method;

    public MethodHooker(Method method, int mode) {
        AppConfig config;
        Handler handler;
        this.mode = mode;
        // The switch only reads static fields, which forces AppConfig or ActivityTracker to be
        // initialized before the hooker is used; mode 5 touches neither.
        switch (mode) {
            case 0:
                config = AppConfig.INSTANCE;
                break;
            case 1:
                config = AppConfig.INSTANCE;
                break;
            case 2:
                config = AppConfig.INSTANCE;
                break;
            case 3:
                config = AppConfig.INSTANCE;
                break;
            case 4:
                config = AppConfig.INSTANCE;
                break;
            case 5:
                break;
            case 6:
                handler = ActivityTracker.mainHandler;
                break;
            default:
                config = AppConfig.INSTANCE;
        }
        this.method = method;
    }

    @Override // io.github.libxposed.api.XposedInterface.Hooker
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        AppConfig config;
        switch (this.mode) {
            case 0: {
                config = AppConfig.INSTANCE;
                Method method = this.method;
                // The original runs first; argument 1 is then read, and a missing or non-Integer
                // value leaves obj null, which is still recorded but changes no pause state.
                Object objProceed = chain.proceed();
                Integer obj = null;
                try {
                    Object arg = chain.getArg(1);
                    if (arg instanceof Integer) {
                        obj = (Integer) arg;
                    }
                } catch (Throwable th) {
                }
                Object thisObject = chain.getThisObject();
                List args = chain.getArgs();
                AppConfig.recordState(thisObject, obj, CollectionsKt.firstOrNull(args));
                // 1 marks the holder as not paused and records an event, 2 marks it paused; both
                // use the tag SingleVideoHolder#<method name>=<value>.
                if (obj != null && obj.intValue() == 1) {
                    AppConfig.markPauseState(chain.getThisObject(), false, "SingleVideoHolder#" + method.getName() + "=1", true);
                    AppConfig.recordEvent("SingleVideoHolder#" + method.getName() + "=1");
                } else if (obj != null && obj.intValue() == 2) {
                    AppConfig.markPauseState(chain.getThisObject(), true, "SingleVideoHolder#" + method.getName() + "=2", true);
                }
                return objProceed;
            }
            case 1: {
                Method method2 = this.method;
                config = AppConfig.INSTANCE;
                // When blocked, the original is skipped and null returned; className stays "?" if
                // the lookup throws and is null when there is no receiver.
                if (AppConfig.isDoubleTapBlocked()) {
                    String className = "?";
                    try {
                        Object thisObject = chain.getThisObject();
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
                config = AppConfig.INSTANCE;
                Method method3 = this.method;
                Object argOrNull2 = chain.getArg(0);
                Activity activity = argOrNull2 instanceof Activity ? (Activity) argOrNull2 : null;
                // Only an Activity argument whose package equals AppConfig.targetPackage counts;
                // for it, init runs before the original and any failure there is ignored.
                boolean targetActivity = activity != null && Intrinsics.areEqual(activity.getPackageName(), AppConfig.targetPackage);
                if (targetActivity) {
                    try {
                        Context applicationContext = activity.getApplicationContext();
                        AppConfig.init(applicationContext);
                    } catch (Throwable th3) {
                    }
                }
                // Only callActivityOnCreate on a target activity raises the per-thread
                // suppressDepth, so the depth is nonzero on this thread for the duration of that
                // call.
                boolean creating = targetActivity && Intrinsics.areEqual(method3.getName(), "callActivityOnCreate");
                if (creating) {
                    ThreadLocal threadLocal = WindowStateHelper.suppressDepth;
                    Integer num = (Integer) threadLocal.get();
                    threadLocal.set(Integer.valueOf((num != null ? num.intValue() : 0) + 1));
                }
                Object objProceed2;
                try {
                    objProceed2 = chain.proceed();
                } finally {
                    if (creating) {
                        ThreadLocal threadLocal2 = WindowStateHelper.suppressDepth;
                        Integer num2 = (Integer) threadLocal2.get();
                        int iIntValue = (num2 != null ? num2.intValue() : 0) - 1;
                        // the depth never drops below zero
                        threadLocal2.set(Integer.valueOf(iIntValue >= 0 ? iIntValue : 0));
                    }
                }
                if (targetActivity) {
                    try {
                        WeakHashMap weakHashMap = WindowStateHelper.savedStates;
                        WindowStateHelper.saveState(activity);
                        // notifyReady runs only while AppConfig.ready is false and the lifecycle
                        // hook is enabled; retryFirstScreen runs on every such call.
                        if (!AppConfig.ready && AppConfig.lifecycleHookEnabled) {
                            AppConfig.notifyReady(activity, "lifecycle-ready");
                        }
                        config.retryFirstScreen(activity);
                    } catch (Throwable th4) {
                        // Failures here are logged and not rethrown, so the original result is
                        // still returned.
                        Util.logError("首屏界面重试未启动: ", th4);
                    }
                }
                return objProceed2;
            }
            case 3: {
                config = AppConfig.INSTANCE;
                Method method4 = this.method;
                Object argOrNull1 = chain.getArg(0);
                MotionEvent motionEvent = argOrNull1 instanceof MotionEvent ? (MotionEvent) argOrNull1 : null;
                // A missing MotionEvent or a non-control event passes through; an onLongPress
                // additionally records LONG_PRESS once AppConfig is ready.
                if (motionEvent == null || !AppConfig.isPlaybackControlEvent(motionEvent)) {
                    if (Intrinsics.areEqual(method4.getName(), "onLongPress") && AppConfig.ready) {
                        AppConfig.recordEvent("LONG_PRESS", true);
                    }
                    return chain.proceed();
                }
                AppLogger.countEvent("playbackControlCallbackBlocked");
                // A blocked callback never reaches the app: void methods get null, any other
                // return type gets Boolean.TRUE, which touch callers read as the event being
                // consumed.
                if (!Intrinsics.areEqual(method4.getReturnType(), Void.TYPE)) {
                    return Boolean.TRUE;
                }
                return null;
            }
            case 4: {
                config = AppConfig.INSTANCE;
                Method method5 = this.method;
                // Every unmet condition falls through to the original: feature off, comment panel
                // already open, holder blocked, no MotionEvent, or an excluded touch.
                if (!AppConfig.isCommentFeatureActive() || AppConfig.commentPanelOpen || AppConfig.holderBlocked) {
                    return chain.proceed();
                }
                Object argOrNull12 = chain.getArg(0);
                MotionEvent motionEvent2 = argOrNull12 instanceof MotionEvent ? (MotionEvent) argOrNull12 : null;
                if (motionEvent2 == null) {
                    return chain.proceed();
                }
                if (AppConfig.isExcludedTouch(motionEvent2)) {
                    return chain.proceed();
                }
                boolean zIsCommentOpened = AppConfig.openComments();
                AppLogger.countEvent(zIsCommentOpened ? "cnHolderDoubleTapOpenCommentOK" : "cnHolderDoubleTapOpenCommentFail");
                AppLogger.info("国版视频 Holder 双击评论 | class=" + method5.getDeclaringClass().getName() + " | opened=" + zIsCommentOpened);
                // Only a successful open swallows the original call; a failed attempt is logged
                // and then the original gesture handling runs.
                if (!zIsCommentOpened) {
                    return chain.proceed();
                }
                return null;
            }
            case 5: {
                Method method6 = this.method;
                if (AppConfig.appContext == null) {
                    Object appResult;
                    try {
                        // Reflection fallback for the application context; any exception becomes a
                        // Result.Failure, mapped to null just below, so the original simply runs.
                        Object application = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
                        appResult = application instanceof Context ? (Context) application : null;
                    } catch (Throwable th5) {
                        appResult = new Result.Failure(th5);
                    }
                    Context context = (Context) (appResult instanceof Result.Failure ? null : appResult);
                    if (context == null) {
                        return chain.proceed();
                    }
                    AppConfig.init(context);
                    // init can still leave appContext null, in which case the call passes through
                    // untouched.
                    if (AppConfig.appContext == null) {
                        return chain.proceed();
                    }
                }
                if (RecordHookInstaller.enabled) {
                    StartupPauseSession activeSession = MuteGuard.activeSession;
                    // Skipping needs RecordHookInstaller.enabled, MuteGuard.canMute() and one of
                    // two exact package and versionCode pairs; any other build runs the original.
                    if (MuteGuard.canMute() && ((Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") && AppConfig.versionCode == 74767L) || (Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read.oversea.gp") && AppConfig.versionCode == 74332L))) {
                        // timestamp serves as a running count of skipped calls; only counts 1 to 3
                        // are logged, so later skips stay silent.
                        RecordHookInstaller.timestamp += 1L;
                        long count = RecordHookInstaller.timestamp;
                        if (count <= 3L) {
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
                // The view is fetched through getView before the original runs.
                Object objInvokeMethod = ActivityTracker.invokeMethod(thisObject2, "getView");
                View view = objInvokeMethod instanceof View ? (View) objInvokeMethod : null;
                // remove returns non-null only for a registered view, so the listener is taken off
                // only views this hooker added it to.
                if (Intrinsics.areEqual(method7.getName(), "onDestroyView") && view != null && ActivityTracker.attachedLayoutViews.remove(view) != null) {
                    view.removeOnLayoutChangeListener(ActivityTracker.layoutChangeListener);
                }
                Object objProceed3 = chain.proceed();
                if (ScreenExceptions.screenExceptionsEnabled && Intrinsics.areEqual(method7.getName(), "onViewCreated")) {
                    List args = chain.getArgs();
                    Object objFirstElement = CollectionsKt.firstOrNull(args);
                    View createdView = objFirstElement instanceof View ? (View) objFirstElement : null;
                    // put returns null only on the first insert, so a view gets the shared
                    // listener once even if onViewCreated repeats for it.
                    if (createdView != null && ActivityTracker.attachedLayoutViews.put(createdView, Boolean.TRUE) == null) {
                        createdView.addOnLayoutChangeListener(ActivityTracker.layoutChangeListener);
                    }
                }
                // Runs after every method in this branch, whatever its name.
                ActivityTracker.markDirty();
                return objProceed3;
            }
        }
    }
}
