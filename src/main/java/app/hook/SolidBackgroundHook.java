/*
 * Gives the short-video player area of two specific builds of the target app an opaque solid
 * background, without touching the video surfaces themselves. install registers interceptors on
 * the holder's bind method, on RoundFrameLayout's attach and layout, and on View's background
 * setters. Each painted view keeps a reusable ColorDrawable and the drawable it would otherwise
 * show in a weakly keyed map. That map lets refresh reapply colours and lets restoreBackgrounds
 * undo them. All repainting and restoring runs only on the main thread.
 */
package app.hook;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;

import app.ui.AppLogger;
import app.ui.Util;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import xyz.minevo.hongguo.MainHook;

public final class SolidBackgroundHook {
    /**
     * Singleton passed to the interceptors that install creates.
     */
    public static final SolidBackgroundHook instance = new SolidBackgroundHook();
    /**
     * Maps each painted View to a DrawablePair holding its drawable to restore and its own
     * ColorDrawable. The keys are weak, so views that are no longer reachable drop out on their
     * own.
     */
    public static final WeakHashMap backgroundStates = new WeakHashMap();
    /**
     * Set to TRUE for the current thread only while setBackgroundSafely calls setBackground, then
     * removed. This marks background changes that come from this class.
     */
    public static final ThreadLocal bypassFlag = new ThreadLocal();
    /**
     * When null, MathUtil.opaqueBlack is used. When set, it always carries full alpha.
     */
    public static Integer overrideColor;

    public static boolean isSupported() {
        AppConfig appConfig = AppConfig.INSTANCE;
        // Both switches must be on. Otherwise refresh and setOverrideColor restore the original
        // backgrounds.
        return AppConfig.enabled && MathUtil.keepEnabled;
    }

    /**
     * On the first visit this records the current background and creates the ColorDrawable. Later
     * visits keep the same drawable object and only recolour it. This identity is what lets the
     * `!=` checks here and in restoreBackgrounds tell this class's background from any other.
     */
    public static void applySolidBackground(View view) {
        if (isVideoSurface(view)) {
            return;
        }
        WeakHashMap weakHashMap = backgroundStates;
        DrawablePair backgroundState = (DrawablePair) weakHashMap.get(view);
        if (backgroundState == null) {
            Integer num = overrideColor;
            backgroundState = new DrawablePair(view.getBackground(), new ColorDrawable(num != null ? num.intValue() : MathUtil.opaqueBlack));
            weakHashMap.put(view, backgroundState);
        }
        ColorDrawable colorDrawable = backgroundState.colorDrawable;
        // If the app has since set a different background, that one becomes the drawable to
        // restore.
        if (view.getBackground() != colorDrawable) {
            backgroundState.drawable = view.getBackground();
        }
        int color = colorDrawable.getColor();
        Integer num2 = overrideColor;
        if (color != (num2 != null ? num2.intValue() : MathUtil.opaqueBlack)) {
            Integer num3 = overrideColor;
            colorDrawable.setColor(num3 != null ? num3.intValue() : MathUtil.opaqueBlack);
        }
        // The view is reassigned only when it isn't already showing the ColorDrawable, so repeat
        // calls just recolour it.
        if (view.getBackground() != colorDrawable) {
            setBackgroundSafely(view, colorDrawable);
        }
    }

