/*
 * Finds the host app's sidebar list of common functions by reflection and adds one extra row to
 * it. hookSidebarStates walks the fields of a root object to reach sidebar row owners and picks
 * the single MutableState whose value fits the structure that resolveRowSpec derives. It then
 * records the resulting RowShape and setter in watchedStates, injects the row through injectRow,
 * and hooks that setter once per Method. hookSidebarModules separately hooks click callbacks and
 * onCreateContent in the named sidebar classes, passing them the same row contracts. injectRow and
 * isAlreadyInjected share injectedRows, a weak identity set of the rows this code created, and
 * reentryGuard marks the setter calls that injectRow makes itself. Most lookups accept a match
 * only when exactly one candidate exists and throw IllegalStateException otherwise.
 */
package app.hook;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.ui.AppLogger;
import app.ui.Util;

import xyz.minevo.hongguo.MainHook;

/**
 * Declared abstract and used only through its static fields and methods, so all state below is
 * shared by every caller in the process.
 */
public abstract class SidebarInjector {
    /**
     * Per-thread flag. injectRow saves the old value, sets TRUE around its own setter invocation,
     * and restores the old value on both the normal and the throwing path, so nested calls keep
     * the outer state.
     */
    public static final ThreadLocal<Boolean> reentryGuard = new ThreadLocal<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Setter Methods that already carry a hook. hookSidebarStates adds to it and installs the hook
     * under the same lock, so each Method is hooked at most once however often the states are
     * scanned.
     */
    public static final Set hookedSetters = Collections.synchronizedSet(new LinkedHashSet());
    /**
     * Filled by hookSidebarStates with the spec and setter for each state it injected into. A
     * later put for the same state object replaces the earlier entry.
     */
    public static final Map<Object, WatchedState> watchedStates = Util.newSynchronizedWeakMap();
    /**
     * Holds the rows created by injectRow as IdentityWeakRef entries in its HashSet, cleaned
     * through its ReferenceQueue. isAlreadyInjected reads it so a list that already carries one of
     * these rows is not given a second one.
     */
    public static final ViewStateCache injectedRows = new ViewStateCache(0);

