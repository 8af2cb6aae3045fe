/*
 * Finds, for a fragment-like object, the mine-tab main layout above its view and a single
 * bottom-gravity compose container inside a bottom-tab frame, then binds one BottomGapFixer to
 * that pair and registers it for global-layout and attach-state callbacks. Each fixer is stored
 * per target object in a weak map, so a repeat call with the same views only reschedules the
 * existing fixer, while changed views cause the old fixer to be released and replaced.
 * hookHistoryEditPage locates an edit-state collector's emit method and the fragment's teardown
 * methods by reflection and hooks them through the Xposed API. Both entry points do nothing unless
 * isTargetApp matches, and installBottomGapGuard also requires AppConfig.enabled.
 */
package app.hook;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;

import app.ui.AppLogger;
import app.ui.Util;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import xyz.minevo.hongguo.MainHook;

public final class BottomGapHook {
    /**
     * Built in the static initializer on the main looper, so anything posted through it runs on
     * the UI thread.
     */
    public static final Handler mainHandler;
    /**
     * Weak keys let an entry disappear once its target object is no longer strongly reachable
     * elsewhere, so the map does not keep finished fragments alive.
     */
    public static final WeakHashMap<Object, BottomGapFixer> viewStates;
    public static final BottomGapHook INSTANCE = new BottomGapHook();