    public static void applyToRoundFrame(View view) {
        // The parent is painted before the frame itself. Nothing is painted when the parent is not
        // a ViewGroup or is a video surface.
        Intrinsics.checkNotNullParameter(view, "round");
        ViewGroup viewGroup = null;
        if (isTargetApp() && isSupported() && (view instanceof FrameLayout) && Util.isViewClass(view, "com.dragon.read.component.shortvideo.impl.v2.view.holder.RoundFrameLayout")) {
            ViewParent parent = ((FrameLayout) view).getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
            }
            if (viewGroup == null || isVideoSurface(viewGroup)) {
                return;
            }
            applySolidBackground(viewGroup);
            applySolidBackground(view);
        }
    }

    public static void setOverrideColor(Integer num) {
        // ORing with 0xFF000000 forces full alpha. For example, 0x00336699 becomes 0xFF336699.
        overrideColor = num != null ? Integer.valueOf(num.intValue() | (-16777216)) : null;
        // Off the main thread only the colour is stored. Views pick it up on the next main-thread
        // apply.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return;
        }
        if (isSupported() && isTargetApp()) {
            Set keySet = backgroundStates.keySet();
            Intrinsics.checkNotNullExpressionValue(keySet, "<get-keys>(...)");
            // This iterates over a snapshot list of the keys, so entries changing during the pass
            // don't disturb the loop.
            Iterator it = CollectionsKt.toList(keySet).iterator();
            while (it.hasNext()) {
                applySolidBackground((View) it.next());
            }
        } else {
            restoreBackgrounds();
        }
        refresh(null);
    }

    /**
     * Ignored off the main thread. When disabled, this restores instead. Otherwise it walks the
     * given subtree, or, for null, the view of every recorded switch, and then repaints every view
     * already in the map.
     */
    public static void refresh(View view) {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            if (!isSupported() || !isTargetApp()) {
                restoreBackgrounds();
                return;
            }
            if (view != null) {
                applyToTree(view);
            } else {
                Iterator it = AppConfig.recordedSwitches().iterator();
                while (it.hasNext()) {
                    Object obj = ((Pair) it.next()).getFirst();
                    AppConfig appConfig = AppConfig.INSTANCE;
                    View viewOf = AppConfig.viewOf(obj);
                    if (viewOf != null) {
                        applyToTree(viewOf);
                    }
                }
                Set keySet = backgroundStates.keySet();
                Intrinsics.checkNotNullExpressionValue(keySet, "<get-keys>(...)");
                Iterator it2 = CollectionsKt.toList(keySet).iterator();
                while (it2.hasNext()) {
                    applySolidBackground((View) it2.next());
                }
            }
        }
    }

    /**
     * These are TextureView and SurfaceView subclasses, plus views whose class name contains any
     * of the five substrings (case-sensitive). They are never repainted, and applyToTree does not
     * descend into them.
     */
    public static boolean isVideoSurface(View view) {
        if (!(view instanceof TextureView) && !(view instanceof SurfaceView)) {
            String name = view.getClass().getName();
            if (!StringsKt.contains(name, "TextureContainerLayout", false) && !StringsKt.contains(name, "SurfaceContainerLayout", false) && !StringsKt.contains(name, "LayerHostMediaLayout", false) && !StringsKt.contains(name, "SimpleMediaView", false) && !StringsKt.contains(name, "VideoPatchLayout", false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restores only views still showing this class's ColorDrawable. A background the app set
     * afterwards is left alone. Clearing the map makes the next apply capture fresh originals.
     */
    public static void restoreBackgrounds() {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            WeakHashMap weakHashMap = backgroundStates;
            if (weakHashMap.isEmpty()) {
                return;
            }
            Set entrySet = weakHashMap.entrySet();
            Intrinsics.checkNotNullExpressionValue(entrySet, "<get-entries>(...)");
            Iterator it = CollectionsKt.toList(entrySet).iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                Map.Entry entry = (Map.Entry) next;
                View view = (View) entry.getKey();
                DrawablePair backgroundState = (DrawablePair) entry.getValue();
                if (view.getBackground() == backgroundState.colorDrawable) {
                    setBackgroundSafely(view, backgroundState.drawable);
                }
            }
            backgroundStates.clear();
        }
    }

    /**
     * This is a depth-first walk that stops at a RoundFrameLayout, handing it to applyToRoundFrame
     * without visiting its children. It also stops at any video surface.
     */
    public static void applyToTree(View view) {
        if (Util.isViewClass(view, "com.dragon.read.component.shortvideo.impl.v2.view.holder.RoundFrameLayout")) {
            applyToRoundFrame(view);
            return;
        }
        if (isVideoSurface(view)) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                applyToTree(childAt);
            }
        }
    }

    public static boolean isTargetApp() {
        AppConfig appConfig = AppConfig.INSTANCE;
        // Only these two package and versionCode pairs match. Any other build makes install and
        // refresh do nothing except restore.
        return Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") && AppConfig.versionCode == 74767 || Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read.oversea.gp") && AppConfig.versionCode == 74332;
    }

    /**
     * setBackground can replace padding with the new drawable's padding, so all four values are
     * saved first and written back if any changed.
     */
    public static void setBackgroundSafely(View view, Drawable drawable) {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        Boolean bool = Boolean.TRUE;
        ThreadLocal threadLocal = bypassFlag;
        threadLocal.set(bool);
        try {
            view.setBackground(drawable);
            if (view.getPaddingLeft() != paddingLeft || view.getPaddingTop() != paddingTop || view.getPaddingRight() != paddingRight || view.getPaddingBottom() != paddingBottom) {
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        } finally {
            // The flag is cleared in finally, so an exception from setBackground cannot leave it
            // set on this thread.
            threadLocal.remove();
        }
    }

    public final void install(MainHook mainHook, ClassLoader classLoader) {
        // Every step runs inside one try. Any throw stops the remaining steps and is logged, so
        // install never throws.
        if (isTargetApp()) {
            Object result;
            try {
                // The class is loaded without initialising it and must be a FrameLayout subclass,
                // which applyToRoundFrame relies on.
                Class<?> cls = Class.forName("com.dragon.read.component.shortvideo.impl.v2.view.holder.RoundFrameLayout", false, classLoader);
                if (!FrameLayout.class.isAssignableFrom(cls)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                AppConfig appConfig = AppConfig.INSTANCE;
                Class<?> cls2 = Class.forName(AppConfig.shortHolderClass, false, classLoader);
                List<String> signatureOf = CollectionsKt.listOf("com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData");
                Method[] declaredMethods = cls2.getDeclaredMethods();
                Intrinsics.checkNotNullExpressionValue(declaredMethods, "getDeclaredMethods(...)");
                // exactly one instance method returning void and taking only the video data
                Method method2 = null;
                boolean found = false;
                for (Method method : declaredMethods) {
                    if (!Modifier.isStatic(method.getModifiers()) && Intrinsics.areEqual(method.getReturnType(), Void.TYPE)) {
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                        ArrayList arrayList2 = new ArrayList(parameterTypes.length);
                        for (Class<?> cls3 : parameterTypes) {
                            arrayList2.add(cls3.getName());
                        }
                        // Parameter type names are compared as a list, so exactly one parameter of
                        // that class matches. A second match aborts install.
                        if (arrayList2.equals(signatureOf)) {
                            if (found) {
                                throw new IllegalArgumentException("Array contains more than one matching element.");
                            }
                            method2 = method;
                            found = true;
                        }
                    }
                }
                if (!found) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }
                // Only the first field from the sequence built off the holder class is used. If
                // the sequence is empty, install aborts.
                Iterator fieldIterator = SequencesKt.filterNot(SequencesKt.map(SequencesKt.generateSequence(cls2, new ViewClassMapper(7)), new ViewClassMapper(8)), new ViewClassMapper(11)).iterator();
                if (!fieldIterator.hasNext()) {
                    throw new NoSuchElementException("Sequence is empty.");
                }
                Field field = (Field) fieldIterator.next();
                field.setAccessible(true);
                mainHook.hook(method2).setId("solidVideoBind").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new FieldHooker(this, field));
                // Each name must match exactly one method declared on RoundFrameLayout itself. A
                // missing method or an overload aborts install.
                for (String str : (List<String>) ArraysKt.asList(new String[]{"onAttachedToWindow", "onLayout"})) {
                    Method[] declaredMethods2 = cls.getDeclaredMethods();
                    Intrinsics.checkNotNullExpressionValue(declaredMethods2, "getDeclaredMethods(...)");
                    Method method4 = null;
                    boolean found2 = false;
                    for (Method method3 : declaredMethods2) {
                        if (Intrinsics.areEqual(method3.getName(), str)) {
                            if (found2) {
                                throw new IllegalArgumentException("Array contains more than one matching element.");
                            }
                            method4 = method3;
                            found2 = true;
                        }
                    }
                    if (!found2) {
                        throw new NoSuchElementException("Array contains no element matching the predicate.");
                    }
                    mainHook.hook(method4).setId("solidVideo_" + str).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookerByType(this));
                }
                for (String str2 : (List<String>) ArraysKt.asList(new String[]{"setBackgroundColor", "setBackgroundDrawable"})) {
                    // The parameter type is chosen by name, int for setBackgroundColor and
                    // Drawable for setBackgroundDrawable. Both are looked up on View itself.
                    mainHook.hook(View.class.getDeclaredMethod(str2, Intrinsics.areEqual(str2, "setBackgroundColor") ? Integer.TYPE : Drawable.class)).setId("solidVideo_" + str2).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new ViewHook(this, str2));
                }
                AppLogger.info("视频留白纯色背景已安装 | 仅原生播放器背景层 | bind=" + method2.getName());
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = new Result.Failure(th);
            }
            // Hooks registered before a failure stay in place. Only the exception is logged.
            Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
            if (failure != null) {
                AppLogger.error("视频留白纯色背景未安装", failure);
            }
        }
    }
}