    /**
     * root is the object whose fields lead to the sidebar data, and list holds the candidate row
     * classes passed on to resolveRowSpec. Any failure, including the uniqueness checks, is
     * rethrown unchanged through sneakyThrow.
     */
    public static void hookSidebarStates(MainHook hook, Object root, List list) {
        try {
            ArrayList rowOwners = new ArrayList();
            // Only fields declared on root's own class are scanned; fields inherited from
            // superclasses are not seen here.
            Iterator fieldIterator = ArrayIteratorKt.iterator(root.getClass().getDeclaredFields());
            while (fieldIterator.hasNext()) {
                Field field = (Field) fieldIterator.next();
                // Static and primitive fields are skipped because they cannot hold a per-instance
                // owner object, and null values are skipped below.
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    Object fieldValue = field.get(root);
                    if (fieldValue != null) {
                        // A field of the data manager type is opened one level deeper and its own
                        // fields that pass isSidebarRowClass are collected. Any other field is
                        // collected only if its declared type passes isSidebarRowClass itself.
                        if (field.getType().getName().equals("com.dragon.read.leftslidepage.SidebarDataManager")) {
                            Iterator managerIterator = ArrayIteratorKt.iterator(fieldValue.getClass().getDeclaredFields());
                            while (managerIterator.hasNext()) {
                                Field mainField = (Field) managerIterator.next();
                                if (!Modifier.isStatic(mainField.getModifiers()) && !mainField.getType().isPrimitive()) {
                                    Class<?> mainType = mainField.getType();
                                    if (isSidebarRowClass(mainType)) {
                                        mainField.setAccessible(true);
                                        Object rowValue = mainField.get(fieldValue);
                                        if (rowValue != null) {
                                            rowOwners.add(rowValue);
                                        }
                                    }
                                }
                            }
                        } else {
                            Class<?> fallbackType = field.getType();
                            if (isSidebarRowClass(fallbackType)) {
                                rowOwners.add(fieldValue);
                            }
                        }
                    }
                }
            }
            // distinct removes an owner reached both directly and through the manager, so its
            // states are not scanned twice.
            Iterable distinctOwners = CollectionsKt.distinct(rowOwners);
            ArrayList stateTriples = new ArrayList();
            Iterator it = distinctOwners.iterator();
            while (it.hasNext()) {
                Object candidateOwner = it.next();
                Field[] declaredFields = candidateOwner.getClass().getDeclaredFields();
                ArrayList fieldTriples = new ArrayList();
                // Each non-static MutableState field of each owner yields at most one Triple of
                // (state, current value, RowShape). Fields whose read or resolution fails yield
                // nothing.
                for (Field stateField : declaredFields) {
                    Object triple = null;
                    if (!Modifier.isStatic(stateField.getModifiers())) {
                        Class<?> stateType = stateField.getType();
                        if (isMutableStateType(stateType)) {
                            try {
                                stateField.setAccessible(true);
                                Object stateValue = stateField.get(candidateOwner);
                                if (stateValue != null) {
                                    Object currentValue;
                                    try {
                                        // only a single public no-arg getValue() is accepted
                                        Method valueMethod = null;
                                        boolean sawGetValue = false;
                                        // getMethods also lists inherited public methods. If it
                                        // reports two no-arg getValue methods, as covariant bridge
                                        // methods can produce, valueMethod is reset and no value
                                        // is read for this state.
                                        for (Method method : stateValue.getClass().getMethods()) {
                                            if (Intrinsics.areEqual(method.getName(), "getValue") && method.getParameterCount() == 0) {
                                                if (sawGetValue) {
                                                    valueMethod = null;
                                                    break;
                                                }
                                                sawGetValue = true;
                                                valueMethod = method;
                                            }
                                        }
                                        currentValue = valueMethod != null ? valueMethod.invoke(stateValue, new Object[0]) : null;
                                    } catch (Throwable th) {
                                        // A failing getValue call becomes null below, so that
                                        // state is skipped rather than aborting the scan.
                                        currentValue = new Result.Failure(th);
                                    }
                                    if (currentValue instanceof Result.Failure) {
                                        currentValue = null;
                                    }
                                    if (currentValue != null) {
                                        // resolveRowSpec throws for any value that is not the
                                        // sidebar data. The catch below turns that into a skipped
                                        // field, so only states whose value fits the full
                                        // structure yield a Triple.
                                        triple = new Triple(stateValue, currentValue, resolveRowSpec(currentValue, list));
                                    }
                                }
                            } catch (Throwable th2) {
                                triple = new Result.Failure(th2);
                            }
                            if (triple instanceof Result.Failure) {
                                triple = null;
                            }
                        }
                    }
                    if (triple != null) {
                        fieldTriples.add(triple);
                    }
                }
                CollectionsKt.addAll(stateTriples, fieldTriples);
            }
            ArrayList destination = new ArrayList();
            // Keeps the first Triple for each state object, so a state reached from two owners
            // counts once. Without this step the single-match check below would fail on such
            // duplicates.
            HashSet seenStates = new HashSet();
            for (Object obj : stateTriples) {
                Object state = ((Triple) obj).getFirst();
                if (seenStates.add(state)) {
                    destination.add(obj);
                }
            }
            // singleOrNull returns null for both zero and several entries. For example, two
            // distinct states that both resolve give a size of 2 and throw here.
            Triple stateMatch = (Triple) CollectionsKt.singleOrNull(destination);
            if (stateMatch == null) {
                throw new IllegalStateException("首页常用功能列表 State 自动查询不唯一");
            }
            Object owner = stateMatch.getFirst();
            Object dataValue = stateMatch.getSecond();
            RowShape baseSpec = (RowShape) stateMatch.getThird();
            ArrayList setterList = new ArrayList();
            // The setter must be a public, non-abstract, void setValue(Object), which is the
            // erased form of a generic state setter. Exactly one such method is required.
            for (Method method2 : owner.getClass().getMethods()) {
                if (Intrinsics.areEqual(method2.getName(), "setValue") && !Modifier.isAbstract(method2.getModifiers()) && Intrinsics.areEqual(method2.getReturnType(), Void.TYPE)) {
                    if (Arrays.equals(method2.getParameterTypes(), new Class[]{Object.class})) {
                        setterList.add(method2);
                    }
                }
            }
            Method setter = (Method) CollectionsKt.singleOrNull(setterList);
            if (setter != null) {
                setter.setAccessible(true);
            }
            if (setter == null) {
                throw new IllegalStateException("首页常用功能 State setter 未找到");
            }
            RowShape spec = baseSpec;
            // When an Activity can be reached from root, the icon URIs are recomputed against that
            // Activity's resources and every other part of baseSpec is copied unchanged. Without
            // an Activity, the app-context URIs from resolveRowSpec are kept.
            Activity iconActivity = findActivity(root);
            if (iconActivity != null) {
                String lightUri = iconUri(iconActivity, "icon_mine_icon_setting_new_light");
                String darkUri = iconUri(iconActivity, "icon_mine_icon_setting_new_dark");
                spec = new RowShape(baseSpec.dataClass, baseSpec.rowsField, baseSpec.headerField, baseSpec.dataConstructor, baseSpec.rowClass, baseSpec.rowConstructor, baseSpec.category, lightUri, darkUri);
            }
            Map weakWatchers = watchedStates;
            // Recorded before injectRow runs, so the entry stays in place even if the injection
            // throws.
            weakWatchers.put(owner, new WatchedState(spec, setter));
            // Injects into the current value right away; the boolean result is not used here.
            injectRow(owner, dataValue, spec, setter);
            Set installedSetters = hookedSetters;
            synchronized (installedSetters) {
                // The add check and the hook installation share one lock, so two threads cannot
                // both hook the same setter.
                if (!installedSetters.add(setter)) {
                    // Returning here also skips the success log below, so that log appears only
                    // the first time a given setter is hooked.
                    return;
                }
                ((XposedModule) hook).hook(setter).setId("sidebarFunctionDataNativeEntry_" + setter.getDeclaringClass().getName().hashCode()).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookerByType(20, false));
            }
            AppLogger.info("首页侧栏常用功能列表自动查询命中 | owner=" + owner.getClass().getName() + " | data=" + dataValue.getClass().getName() + " | row=" + baseSpec.rowClass.getName());
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw keyword here only ends the method's control
            // flow.
            throw sneakyThrow(th);
        }
    }

    /**
     * Derives everything needed to rebuild a state value: the row class, the rows list field, the
     * header field, the data constructor, the row constructor, the OFFLINE_CACHE category and the
     * icon URIs. Every ambiguous or missing piece throws IllegalStateException, which
     * hookSidebarStates treats as "not this state".
     */
    public static RowShape resolveRowSpec(Object stateValue, List list) {
        Class<?> valueType = stateValue.getClass();
        ArrayList rowCandidates = new ArrayList();
        Iterator it = list.iterator();
        // A candidate class is accepted when any non-static List field of the value either names
        // it in its generic type text or currently holds an instance of it. The break ensures each
        // class is added at most once.
        while (it.hasNext()) {
            Class cls = (Class) it.next();
            Field[] declaredFields = valueType.getDeclaredFields();
            for (Field listCandidate : declaredFields) {
                if (!Modifier.isStatic(listCandidate.getModifiers()) && List.class.isAssignableFrom(listCandidate.getType())) {
                    String typeName = listCandidate.getGenericType().getTypeName();
                    // This is a substring test on generic type text such as
                    // java.util.List<a.b.Row>, so it can match even when the list is empty.
                    boolean typedListMatches = StringsKt.contains(typeName, cls.getName(), false);
                    Object fallbackListMatches;
                    try {
                        listCandidate.setAccessible(true);
                        Object listValue = listCandidate.get(stateValue);
                        List currentRows = listValue instanceof List ? (List) listValue : null;
                        boolean found = false;
                        // A null or empty list gives false here, which leaves only the type-text
                        // test to accept the class.
                        if (currentRows != null && !currentRows.isEmpty()) {
                            for (Object rowCandidate : currentRows) {
                                if (rowCandidate != null && cls.isInstance(rowCandidate)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        fallbackListMatches = found;
                    } catch (Throwable th) {
                        fallbackListMatches = new Result.Failure(th);
                    }
                    if (fallbackListMatches instanceof Result.Failure) {
                        fallbackListMatches = Boolean.FALSE;
                    }
                    if (typedListMatches || (Boolean) fallbackListMatches) {
                        rowCandidates.add(cls);
                        break;
                    }
                }
            }
        }
        // Exactly one candidate class must match. If two classes in list both fit the value's
        // lists, this throws.
        Class rowType = (Class) CollectionsKt.singleOrNull(rowCandidates);
        if (rowType == null) {
            throw new IllegalStateException("侧栏功能列表行类型自动查询不唯一");
        }
        ArrayList listCandidates = new ArrayList();
        // Applies the same two tests again, now for the chosen row type, to find the field that
        // holds the rows.
        for (Field fallbackCandidate : valueType.getDeclaredFields()) {
            if (!Modifier.isStatic(fallbackCandidate.getModifiers()) && List.class.isAssignableFrom(fallbackCandidate.getType())) {
                String typeName2 = fallbackCandidate.getGenericType().getTypeName();
                if (StringsKt.contains(typeName2, rowType.getName(), false)) {
                    listCandidates.add(fallbackCandidate);
                } else {
                    Object holdsRows;
                    try {
                        fallbackCandidate.setAccessible(true);
                        Object fallbackListValue = fallbackCandidate.get(stateValue);
                        List fallbackList = fallbackListValue instanceof List ? (List) fallbackListValue : null;
                        boolean found = false;
                        if (fallbackList != null && !fallbackList.isEmpty()) {
                            for (Object listItem : fallbackList) {
                                if (listItem != null && rowType.isInstance(listItem)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        holdsRows = found;
                    } catch (Throwable th2) {
                        holdsRows = new Result.Failure(th2);
                    }
                    if (holdsRows instanceof Result.Failure) {
                        holdsRows = Boolean.FALSE;
                    }
                    if ((Boolean) holdsRows) {
                        listCandidates.add(fallbackCandidate);
                    }
                }
            }
        }
        // Exactly one List field may hold or name the row type.
        Field rowsField = (Field) CollectionsKt.singleOrNull(listCandidates);
        if (rowsField == null) {
            throw new IllegalStateException("常用功能原生功能项列表字段结构不唯一");
        }
        rowsField.setAccessible(true);
        Field headerField = null;
        boolean sawHeaderField = false;
        // The header is the only other non-static, non-primitive field. For example, fields rows
        // and title give title, while rows, title and subtitle give null and throw.
        for (Field headerCandidate : valueType.getDeclaredFields()) {
            if (!Modifier.isStatic(headerCandidate.getModifiers()) && !headerCandidate.equals(rowsField) && !headerCandidate.getType().isPrimitive()) {
                if (sawHeaderField) {
                    headerField = null;
                    break;
                }
                sawHeaderField = true;
                headerField = headerCandidate;
            }
        }
        if (headerField == null) {
            throw new IllegalStateException("常用功能区原生标题数据字段不唯一");
        }
        headerField.setAccessible(true);
        Constructor dataConstructor = null;
        boolean sawDataConstructor = false;
        for (Constructor constructorCandidate : valueType.getDeclaredConstructors()) {
            // Only a constructor taking exactly (header type, List) is accepted; injectRow uses it
            // to build a replacement value with the copied header and the new list.
            if (Arrays.equals(constructorCandidate.getParameterTypes(), new Class[]{headerField.getType(), List.class})) {
                if (sawDataConstructor) {
                    dataConstructor = null;
                    break;
                }
                sawDataConstructor = true;
                dataConstructor = constructorCandidate;
            }
        }
        if (dataConstructor == null) {
            throw new IllegalStateException("常用功能区原生数据构造器不唯一");
        }
        dataConstructor.setAccessible(true);
        // the first enum field of the row type decides the category
        for (Field categoryCandidate : rowType.getDeclaredFields()) {
            // Only the first enum field of the row type is examined. If its constants do not
            // contain exactly one OFFLINE_CACHE, this throws below instead of trying later enum
            // fields.
            if (categoryCandidate.getType().isEnum()) {
                Class enumType = categoryCandidate.getType();
                Object[] enumConstants = enumType.getEnumConstants();
                if (enumConstants != null) {
                    Object offlineCategory = null;
                    boolean sawOfflineCategory = false;
                    for (Object enumCandidate : enumConstants) {
                        // Matches by toString text, and exactly one constant with that text is
                        // required.
                        if (Intrinsics.areEqual(enumCandidate.toString(), "OFFLINE_CACHE")) {
                            if (sawOfflineCategory) {
                                offlineCategory = null;
                                break;
                            }
                            sawOfflineCategory = true;
                            offlineCategory = enumCandidate;
                        }
                    }
                    if (offlineCategory != null) {
                        Constructor itemConstructor = null;
                        boolean sawItemConstructor = false;
                        for (Constructor constructor : rowType.getDeclaredConstructors()) {
                            Class[] itemParameterTypes = constructor.getParameterTypes();
                            // Requires five parameters, the first being this exact enum type and
                            // the remaining four String. This matches the call in injectRow:
                            // category, label, light icon, dark icon and an empty string.
                            if (itemParameterTypes.length == 5 && Intrinsics.areEqual(itemParameterTypes[0], enumType)) {
                                boolean allStrings = true;
                                for (Object parameterType : ArraysKt.drop(itemParameterTypes, 1)) {
                                    if (!Intrinsics.areEqual((Class) parameterType, String.class)) {
                                        allStrings = false;
                                        break;
                                    }
                                }
                                if (allStrings) {
                                    if (sawItemConstructor) {
                                        itemConstructor = null;
                                        break;
                                    }
                                    sawItemConstructor = true;
                                    itemConstructor = constructor;
                                }
                            }
                        }
                        if (itemConstructor == null) {
                            throw new IllegalStateException("常用功能原生功能项构造器不唯一");
                        }
                        itemConstructor.setAccessible(true);
                        // The row class's own loader is used to find AppUtils, so the lookup
                        // resolves host-app classes. A null (bootstrap) loader is rejected.
                        ClassLoader rowLoader = rowType.getClassLoader();
                        if (rowLoader == null) {
                            throw new IllegalStateException("侧栏功能项 ClassLoader 不可用");
                        }
                        Object appContext;
                        try {
                            // Calls the static context() method. Any exception, or a result that
                            // is not a Context, leads to the throw below.
                            Object contextValue = Class.forName("com.dragon.read.base.util.AppUtils", false, rowLoader).getMethod("context", new Class[0]).invoke(null, new Object[0]);
                            appContext = contextValue instanceof Context ? (Context) contextValue : null;
                        } catch (Throwable th3) {
                            appContext = new Result.Failure(th3);
                        }
                        Context context = (Context) (appContext instanceof Result.Failure ? null : appContext);
                        if (context == null) {
                            throw new IllegalStateException("侧栏原生图标资源上下文未就绪");
                        }
                        // These URIs come from the app context; hookSidebarStates may replace them
                        // with URIs from an Activity.
                        return new RowShape(valueType, rowsField, headerField, dataConstructor, rowType, itemConstructor, offlineCategory, iconUri(context, "icon_mine_icon_setting_new_light"), iconUri(context, "icon_mine_icon_setting_new_dark"));
                    }
                }
                throw new IllegalStateException("常用功能原生功能项不包含可用功能类型");
            }
        }
        // Reached only when the row type declares no enum field at all.
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    /**
     * Tries a public no-arg getActivity() first and getContext() second, taking the first matching
     * method in each case rather than rejecting duplicates. Any exception during the calls yields
     * null.
     */
    public static Activity findActivity(Object root) {
        Object contextValue;
        try {
            Method getActivity = null;
            for (Method method : root.getClass().getMethods()) {
                if (Intrinsics.areEqual(method.getName(), "getActivity") && method.getParameterCount() == 0) {
                    getActivity = method;
                    break;
                }
            }
            Object activityCandidate = getActivity != null ? getActivity.invoke(root, new Object[0]) : null;
            Activity activity = activityCandidate instanceof Activity ? (Activity) activityCandidate : null;
            Object context = activity;
            // getContext is used when getActivity is missing, returns null, or returns something
            // that is not an Activity.
            if (activity == null) {
                Method getContext = null;
                for (Method method2 : root.getClass().getMethods()) {
                    if (Intrinsics.areEqual(method2.getName(), "getContext") && method2.getParameterCount() == 0) {
                        getContext = method2;
                        break;
                    }
                }
                Object contextCandidate = getContext != null ? getContext.invoke(root, new Object[0]) : null;
                context = contextCandidate instanceof Context ? (Context) contextCandidate : null;
            }
            contextValue = context;
        } catch (Throwable th) {
            contextValue = new Result.Failure(th);
        }
        Context current = (Context) (contextValue instanceof Result.Failure ? null : contextValue);
        // unwrap at most 12 ContextWrapper levels looking for the Activity
        for (int i = 0; current != null && i < 12; i++) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            // A context that is neither an Activity nor a ContextWrapper ends the search with
            // null. A chain of 13 wrappers also returns null after 12 unwraps.
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            // getBaseContext may return null, which ends the loop.
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * Finds the click callback in each named callback class and the onCreateContent method in each
     * named fragment class, then hooks them. It throws if no callback is found or if no fragment
     * method gets hooked.
     */
    public static void hookSidebarModules(MainHook hook, ClassLoader classLoader) {
        ArrayList callbacks = new ArrayList();
        for (Object callbackName : ArraysKt.asList(new String[]{"com.dragon.read.component.biz.impl.bookmall.videotab.leftslidepage.VideoFeedTabLeftSlideKmpFragment$funDepend$1", "com.dragon.read.component.biz.impl.bookmall.videotab.leftslidepage.VideoFeedTabLeftSlideFragment$d"})) {
            String className = (String) callbackName;
            Object loadedClass;
            try {
                // Loading with initialize false runs no static initializers. A class that cannot
                // be loaded is skipped silently.
                loadedClass = Class.forName(className, false, classLoader);
            } catch (Throwable th) {
                loadedClass = new Result.Failure(th);
            }
            Class<?> callbackClass = (Class<?>) (loadedClass instanceof Result.Failure ? null : loadedClass);
            Pair row = null;
            if (callbackClass != null) {
                ArrayList switchMethods = new ArrayList();
                for (Method method : callbackClass.getDeclaredMethods()) {
                    // A candidate is an instance method returning void with two parameters, where
                    // the second is Map or a subtype. Its first parameter type is then tested as
                    // the row payload.
                    if (!Modifier.isStatic(method.getModifiers()) && Intrinsics.areEqual(method.getReturnType(), Void.TYPE) && method.getParameterTypes().length == 2 && Map.class.isAssignableFrom(method.getParameterTypes()[1])) {
                        Class<?> rowType = method.getParameterTypes()[0];
                        ArrayList fieldList = new ArrayList();
                        for (Field field : rowType.getDeclaredFields()) {
                            if (!Modifier.isStatic(field.getModifiers())) {
                                fieldList.add(field);
                            }
                        }
                        // Counts non-static String fields of the row type. The negative check only
                        // guards against int overflow of the counter.
                        int stringFieldCount = 0;
                        if (!fieldList.isEmpty()) {
                            for (Object item : fieldList) {
                                Field mapField = (Field) item;
                                if (Intrinsics.areEqual(mapField.getType(), String.class)) {
                                    stringFieldCount++;
                                    if (stringFieldCount < 0) {
                                        CollectionsKt.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            }
                        }
                        // the row payload needs at least 4 strings, an OFFLINE_CACHE category and an (enum, String...) constructor
                        boolean hasOfflineCategory = false;
                        // The enum scan runs only with four or more String fields. Unlike
                        // resolveRowSpec, any enum field containing OFFLINE_CACHE counts, not just
                        // the first.
                        if (stringFieldCount >= 4) {
                            for (Object item : fieldList) {
                                Field enumCandidate = (Field) item;
                                if (enumCandidate.getType().isEnum()) {
                                    Object[] enumConstants = enumCandidate.getType().getEnumConstants();
                                    if (enumConstants != null) {
                                        for (Object constant : enumConstants) {
                                            if (Intrinsics.areEqual(constant.toString(), "OFFLINE_CACHE")) {
                                                hasOfflineCategory = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (hasOfflineCategory) {
                                        break;
                                    }
                                }
                            }
                        }
                        boolean hasItemConstructor = false;
                        if (hasOfflineCategory) {
                            for (Constructor constructor : rowType.getDeclaredConstructors()) {
                                Class[] parameterTypes = constructor.getParameterTypes();
                                // Here the first parameter may be any enum; it is not checked
                                // against the enum field found above.
                                if (parameterTypes.length == 5 && parameterTypes[0].isEnum()) {
                                    boolean allStrings = true;
                                    for (Object parameterType : ArraysKt.drop(parameterTypes, 1)) {
                                        if (!Intrinsics.areEqual((Class) parameterType, String.class)) {
                                            allStrings = false;
                                            break;
                                        }
                                    }
                                    if (allStrings) {
                                        hasItemConstructor = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hasItemConstructor) {
                            switchMethods.add(method);
                        }
                    }
                }
                // Each class must have exactly one qualifying method. Otherwise it contributes no
                // callback, and this alone causes no throw.
                Method switchMethod = (Method) CollectionsKt.singleOrNull(switchMethods);
                if (switchMethod != null) {
                    row = new Pair(callbackClass, switchMethod);
                }
            }
            if (row != null) {
                callbacks.add(row);
            }
        }
        // Throws only when neither class yields a callback.
        if (callbacks.isEmpty()) {
            throw new IllegalStateException("首页侧栏原生功能点击回调结构未找到");
        }
        ArrayList rowTypes = new ArrayList(CollectionsKt.collectionSizeOrDefault(callbacks, 10));
        for (Object obj : callbacks) {
            rowTypes.add(((Method) ((Pair) obj).getSecond()).getParameterTypes()[0]);
        }
        // Distinct first-parameter types of the callbacks. If both callbacks take the same row
        // class, the list has one entry. It is shared by the callback and fragment interceptors.
        Collection rowContracts = CollectionsKt.distinct(rowTypes);
        if (rowContracts.isEmpty()) {
            throw new IllegalStateException("首页常用功能原生功能项契约未找到");
        }
        int callbackIndex = 0;
        for (Object obj : callbacks) {
            int nextCallbackIndex = callbackIndex + 1;
            if (callbackIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Pair row2 = (Pair) obj;
            Class callbackType = (Class) row2.getFirst();
            Method callback = (Method) row2.getSecond();
            // The id suffix counts found callbacks, not positions in the name list. For example,
            // if only the second class matched, its id ends in 0.
            callback.setAccessible(true);
            ((XposedModule) hook).hook(callback).setId("sidebarModuleSettingsClick_" + callbackIndex).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new HookInterceptor(8, rowContracts));
            AppLogger.info("首页侧栏原生设置点击自动查询已安装 | callback=" + callbackType.getName() + "." + callback.getName());
            callbackIndex = nextCallbackIndex;
        }
        int hookedCount = 0;
        int fragmentIndex = 0;
        // fragmentIndex counts positions in the name list, including classes that fail to load.
        // For example, if the first fragment is missing, the second is hooked with suffix 1.
        for (Object obj2 : ArraysKt.asList(new String[]{"com.dragon.read.component.biz.impl.bookmall.videotab.leftslidepage.VideoFeedTabLeftSlideKmpFragment", "com.dragon.read.component.biz.impl.bookmall.videotab.leftslidepage.VideoFeedTabLeftSlideFragment"})) {
            int nextFragmentIndex = fragmentIndex + 1;
            if (fragmentIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String fragmentClassName = (String) obj2;
            Object loadedFragment;
            try {
                loadedFragment = Class.forName(fragmentClassName, false, classLoader);
            } catch (Throwable th2) {
                loadedFragment = new Result.Failure(th2);
            }
            Class<?> fragmentClass = (Class<?>) (loadedFragment instanceof Result.Failure ? null : loadedFragment);
            if (fragmentClass != null) {
                Method contentMethod = null;
                boolean sawContentMethod = false;
                for (Method method2 : fragmentClass.getDeclaredMethods()) {
                    // Requires exactly one onCreateContent(LayoutInflater, ViewGroup, Bundle)
                    // returning View or a subtype; a duplicate resets the match and that fragment
                    // is skipped.
                    if (Intrinsics.areEqual(method2.getName(), "onCreateContent") && View.class.isAssignableFrom(method2.getReturnType()) && Arrays.equals(method2.getParameterTypes(), new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class})) {
                        if (sawContentMethod) {
                            contentMethod = null;
                            break;
                        }
                        sawContentMethod = true;
                        contentMethod = method2;
                    }
                }
                if (contentMethod != null) {
                    ((XposedModule) hook).hook(contentMethod).setId("sidebarModuleSettingsFragment_" + fragmentIndex).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new AfterCallHooker(hook, rowContracts, 10));
                    hookedCount++;
                }
            }
            fragmentIndex = nextFragmentIndex;
        }
        // This runs after the callback hooks are installed, so those hooks stay in place even when
        // this throws.
        if (hookedCount <= 0) {
            throw new IllegalStateException("首页侧栏菜单页面原生内容入口未找到");
        }
        // The -1 limit means every contract class is joined into the log line.
        AppLogger.info("首页左侧三条杠菜单常用功能原生模块设置入口自动查询已安装 | rows=" + CollectionsKt.joinToString(rowContracts, ", ", "", "", -1, "...", new ViewClassMapper(6)));
    }

    /**
     * True only when the class name is in LeftSlidePages.classNames and the class itself declares
     * exactly 8 non-static MutableState fields. For example, a listed class with 7 such fields
     * returns false.
     */
    public static boolean isSidebarRowClass(Class cls) {
        Field[] declaredFields = cls.getDeclaredFields();
        int i = 0;
        for (Field field : declaredFields) {
            if (!Modifier.isStatic(field.getModifiers())) {
                Class<?> type = field.getType();
                if (isMutableStateType(type)) {
                    i++;
                }
            }
        }
        Set set = LeftSlidePages.classNames;
        return LeftSlidePages.classNames.contains(cls.getName()) && i == 8;
    }

    /**
     * Compares by name, so the Compose class does not have to be loadable by this code. A type
     * matches if it is MutableState itself or directly lists it among its own interfaces.
     * Superclasses, and the parents of those interfaces, are not examined.
     */
    public static boolean isMutableStateType(Class cls) {
        if (cls.getName().equals("androidx.compose.runtime.MutableState")) {
            return true;
        }
        Class<?>[] interfaces = cls.getInterfaces();
        for (Class<?> cls2 : interfaces) {
            if (cls2.getName().equals("androidx.compose.runtime.MutableState")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null value or an empty class list. Otherwise only the first listed class
     * the value is an instance of leads to a set lookup; a value matching none returns false.
     */
    public static boolean isAlreadyInjected(Object objectValue, List list) {
        Set set = LeftSlidePages.classNames;
        ViewStateCache cache = injectedRows;
        if (objectValue == null || list.isEmpty()) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((Class) it.next()).isInstance(objectValue)) {
                boolean contains;
                synchronized (cache) {
                    // drop references whose rows were already collected, then look up by identity
                    while (true) {
                        // Runs under the cache lock, which also guards the HashSet. Entries whose
                        // rows were collected are purged before the lookup, so stale references
                        // never match.
                        Reference polled = ((ReferenceQueue) cache.store).poll();
                        IdentityWeakRef identityWeakRef = polled instanceof IdentityWeakRef ? (IdentityWeakRef) polled : null;
                        if (identityWeakRef == null) {
                            contains = ((HashSet) cache.threadLocal).contains(new IdentityWeakRef(objectValue, null));
                            break;
                        }
                        ((HashSet) cache.threadLocal).remove(identityWeakRef);
                    }
                }
                return contains;
            }
        }
        return false;
    }

    /**
     * Returns false when dataValue is not the spec's data class or its rows field is not a List.
     * Returns true when the list already holds an injected row, or after a new value has been
     * built and passed to setter. The original list is never modified.
     */
    public static boolean injectRow(Object objectValue, Object dataValue, RowShape spec, Method setter) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (spec.dataClass.isInstance(dataValue)) {
            Object listValue = spec.rowsField.get(dataValue);
            List orderedRows = listValue instanceof List ? (List) listValue : null;
            if (orderedRows != null) {
                if (!orderedRows.isEmpty()) {
                    Iterator it = orderedRows.iterator();
                    while (it.hasNext()) {
                        // Finding any row recorded in injectedRows returns true without calling
                        // the setter, so repeated calls on the same value add no duplicate.
                        if (isAlreadyInjected(it.next(), CollectionsKt.listOf(spec.rowClass))) {
                            return true;
                        }
                    }
                }
                // Capacity is size + 1 for the one row added. The copy becomes the list of the
                // replacement value.
                ArrayList newRows = new ArrayList(orderedRows.size() + 1);
                newRows.addAll(orderedRows);
                // The argument order follows the five-parameter constructor chosen in
                // resolveRowSpec: category, fixed label, light icon URI, dark icon URI and an
                // empty string.
                Object newRow = spec.rowConstructor.newInstance(spec.category, "模块设置", spec.lightIcon, spec.darkIcon, "");
                // the new row goes right after the existing row of the same category
                Object anchorRow = null;
                Iterator it2 = orderedRows.iterator();
                while (it2.hasNext()) {
                    Object orderedRow = it2.next();
                    if (orderedRow == null) {
                        continue;
                    }
                    Object categoryValue;
                    try {
                        Field[] declaredFields = orderedRow.getClass().getDeclaredFields();
                        Field categoryField = null;
                        boolean sawCategory = false;
                        for (Field field : declaredFields) {
                            // A row's category is read from its single non-static enum field. Rows
                            // with no enum field, several enum fields, or a failing read are
                            // skipped as anchors.
                            if (!Modifier.isStatic(field.getModifiers()) && field.getType().isEnum()) {
                                if (sawCategory) {
                                    categoryField = null;
                                    break;
                                }
                                sawCategory = true;
                                categoryField = field;
                            }
                        }
                        if (categoryField != null) {
                            categoryField.setAccessible(true);
                            categoryValue = categoryField.get(orderedRow);
                        } else {
                            categoryValue = null;
                        }
                    } catch (Throwable th) {
                        categoryValue = new Result.Failure(th);
                    }
                    if (categoryValue instanceof Result.Failure) {
                        categoryValue = null;
                    }
                    // The first row whose category equals spec.category becomes the anchor.
                    if (Intrinsics.areEqual(categoryValue, spec.category)) {
                        anchorRow = orderedRow;
                        break;
                    }
                }
                Set set = LeftSlidePages.classNames;
                if (!newRows.isEmpty()) {
                    Iterator it3 = newRows.iterator();
                    while (it3.hasNext()) {
                        if (it3.next() == newRow) {
                            return false;
                        }
                    }
                }
                // Finds the anchor by identity in the copy. For example, rows [A,
                // B(OFFLINE_CACHE), C] give index 1, so the new row goes in at 2, giving [A, B,
                // new, C]. With no anchor, the row is appended at index 3.
                int indexOf = -1;
                if (anchorRow != null) {
                    int i = 0;
                    Iterator it4 = newRows.iterator();
                    while (it4.hasNext()) {
                        if (it4.next() == anchorRow) {
                            indexOf = i;
                            break;
                        }
                        i++;
                    }
                }
                newRows.add(indexOf < 0 ? newRows.size() : indexOf + 1, newRow);
                // The new row is registered before the setter runs, so any check made during or
                // after that call finds it already present.
                ViewStateCache cache = injectedRows;
                synchronized (cache) {
                    while (true) {
                        Reference polled = ((ReferenceQueue) cache.store).poll();
                        IdentityWeakRef identityWeakRef = polled instanceof IdentityWeakRef ? (IdentityWeakRef) polled : null;
                        if (identityWeakRef == null) {
                            ((HashSet) cache.threadLocal).add(new IdentityWeakRef(newRow, (ReferenceQueue) cache.store));
                            break;
                        }
                        ((HashSet) cache.threadLocal).remove(identityWeakRef);
                    }
                }
                // The header value is copied from the old data, so only the rows list differs in
                // the replacement value.
                Object newData = spec.dataConstructor.newInstance(spec.headerField.get(dataValue), newRows);
                // mark the setter call as our own so the setter hook does not re-inject
                ThreadLocal guard = reentryGuard;
                boolean previousGuard = Intrinsics.areEqual(guard.get(), Boolean.TRUE);
                guard.set(Boolean.TRUE);
                try {
                    setter.invoke(objectValue, newData);
                } catch (Throwable th2) {
                    // On failure the previous flag is restored before the exception propagates, so
                    // the thread is not left marked.
                    reentryGuard.set(previousGuard);
                    throw th2;
                }
                guard.set(previousGuard);
                // Counted only after the setter call returns normally.
                AppLogger.countEvent("sidebarModuleSettingsNativeInjected");
                return true;
            }
        }
        return false;
    }

    public static String iconUri(Context context, String resourceName) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
        if (id != 0) {
            return "res:///" + id;
        }
        throw new IllegalStateException(("侧栏原生图标资源缺失: " + resourceName).toString());
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave a method that does
     * not declare it. The method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
