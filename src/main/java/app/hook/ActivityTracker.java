/*
 * Works out which screens of the current activity are on screen and whether any of them is listed
 * in ScreenExceptions.exceptionKeys. Each screen is a StatusScreenKey: the activity, its selected
 * bottom tab, the settings area, and each fragment that is mostly visible. collectVisibleItems
 * builds that list on the main looper and caches it with the activity and tab name until markDirty
 * sets dirty again. Fragment views it visits get layoutChangeListener and are kept in
 * attachedLayoutViews so the listener can be removed later. hasVisibleBlock is the yes/no query
 * built on this list, and reset removes every listener and marks the cache stale. All state is
 * static and shared without locking.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ActivityTracker {

    /**
     * Posts refreshTask onto the main thread from markDirty.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Held weakly so a finished activity can be collected; the cache check compares it by
     * identity.
     */
    public static WeakReference lastActivity = new WeakReference(null);
    public static String lastTabName = "";

    /**
     * Result of the last rebuild; it starts as the empty list so a read before any rebuild returns
     * nothing.
     */
    public static Object cachedItems = EmptyList.INSTANCE;
    /**
     * While true, the next collectVisibleItems call rebuilds instead of returning cachedItems.
     */
    public static boolean dirty = true;
    /**
     * Used as a weak identity set of views that carry layoutChangeListener; the value is always
     * Boolean.TRUE, and weak keys let discarded views drop out.
     */
    public static final WeakHashMap attachedLayoutViews = new WeakHashMap();
    public static final LayoutRefreshListener layoutChangeListener = new LayoutRefreshListener(3);
    public static final DelayedTask refreshTask = new DelayedTask(3);
    /**
     * Stops markDirty from queueing refreshTask again while one is already posted.
     */
    public static boolean refreshPending;

    /**
     * Always marks the cache stale, but posts refreshTask only when screen exceptions are on and
     * none is pending.
     */
    public static void markDirty() {
        dirty = true;
        if (!ScreenExceptions.screenExceptionsEnabled || refreshPending) {
            return;
        }
        refreshPending = true;
        mainHandler.post(refreshTask);
    }

    /**
     * Only runs on the main looper and for a supported app build; otherwise it returns
     * EmptyList.INSTANCE without touching the cache.
     */
    public static final List collectVisibleItems(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!isTargetApp() || !Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return EmptyList.INSTANCE;
        }
        String activityName = activity.getClass().getName();
        String tabName = "";
        if (activityName.equals("com.dragon.read.pages.main.MainFragmentActivity") && isTargetApp()) {
            // The selected bottom tab is kept in a private enum field of the main activity.
            String tabFieldName = Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") ? "d" : "c";
            Object tabValue;
            // Any reflection error becomes a Result.Failure, which leaves tabName as "" so no tab
            // item is added.
            try {
                Field declaredField = activity.getClass().getDeclaredField(tabFieldName);
                declaredField.setAccessible(true);
                // The type check makes sure the field read really is the bottom tab enum and not
                // an unrelated field with the same name.
                if (declaredField.getType().getName().equals("com.dragon.read.rpc.model.BottomTabBarItemType")) {
                    Object fieldValue = declaredField.get(activity);
                    Enum tabEnum = fieldValue instanceof Enum ? (Enum) fieldValue : null;
                    tabValue = tabEnum != null ? tabEnum.name() : null;
                    if (tabValue == null) {
                        tabValue = "";
                    }
                } else {
                    tabValue = "";
                }
            } catch (Throwable th) {
                tabValue = new Result.Failure(th);
            }
            if (!(tabValue instanceof Result.Failure)) {
                tabName = (String) tabValue;
            }
        }
        // A cache hit needs a clean cache, the same activity instance and the same tab; switching
        // tabs therefore forces a rebuild.
        if (!dirty && lastActivity.get() == activity && Intrinsics.areEqual(lastTabName, tabName)) {
            return (List) cachedItems;
        }
        // Drops views that are detached or now under another window; the keys are copied to a list
        // first, because removing entries while iterating the live keySet would throw
        // ConcurrentModificationException.
        Set<View> keys = attachedLayoutViews.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
        for (View view : (List<View>) CollectionsKt.toList(keys)) {
            if (!(view.getRootView() == activity.getWindow().getDecorView() && view.isAttachedToWindow())) {
                if (attachedLayoutViews.remove(view) != null) {
                    view.removeOnLayoutChangeListener(layoutChangeListener);
                }
            }
        }
        ArrayList items = new ArrayList();
        String activityKey = "activity:".concat(activityName);
        String activityTitle;
        // The main activity always gets a fixed title; any other activity uses its window title.
        if (activityName.equals("com.dragon.read.pages.main.MainFragmentActivity")) {
            activityTitle = "整个主界面（全部底部入口）";
        } else {
            CharSequence title = activity.getTitle();
            activityTitle = title != null ? title.toString() : null;
            // A blank title falls back to StringsKt.substringAfterLast applied to the class name.
            if (activityTitle != null && StringsKt.isBlank(activityTitle)) {
                activityTitle = null;
            }
            if (activityTitle == null) {
                activityTitle = StringsKt.substringAfterLast(activityName, '.', activityName);
            }
        }
        items.add(new StatusScreenKey(activityKey, activityTitle));
        // A tab item is added only when a tab name was read; for tab "X" the key is "tab:X" and
        // the title comes from the matching entry in defaultScreens, or is "X" if there is none.
        if (tabName.length() > 0) {
            String tabKey = "tab:".concat(tabName);
            Iterator it = ScreenExceptions.defaultScreens.iterator();
            StatusScreenKey defaultScreen = null;
            while (it.hasNext()) {
                StatusScreenKey candidate = (StatusScreenKey) it.next();
                if (Intrinsics.areEqual(candidate.key, "tab:".concat(tabName))) {
                    defaultScreen = candidate;
                    break;
                }
            }
            items.add(new StatusScreenKey(tabKey, defaultScreen != null ? defaultScreen.title : tabName));
        }
        // Every activity class under the settings package adds the same key, so they all share one
        // entry.
        if (activityName.startsWith("com.dragon.read.component.biz.impl.mine.settings.")) {
            items.add(new StatusScreenKey("page:settings", "设置（含设置子页）"));
        }
        // One counter is shared by the whole fragment walk and caps it at 48 visited fragments,
        // whatever the depth.
        Ref.IntRef retryCounter = new Ref.IntRef();
        Object currentTabFragment = null;
        if (activityName.equals("com.dragon.read.pages.main.MainFragmentActivity")) {
            // The method name depends on the target package; if it returns nothing, every fragment
            // of the support fragment manager is walked instead.
            currentTabFragment = invokeMethod(activity, Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") ? "w1" : "G1");
        }
        if (currentTabFragment != null) {
            collectFragmentItems(retryCounter, activity, items, currentTabFragment, 0);
        } else {
            Object fragmentManager = invokeMethod(activity, "getSupportFragmentManager");
            Object fragments = fragmentManager != null ? invokeMethod(fragmentManager, "getFragments") : null;
            List fragmentList = fragments instanceof List ? (List) fragments : null;
            for (Object fragment : CollectionsKt.filterNotNull(fragmentList != null ? fragmentList : EmptyList.INSTANCE)) {
                collectFragmentItems(retryCounter, activity, items, fragment, 0);
            }
        }
        // Removes duplicate keys and keeps the first one in order; a fragment class seen twice
        // yields one item.
        HashSet seenKeys = new HashSet();
        ArrayList uniqueItems = new ArrayList();
        for (Object item : items) {
            if (seenKeys.add(((StatusScreenKey) item).key)) {
                uniqueItems.add(item);
            }
        }
        cachedItems = uniqueItems;
        lastActivity = new WeakReference(activity);
        lastTabName = tabName;
        dirty = false;
        if (ScreenExceptions.screenExceptionsEnabled) {
            ScreenExceptions.saveSeenScreens(AppConfig.prefs, (List) cachedItems);
        }
        return (List) cachedItems;
    }

    /**
     * Walks a fragment and, if it counts as visible, its child fragments. Depths 0 to 6 are
     * walked. A reflected check whose method is missing returns null, which equals neither TRUE
     * nor FALSE, so a missing method never causes a skip.
     */
    public static final void collectFragmentItems(Ref.IntRef retryCounter, Activity activity, ArrayList items, Object fragment, int depth) {
        if (depth > 6) {
            return;
        }
        retryCounter.element++;
        if (retryCounter.element > 48 || Intrinsics.areEqual(invokeMethod(fragment, "isHidden"), Boolean.TRUE) || Intrinsics.areEqual(invokeMethod(fragment, "getUserVisibleHint"), Boolean.FALSE) || Intrinsics.areEqual(invokeMethod(fragment, "isAdded"), Boolean.FALSE) || Intrinsics.areEqual(invokeMethod(fragment, "isPageVisible"), Boolean.FALSE)) {
            return;
        }
        Object fragmentView = invokeMethod(fragment, "getView");
        View view = fragmentView instanceof View ? (View) fragmentView : null;
        if (view == null) {
            return;
        }
        // put returns null only the first time a view is stored, so the listener is added at most
        // once per view.
        if (ScreenExceptions.screenExceptionsEnabled && attachedLayoutViews.put(view, Boolean.TRUE) == null) {
            view.addOnLayoutChangeListener(layoutChangeListener);
        }
        if (view.isShown() && view.isAttachedToWindow() && view.getRootView() == activity.getWindow().getDecorView() && view.getWidth() > 0 && view.getHeight() > 0) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                // Only fragments with more than half of their area on screen count.
                if (((long) rect.width()) * ((long) rect.height()) * 2 > (long) view.getWidth() * view.getHeight()) {
                    String name = fragment.getClass().getName();
                    Object titleValue = invokeMethod(fragment, "getTitle");
                    String title = titleValue instanceof String ? (String) titleValue : null;
                    if (title != null && StringsKt.isBlank(title)) {
                        title = null;
                    }
                    if (title == null) {
                        title = StringsKt.substringAfterLast(name, '.', name);
                    }
                    // Only the title text up to the first newline is kept.
                    items.add(new StatusScreenKey("fragment:".concat(name), StringsKt.substringBefore(title, '\n', title)));
                    // Child fragments are walked only under a parent that itself counted as
                    // visible.
                    Object childManager = invokeMethod(fragment, "getChildFragmentManager");
                    if (childManager == null) {
                        return;
                    }
                    Object childFragments = invokeMethod(childManager, "getFragments");
                    List childList = childFragments instanceof List ? (List) childFragments : null;
                    if (childList == null) {
                        return;
                    }
                    for (Object child : CollectionsKt.filterNotNull(childList)) {
                        collectFragmentItems(retryCounter, activity, items, child, depth + 1);
                    }
                }
            }
        }
    }

    /**
     * True only for the current, live activity with every flag on and not blocked by AppConfig,
     * when at least one of its visible keys is an exception key.
     */
    public static final boolean hasVisibleBlock(Activity activity) {
        if (activity == null || activity != AppConfig.currentActivity || !ScreenExceptions.screenExceptionsEnabled) {
            return false;
        }
        if (!AppConfig.enabled || !AppConfig.visibleEnabled || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        boolean listenerEnabled = AppConfig.enabled;
        boolean visibleEnabled = AppConfig.visibleEnabled;
        List visibleItems = collectVisibleItems(activity);
        ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(visibleItems, 10));
        for (Object item : visibleItems) {
            keys.add(((StatusScreenKey) item).key);
        }
        Set keySet = CollectionsKt.toSet(keys);
        boolean blocked = AppConfig.isBlockedActivity(activity);
        if (listenerEnabled && visibleEnabled && ScreenExceptions.screenExceptionsEnabled && !blocked && !keySet.isEmpty()) {
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                if (ScreenExceptions.exceptionKeys.contains((String) it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the current activity if the list holds it or its window by identity, and null
     * otherwise, including for an empty list.
     */
    public static final Activity findActivity(List list) {
        Activity activity = AppConfig.currentActivity;
        if (activity == null || list.isEmpty()) {
            return null;
        }
        for (Object obj : list) {
            if (obj == activity || (obj instanceof Window && obj == activity.getWindow())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Removes listeners from a snapshot of the keys, for the same reason as the pruning in
     * collectVisibleItems, then forces a rebuild.
     */
    public static final void reset() {
        WeakHashMap weakHashMap = attachedLayoutViews;
        Set<View> keys = weakHashMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
        for (View view : (List<View>) CollectionsKt.toList(keys)) {
            Intrinsics.checkNotNull(view);
            if (weakHashMap.remove(view) != null) {
                view.removeOnLayoutChangeListener(layoutChangeListener);
            }
        }
        markDirty();
    }

    /**
     * Only two exact package and versionCode pairs are supported; any other build returns false.
     */
    public static final boolean isTargetApp() {
        if (Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") && AppConfig.versionCode == 74767L) {
            return true;
        }
        return Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read.oversea.gp") && AppConfig.versionCode == 74332L;
    }

    /**
     * getMethod finds only public no-argument methods, inherited ones included. Any failure, a
     * missing method among them, gives null, the same as a method that returns null.
     */
    public static final Object invokeMethod(Object obj, String methodName) {
        Object result;
        try {
            Method method = obj.getClass().getMethod(methodName, new Class[0]);
            method.setAccessible(true);
            result = method.invoke(obj, new Object[0]);
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        return !(result instanceof Result.Failure) ? result : null;
    }
}