    static {
        viewStates = new WeakHashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns silently at each failed step: no public no-arg getView, a non-View result, no
     * HongguoMineMainLayout ancestor, zero or several bottom containers, or views in different
     * window hierarchies.
     */
    public static void installBottomGapGuard(Object targetObj) {
        if (isTargetApp()) {
            AppConfig appConfig = AppConfig.INSTANCE;
            if (AppConfig.enabled) {
                Object targetGetterObj;
                try {
                    // getMethod finds only public methods; a missing method or an exception thrown
                    // by getView becomes a Result.Failure and is treated as no view.
                    targetGetterObj = targetObj.getClass().getMethod("getView", new Class[0]).invoke(targetObj, new Object[0]);
                } catch (Throwable e1) {
                    targetGetterObj = new Result.Failure(e1);
                }
                View targetGetterObjView = null;
                if (!(targetGetterObj instanceof Result.Failure)) {
                    targetGetterObjView = (targetGetterObj instanceof View) ? (View) targetGetterObj : null;
                }
                if (targetGetterObjView != null) {
                    View targetGetterObjViewParent = null;
                    if (targetGetterObjView.getParent() instanceof View) {
                        targetGetterObjViewParent = (View) targetGetterObjView.getParent();
                    }
                    // Walk up the parents until the mine-tab main layout is found.
                    Iterator it = SequencesKt.generateSequence(targetGetterObjViewParent, new ClassFilter(13)).iterator();
                    View targetGetterObjViewParentNext = null;
                    while (it.hasNext()) {
                        View candidate = (View) it.next();
                        if (Util.isViewClass(candidate, "com.dragon.read.component.biz.impl.mine.widget.HongguoMineMainLayout")) {
                            targetGetterObjViewParentNext = candidate;
                            break;
                        }
                    }

                    // From here the variable holds the located main layout rather than the
                    // target's own view, and that layout is what the fixer binds to.
                    targetGetterObjView = targetGetterObjViewParentNext;
                    if (targetGetterObjView == null) {
                        return;
                    }

                    ClassFilter classFilter = new ClassFilter(10);
                    // The field search starts from the target's runtime class; the ClassFilter
                    // steps produce the candidate Field objects that are then narrowed by declared
                    // type.
                    Sequence sequence = SequencesKt.generateSequence(targetObj.getClass(), classFilter);
                    ClassFilter classFilterInterceptor = new ClassFilter(11);
                    Sequence sequence2 = SequencesKt.flatMap(sequence, classFilterInterceptor);
                    ClassFilter fieldFilter = new ClassFilter(12);
                    Iterable fieldClassNamesStr = SequencesKt.toList(SequencesKt.filter(sequence2, fieldFilter));
                    Collection myLoop = new ArrayList();
                    Iterator it2 = fieldClassNamesStr.iterator();
                    while (it2.hasNext()) {
                        Object folloItem = it2.next();
                        Field field = (Field) folloItem;
                        // Matching uses the exact declared type name, so a field declared as a
                        // supertype or subtype of the container is not picked up.
                        if (field.getType().getName().equals("com.dragon.read.compose.TreeLifecycleComposeContainer")) {
                            myLoop.add(folloItem);
                        }
                    }
                    Iterable fieldClassNamesStr2 = (List) myLoop;
                    Collection views = new ArrayList();
                    Iterator it3 = fieldClassNamesStr2.iterator();
                    while (it3.hasNext()) {
                        Object next2 = it3.next();
                        Field field2 = (Field) next2;
                        Object fieldValue;
                        try {
                            // A failure in setAccessible or get, or a value that is not a View,
                            // leaves null, so only non-null View values reach the next filter.
                            field2.setAccessible(true);
                            Object field2VM = field2.get(targetObj);
                            if (field2VM instanceof View) {
                                fieldValue = (View) field2VM;
                            } else {
                                fieldValue = null;
                            }
                        } catch (Throwable e2) {
                            fieldValue = new Result.Failure(e2);
                        }
                        if (fieldValue instanceof Result.Failure) {
                            fieldValue = null;
                        }
                        if (((View) fieldValue) != null) {
                            views.add(fieldValue);
                        }
                    }
                    Iterable views2 = (List) views;
                    Collection bottomTabs = new ArrayList();
                    Iterator it4 = views2.iterator();
                    while (it4.hasNext()) {
                        Object next3 = it4.next();
                        View view = (View) next3;
                        // The parent's class name must equal the given name exactly, so a parent
                        // that subclasses BottomTabFrameLayout is rejected.
                        if (Intrinsics.areEqual(view.getParent() != null ? view.getParent().getClass().getName() : null, "com.dragon.read.widget.BottomTabFrameLayout")) {
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            FrameLayout.LayoutParams layoutParams = null;
                            if (params instanceof FrameLayout.LayoutParams) {
                                layoutParams = (FrameLayout.LayoutParams) params;
                            }
                            // 112 is the vertical gravity mask and 80 is BOTTOM:
                            // BOTTOM|CENTER_HORIZONTAL (0x51) masks to 0x50 and is kept, while
                            // CENTER_VERTICAL (0x10) masks to 0x10 and is dropped.
                            if (layoutParams != null && (((FrameLayout.LayoutParams) layoutParams).gravity & 112) == 80) {
                                bottomTabs.add(next3);
                            }
                        }
                    }
                    // distinct merges two fields that hold the same view into one candidate; two
                    // different qualifying views make singleOrNull return null and the method
                    // returns.
                    View setBottomTab = (View) CollectionsKt.singleOrNull(CollectionsKt.distinct((List) bottomTabs));
                    // Requiring the same root view means the layout and the anchor belong to one
                    // attached hierarchy before a fixer is bound to them.
                    if (setBottomTab == null || targetGetterObjView.getRootView() != setBottomTab.getRootView()) {
                        return;
                    }
                    BottomGapFixer fixer = viewStates.get(targetObj);
                    // Reuse requires the fixer to be unreleased and still pointing at both the
                    // same layout and the same anchor; otherwise a fresh fixer is built.
                    if (fixer != null && !fixer.released && fixer.targetRef.get() == targetGetterObjView && fixer.anchorRef.get() == setBottomTab) {
                        fixer.schedule();
                        return;
                    }
                    if (fixer != null) {
                        // The stale fixer is released before its map entry is overwritten, so two
                        // fixers never stay registered for one target.
                        fixer.release();
                    }
                    BottomGapFixer newFixer = new BottomGapFixer(targetObj, targetGetterObjView, setBottomTab);
                    viewStates.put(targetObj, newFixer);
                    ViewTreeObserver viewObserver = newFixer.observer;
                    // The fixer is registered as a global-layout listener on its own observer, so
                    // it is called again after later layout passes.
                    viewObserver.addOnGlobalLayoutListener(newFixer);
                    View targetView = (View) newFixer.targetRef.get();
                    // The attach listener is added only when targetRef still yields a view.
                    if (targetView != null) {
                        targetView.addOnAttachStateChangeListener(newFixer);
                    }
                    // An initial schedule runs the fix without waiting for the next layout pass.
                    newFixer.schedule();
                }
            }
        }
    }

    /**
     * True only when the configured package equals the fixed package string and the version code
     * equals exactly 74767; any other build disables both hooks.
     */
    public static boolean isTargetApp() {
        AppConfig config = AppConfig.INSTANCE;
        if (Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read")) {
            if (AppConfig.versionCode == 74767L) {
                return true;
            }
        }
        return false;
    }

    public final void hookHistoryEditPage(MainHook hooker, ClassLoader classLoader) {
        if (isTargetApp()) {
            Object result;
            try {
                // Passing false for initialize loads the classes without running their static
                // initializers.
                Class kclass = Class.forName("com.dragon.read.component.biz.impl.bookshelf.minetab.BookshelfHistoryMineTabKMPFragment", false, classLoader);
                Class javaClass = Class.forName("com.dragon.read.component.biz.impl.bookshelf.minetab.BookshelfHistoryMineTabKMPFragment$observeEditState$1$a", false, classLoader);
                AccessibleObject field = null;
                Field[] declaredFields = javaClass.getDeclaredFields();

                // The single instance field holding the fragment.
                boolean tempResult = false;
                // Requires exactly one non-static field whose type is the fragment class: none
                // throws NoSuchElementException and two throw IllegalArgumentException, and both
                // are caught and logged at the end.
                for (Field fc : declaredFields) {
                    if (!Modifier.isStatic(fc.getModifiers()) && Intrinsics.areEqual(fc.getType(), kclass)) {
                        if (tempResult) {
                            throw new IllegalArgumentException("Array contains more than one matching element.");
                        }
                        field = fc;
                        tempResult = true;
                    }
                }

                if (!tempResult) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }
                // Made accessible here, once, before the field is handed to the interceptor.
                field.setAccessible(true);

                Method[] singleFieldArray = javaClass.getDeclaredMethods();
                Method method = null;
                boolean tempResult2 = false;
                // Matches a non-static method named emit whose parameter type names are exactly
                // Object then Continuation, which is how a one-argument suspend function appears
                // on the JVM.
                for (Method fc2 : singleFieldArray) {
                    if (Intrinsics.areEqual(fc2.getName(), "emit") && !Modifier.isStatic(fc2.getModifiers())) {
                        Class[] parameterTypes = fc2.getParameterTypes();
                        ArrayList arrayList = new ArrayList(parameterTypes.length);
                        for (Class cls : parameterTypes) {
                            arrayList.add(cls.getName());
                        }
                        if (arrayList.equals(ArraysKt.asList(new String[]{"java.lang.Object", "kotlin.coroutines.Continuation"}))) {
                            if (tempResult2) {
                                throw new IllegalArgumentException("Array contains more than one matching element.");
                            }
                            method = fc2;
                            tempResult2 = true;
                        }
                    }
                }
                if (!tempResult2) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }

                AfterCallHooker interceptor = new AfterCallHooker(field, this, 3);
                ((XposedModule) hooker).hook(method).setId("historyEditBottomGap").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(interceptor);
                // getDeclaredMethods sees only methods declared on the fragment class itself, so
                // an inherited teardown method that is not overridden gets no hook.
                Method[] declaredMethods = kclass.getDeclaredMethods();
                String[] releaseNames = {"onDestroyView", "onInvisible", "onDetach"};

                ArrayList methodList = new ArrayList();
                for (Method method2 : declaredMethods) {
                    // Only zero-argument methods with these names qualify; names the class does
                    // not declare simply produce fewer hooks.
                    if (SetsKt.setOf(releaseNames).contains(method2.getName()) && method2.getParameterCount() == 0) {
                        methodList.add(method2);
                    }
                }
                Iterator hookFrs = ((List) methodList).iterator();
                while (hookFrs.hasNext()) {
                    Method method3 = (Method) hookFrs.next();
                    // Each teardown hook id carries the method name, so the ids stay distinct.
                    Method fragMethod = method3;
                    ((XposedModule) hooker).hook(fragMethod).setId("historyEditGapRelease_" + fragMethod.getName()).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new SwitchHooker(4));
                }
                AppLogger.info("历史管理底部间距保护已安装 | 仅当前国版历史编辑页 | 不修改删除行为");
                result = Unit.INSTANCE;
            } catch (Throwable e3) {
                result = new Result.Failure(e3);
            }
            // Any Throwable from lookup or hook registration is logged here, and nothing
            // propagates to the caller.
            Throwable th = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
            if (th != null) {
                Util.logError("历史管理底部间距保护未安装: ", th);
            }
        }
    }
}
