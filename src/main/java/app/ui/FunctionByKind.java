/*
 * Each instance fixes one kind at construction, and invoke dispatches on it, so one class serves
 * as hook body, sequence step and formatter. Hook kinds take an XposedInterface.Chain as input,
 * which FunctionHooker passes to its handler. Kinds that act after the hooked call run
 * chain.proceed() first and return its result unchanged; kinds that act before it call proceed
 * last. Every throwable, checked or not, leaves invoke unwrapped through sneakyThrow, and an
 * unknown kind throws IllegalArgumentException.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.hook.AutoCloseManager;
import app.hook.FieldLookupResult;
import app.hook.HookFields;
import app.hook.ReflectHelper;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

/**
 * One Function1 for many small lambdas, chosen by kind. A mismatched argument type throws
 * ClassCastException.
 * - 0: CrashReport to its file path (crash notice); 6: a new AtomicLong counter; 7, 8: a map entry
 *   as "key=value" (diagnostics dump); 20: a tab key as itself (joined tab keys).
 * - Hook bodies taking the Chain: 1 Thread.dispatchUncaughtException, 2
 *   Thread.setDefaultUncaughtExceptionHandler, 3 Application.attach, 4
 *   Instrumentation.callApplicationOnCreate, 5 Instrumentation.callActivityOnResume (crash
 *   capture); 10 callActivityOnResume, 11 View.dispatchPointerEvent, 12
 *   Activity/Dialog.dispatchTouchEvent, 13 View.dispatchDetachedFromWindow (auto-close).
 * - Reflection steps of ReflectHelper: 21 class to the series/vid/post fields of its video data, 22
 *   class to the field holding its SaasVideoData, 23 and 26 class to superclass, 24 class to its
 *   declared fields, 25 keeps instance fields.
 */
public final class FunctionByKind implements Function1 {
    /**
     * Selects the branch of invoke. Kinds 9 and 14 to 19 have no branch and reach the default
     * throw.
     */
    public final int kind;

    public FunctionByKind(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0:
                    return ((CrashReport) input).file.getAbsolutePath();
                case 1: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    // The report is written before the original dispatch hands the error on.
                    CrashReporter.writeCrashReport((Thread) chain.getThisObject(), (Throwable) chain.getArg(0));
                    return chain.proceed();
                }
                case 2: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    Object handler = chain.getArg(0);
                    // A handler set later by the host is wrapped too, once.
                    if (handler instanceof CrashHandler) {
                        return chain.proceed();
                    }
                    // The host's handler becomes the CrashHandler's delegate, and the call
                    // proceeds with the wrapped handler as its only argument. A null handler is
                    // not a CrashHandler, so it is wrapped as well.
                    return chain.proceed(new Object[]{new CrashHandler((Thread.UncaughtExceptionHandler) handler)});
                }
                case 3: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    // The application has its base context only after attach.
                    Object result = chain.proceed();
                    // Here the hooked Application itself is the context, whereas kind 4 takes the
                    // Application from the first argument of callApplicationOnCreate.
                    CrashReporter.registerLifecycle((Context) chain.getThisObject());
                    return result;
                }
                case 4: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    Object result = chain.proceed();
                    CrashReporter.registerLifecycle((Application) chain.getArg(0));
                    return result;
                }
                case 5: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    Object result = chain.proceed();
                    // Runs after the original resume has returned, so CrashReporter sees an
                    // activity that has already resumed.
                    CrashReporter.onResume((Activity) chain.getArg(0));
                    return result;
                }
                case 6:
                    // Ignores its input and returns a fresh counter starting at zero on every
                    // call.
                    return new AtomicLong();
                case 7:
                case 8: {
                    Map.Entry entry = (Map.Entry) input;
                    // String concatenation turns a null key or value into the text null; for
                    // example, an entry with key a and a null value gives a=null.
                    return entry.getKey() + "=" + entry.getValue();
                }
                case 10: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    Object result = chain.proceed();
                    // Attaches on the first resumed host activity and refreshes the timers.
                    AutoCloseManager.initFromContext((Activity) chain.getArg(0));
                    return result;
                }
                case 11: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    // The touch is recorded before proceed, so the timestamp is updated even if
                    // dispatching the event throws.
                    AutoCloseManager.recordTouch((View) chain.getThisObject(), (MotionEvent) chain.getArg(0));
                    return chain.proceed();
                }
                case 12: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    Object owner = chain.getThisObject();
                    // Anything other than an Activity or a Dialog has no window. A window whose
                    // decor view has not been created yet yields null from peekDecorView, so
                    // recordTouch can receive a null view.
                    Window window = owner instanceof Activity ? ((Activity) owner).getWindow() : owner instanceof Dialog ? ((Dialog) owner).getWindow() : null;
                    AutoCloseManager.recordTouch(window != null ? window.peekDecorView() : null, (MotionEvent) chain.getArg(0));
                    return chain.proceed();
                }
                case 13: {
                    XposedInterface.Chain chain = (XposedInterface.Chain) input;
                    Object result = chain.proceed();
                    Object view = chain.getThisObject();
                    // A window removed in the middle of a gesture never delivers its UP, so the
                    // gesture ends with its root view.
                    if (view instanceof View && !(((View) view).getParent() instanceof View)) {
                        // Only the window's root view has a parent that is not a View, so the
                        // detach of a nested view leaves the recorded interaction untouched.
                        AutoCloseManager.lastInteractionAtMs = null;
                    }
                    return result;
                }
                case 20:
                    return (String) input;
                case 21: {
                    Class cls = (Class) input;
                    Intrinsics.checkNotNullParameter(cls, "it");
                    // Only the video data classes carry these fields.
                    if (!ReflectHelper.hasSaasData(cls)) {
                        // A false flag with three null fields marks a class that has no usable
                        // identifiers.
                        return new HookFields(false, null, null, null);
                    }
                    Field series = ReflectHelper.findStringField(cls, "seriesId");
                    Field vid = ReflectHelper.findStringField(cls, "vid");
                    Field post = ReflectHelper.findStringField(cls, "postId");
                    // Usable when vid or postId exists; seriesId alone is not enough. For example,
                    // a class with only seriesId gives false with that field still filled in.
                    return new HookFields(vid != null || post != null, series, vid, post);
                }
                case 22: {
                    Class cls = (Class) input;
                    Intrinsics.checkNotNullParameter(cls, "it");
                    // The first instance field, up the class chain, whose type is the video data.
                    Iterator iterator = SequencesKt.filter(SequencesKt.flatMap(SequencesKt.generateSequence(cls, new FunctionByKind(23)), new FunctionByKind(24)), new FunctionByKind(25)).iterator();
                    while (iterator.hasNext()) {
                        Field field = (Field) iterator.next();
                        if (ReflectHelper.hasSaasData(field.getType())) {
                            return new FieldLookupResult(field);
                        }
                    }
                    // A result wrapping null records that no field in the whole chain matched.
                    return new FieldLookupResult(null);
                }
                case 23:
                case 26:
                    // getSuperclass returns null for Object, interfaces and primitives, which ends
                    // the generateSequence walk.
                    return ((Class) input).getSuperclass();
                case 24:
                    return ArraysKt.asSequence(((Class) input).getDeclaredFields());
                case 25:
                    // Returns a boxed Boolean, as the filter step expects.
                    return !Modifier.isStatic(((Field) input).getModifiers());
                default:
                    throw new IllegalArgumentException("FunctionByKind kind " + this.kind);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
