/*
 * Holds one `Function1` class whose behaviour is chosen by `kind`. Kind 0 fills a DexKit
 * `FindMethod` query so that it matches a void, no-parameter method declared in `targetClass` that
 * uses a string containing "enterMultipleSpeed". Kinds 1 to 3 wrap an Xposed chain around a
 * player's pause, resume and state calls: each runs the original call and then reports the new
 * paused state to `AppConfig`. Kind 1 can also drop a pause that comes from a single tap inside
 * `AppConfig.singleTapPauseBlockUntil`. Any other kind looks up a public no-argument method by
 * name on `targetClass`. Any throwable escaping `invoke` is rethrown unchecked.
 */
package app.hook;

import android.os.SystemClock;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import app.ui.AppLogger;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.enums.StringMatchType;
import org.luckypray.dexkit.query.matchers.MethodMatcher;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.AccessibleObject;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChainHook implements Function1 {
    /**
     * Fixed per instance; picks the branch that `invoke` runs.
     */
    public final int kind;
    public final Class targetClass;

    /**
     * The switch has only a default branch, so every `kind` stores `cls` the same way.
     */
    public ChainHook(Class cls, int i) {
        this.kind = i;
        switch (i) {
            default:
                AppConfig appConfig = AppConfig.INSTANCE;
                this.targetClass = cls;
                break;
        }
    }

    /**
     * Sets `kind` and `targetClass` exactly as the other constructor does; `skipInit` only gives
     * this overload a different signature.
     */
    public ChainHook(Class cls, int i, boolean skipInit) {
        this.kind = i;
        this.targetClass = cls;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            Object arg;
            Object fromSingleTap;
            switch (this.kind) {
                case 0:
                    FindMethod query = (FindMethod) obj;
                    Intrinsics.checkNotNullParameter(query, "$this$methods");
                    MethodMatcher dexFilter = new MethodMatcher();
                    dexFilter.declaredClass(this.targetClass.getName());
                    dexFilter.returnType("void");
                    dexFilter.paramTypes();
                    // `Contains` makes this a substring match, so any string constant in the
                    // method body that includes this text qualifies.
                    dexFilter.usingStrings(CollectionsKt.listOf("enterMultipleSpeed"), StringMatchType.Contains);
                    // The query is changed in place; the `Unit` result is what the DSL lambda must
                    // return.
                    query.matcher = dexFilter;
                    return Unit.INSTANCE;
                case 1:
                    AppConfig appConfig = AppConfig.INSTANCE;
                    Class cls = this.targetClass;
                    XposedInterface.Chain chain = (XposedInterface.Chain) obj;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // The deadline is compared against `uptimeMillis`, so it must be stored on
                    // that same clock; when the feature is off or the window has passed, the pause
                    // always proceeds.
                    if (AppConfig.isCommentFeatureActive() && SystemClock.uptimeMillis() < AppConfig.singleTapPauseBlockUntil) {
                        try {
                            // Walks the current call stack and checks whether
                            // `onSingleTapConfirmed` appears in any frame, matching the method
                            // name only, from any class.
                            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
                            Intrinsics.checkNotNullExpressionValue(stackTrace, "getStackTrace(...)");
                            int length = stackTrace.length;
                            fromSingleTap = false;
                            for (int i = 0; i < length; i++) {
                                if (Intrinsics.areEqual(stackTrace[i].getMethodName(), "onSingleTapConfirmed")) {
                                    fromSingleTap = true;
                                    break;
                                }
                            }
                        } catch (Throwable th) {
                            fromSingleTap = new Result.Failure(th);
                        }
                        // A failed stack walk counts as "not from a single tap", so the pause goes
                        // ahead.
                        if (fromSingleTap instanceof Result.Failure) {
                            fromSingleTap = false;
                        }
                        if (((Boolean) fromSingleTap).booleanValue()) {
                            AppLogger.countEvent("doubleTapResidualSingleTapPauseBlocked");
                            AppLogger.info("拦截双击评论后的原生单击暂停 | class=" + cls.getName());
                            // Returning without `proceed()` means the original pause never runs;
                            // null is the result for the void call.
                            return null;
                        }
                    }
                    // The original call runs first; the bookkeeping below is wrapped so that its
                    // errors are swallowed and never change the result returned to the player.
                    Object result = chain.proceed();
                    try {
                        AppLogger.info("短视频播放器暂停命中 | class=" + cls.getName());
                        // Stack logging only happens within 2000 ms of the last double tap: a
                        // pause 1500 ms after it is logged, while one 2500 ms after it is not.
                        if (AppConfig.isCommentFeatureActive() && SystemClock.uptimeMillis() - AppConfig.lastDoubleTapTime <= 2000) {
                            StackTraceElement[] stackTrace2 = new Throwable().getStackTrace();
                            Intrinsics.checkNotNullExpressionValue(stackTrace2, "getStackTrace(...)");
                            ArrayList arrayList = new ArrayList();
                            for (StackTraceElement stackTraceElement : stackTrace2) {
                                // Drops `Thread` frames, which include `getStackTrace` itself, and
                                // frames from classes whose names start with "de.robv".
                                if (!Intrinsics.areEqual(stackTraceElement.getClassName(), Thread.class.getName())) {
                                    String className = stackTraceElement.getClassName();
                                    Intrinsics.checkNotNullExpressionValue(className, "getClassName(...)");
                                    if (!className.startsWith("de.robv")) {
                                        arrayList.add(stackTraceElement);
                                    }
                                }
                            }
                            // Keeps the first 10 frames, joined as "a <- b <- …" and formatted by
                            // `FunctionByIndex` 13; the limit of -1 means no truncation, so "..."
                            // is never appended.
                            String trace = CollectionsKt.joinToString(CollectionsKt.take(arrayList, 10), " <- ", "", "", -1, "...", (Function1) new FunctionByIndex(13, false));
                            AppLogger.warn("双击后暂停调用栈 | " + trace);
                        }
                        // Marks this player instance paused, tagged with the class name plus
                        // "#pause" so the source of the change can be traced.
                        AppConfig.updatePlayerPaused(chain.getThisObject(), true, cls.getName() + "#pause", false);
                    } catch (Throwable ignored) {
                    }
                    return result;
                case 2:
                    Class cls2 = this.targetClass;
                    AppConfig appConfig2 = AppConfig.INSTANCE;
                    XposedInterface.Chain chain2 = (XposedInterface.Chain) obj;
                    Intrinsics.checkNotNullParameter(chain2, "chain");
                    // Resume mirrors pause: the original runs first, then the instance is marked
                    // not paused and the resume notification is sent.
                    Object result2 = chain2.proceed();
                    try {
                        AppLogger.info("短视频播放器恢复命中 | class=" + cls2.getName());
                        AppConfig.updatePlayerPaused(chain2.getThisObject(), false, cls2.getName() + "#resume", false);
                        AppConfig.onPlayerResumed(cls2.getName() + "#resume");
                    } catch (Throwable ignored2) {
                    }
                    return result2;
                case 3:
                    Class cls3 = this.targetClass;
                    AppConfig appConfig3 = AppConfig.INSTANCE;
                    XposedInterface.Chain chain3 = (XposedInterface.Chain) obj;
                    Intrinsics.checkNotNullParameter(chain3, "chain");
                    Object result3 = chain3.proceed();
                    try {
                        // Uses the first `Integer` among the call's arguments as the player state;
                        // any arguments without one leave it null.
                        Iterator it2 = chain3.getArgs().iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                arg = null;
                                break;
                            }
                            arg = it2.next();
                            if (arg instanceof Integer) {
                                break;
                            }
                        }
                        if (!(arg instanceof Integer)) {
                            arg = null;
                        }
                        Integer state = (Integer) arg;
                        // Only states 1 and 2 matter. For example, arguments ("x", 2) mark the
                        // player paused, (1) mark it resumed, and (3) or no integer change
                        // nothing.
                        if (state == null || state.intValue() != 1) {
                            if (state != null && state.intValue() == 2) {
                                AppLogger.info("短视频播放器状态命中 | class=" + cls3.getName() + " | state=2");
                                AppConfig.updatePlayerPaused(chain3.getThisObject(), true, cls3.getName() + "#state=2", false);
                            }
                        } else {
                            AppLogger.info("短视频播放器状态命中 | class=" + cls3.getName() + " | state=1");
                            AppConfig.updatePlayerPaused(chain3.getThisObject(), false, cls3.getName() + "#state=1", false);
                            AppConfig.onPlayerResumed(cls3.getName() + "#state=1");
                        }
                    } catch (Throwable ignored3) {
                    }
                    return result3;
                default:
                    String name = (String) obj;
                    Intrinsics.checkNotNullParameter(name, "it");
                    // `getMethod` finds only public methods, inherited ones included, with zero
                    // parameters. A missing name throws `NoSuchMethodException`, which is rethrown
                    // below.
                    AccessibleObject method = this.targetClass.getMethod(name, new Class[0]);
                    method.setAccessible(true);
                    return method;
            }
        } catch (Throwable thrown) {
            // Lets checked reflection exceptions leave `invoke`, which cannot declare them because
            // of the `Function1` signature.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
