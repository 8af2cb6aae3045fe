/*
 * Hooks the host app's bottom tab bar so that individual tabs can be hidden by key. hookBarLayout
 * installs interceptors on the bar's update and layout methods, and scheduleRefresh posts at most
 * one pending task per view to the main thread. scanTabBar runs updateTabs under the scanning
 * flag; updateTabs takes a Snapshot from collectTabs, restores views that no longer map to a tab
 * and applies visibility to the rest. The static weak maps hold per-bar sessions and each tab
 * view's original visibility and alpha, so entries drop away with their views. Scanning,
 * refreshing and isTrackedView act only on the main looper.
 */
package app.hook;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.GroupingKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import app.ui.AppLogger;
import app.ui.BottomTabScanStep;
import app.ui.Util;

import xyz.minevo.hongguo.MainHook;

public abstract class BottomTabHook {
    /**
     * One SessionState per bar, created the first time updateTabs accepts that bar; its layout and
     * attach listeners are registered exactly once, when the entry is created.
     */
    public static final WeakHashMap<ViewGroup, SessionState> groupStates = new WeakHashMap();
    /**
     * Original visibility and alpha of each tab view, plus its owning bar and tab key; having an
     * entry here is what makes a view tracked, and restoreView removes it.
     */
    public static final WeakHashMap<View, VisibilityState> viewStates = new WeakHashMap();
    /**
     * De-duplicates posted refreshes: put returns the earlier value, so a view already marked TRUE
     * is not posted a second time.
     */
    public static final WeakHashMap<View, Boolean> pendingViews = new WeakHashMap();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tab list from the last notifying scan of any bar; collectTabItems returns it when no active
     * session remains. Starts as an empty list.
     */
    public static Object cachedTabs = EmptyList.INSTANCE;
    /**
     * Re-entrancy guard, set only around updateTabs in scanTabBar, so layout changes caused by a
     * scan do not schedule or start another scan.
     */
    public static boolean scanning;

    /**
     * Finds the interfaces that the bar's methods take and that expose a no-arg getView returning
     * a View, then hooks every non-static declared method that takes one of them or is a measure,
     * layout or layout-params method.
     */
    public static void hookBarLayout(MainHook mainHook, ClassLoader classLoader) {
        try {
            // Passing false loads the class without running its static initializers.
            Class<?> barLayout = Class.forName("com.dragon.read.widget.BottomTabBarLayout", false, classLoader);
            Method[] declaredMethods = barLayout.getDeclaredMethods();
            List<Class<?>> parameterTypes = new ArrayList<>();
            for (Method method : declaredMethods) {
                CollectionsKt.addAll(parameterTypes, ArraysKt.asList(method.getParameterTypes()));
            }
            // interfaces taken as parameters that expose a no-arg getView()
            List<Class<?>> viewContracts = new ArrayList<>();
            for (Class<?> type : parameterTypes) {
                if (type.isInterface()) {
                    for (Method method : type.getMethods()) {
                        if (Intrinsics.areEqual(method.getName(), "getView") && method.getParameterCount() == 0
                                && View.class.isAssignableFrom(method.getReturnType())) {
                            viewContracts.add(type);
                            break;
                        }
                    }
                }
            }
            // The parameter list repeats an interface once per signature that uses it; the set
            // removes those repeats before lookups.
            Set types = CollectionsKt.toSet(viewContracts);
            List<Method> updateMethods = new ArrayList<>();
            for (Method method : barLayout.getDeclaredMethods()) {
                if (!Modifier.isStatic(method.getModifiers())) {
                    boolean takesContract = false;
                    for (Class<?> parameterType : method.getParameterTypes()) {
                        if (types.contains(parameterType)) {
                            takesContract = true;
                            break;
                        }
                    }
                    // Layout callbacks are hooked as well, so the interceptor also runs when the
                    // bar is measured, laid out or given new layout params, not only when a
                    // contract object is passed in.
                    if (takesContract || SetsKt.setOf(new String[]{"onMeasure", "onLayout", "setLayoutParams"})
                            .contains(method.getName())) {
                        updateMethods.add(method);
                    }
                }
            }
            Iterator<Method> iterator = updateMethods.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Method updateMethod = iterator.next();
                int nextIndex = index + 1;
                // Overflow check of an indexed loop; a realistic method count never makes the
                // index negative.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // Ids run bottomTabUpdate_0, _1, … in getDeclaredMethods order, which the JDK does
                // not specify, so an id does not name the same method on every run.
                String hookId = "bottomTabUpdate_" + index;
                ((XposedModule) mainHook).hook(updateMethod).setId(hookId)
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new UpdateInterceptor(updateMethod, types, 0));
                index = nextIndex;
            }
            AppLogger.info("底部 Tab 动态列表 Hook 已安装 | class=" + barLayout.getName());
        } catch (Throwable th) {
            // A missing class or a failing hook is only logged; hooks installed before the failure
            // stay in place.
            Util.logError("底部 Tab 动态列表 Hook 未命中: ", th);
        }
    }

    /**
     * Main-thread refresh is queued through a weak reference, so a pending task does not keep the
     * view alive; nothing is queued while a scan is running.
     */
    public static void scheduleRefresh(View view) {
        if (!scanning) {
            Boolean pending = Boolean.TRUE;
            // Only the first call while the flag is TRUE posts; releaseGroup removes the flag.
            if (!Intrinsics.areEqual(pendingViews.put(view, pending), pending)) {
                WeakReference<View> weakView = new WeakReference<>(view);
                handler.post(new WeakViewTask(weakView, 0, false));
            }
        }
    }

    /**
     * Runs updateTabs only on the main looper, only outside a scan and only when a class in the
     * sequence generated from the view's class has the bar's class name.
     */
    public static void scanTabBar(View view, boolean notify) {
        if (!scanning && Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()) && view instanceof ViewGroup) {
            for (Iterator iterator = SequencesKt.generateSequence(view.getClass(), new BottomTabScanStep(15)).iterator(); iterator.hasNext();) {
                Class<?> type = (Class<?>) iterator.next();
                if (type.getName().equals("com.dragon.read.widget.BottomTabBarLayout")) {
                    // The finally block clears the flag even when updateTabs throws, so later
                    // scans are not blocked for good.
                    scanning = true;
                    try {
                        updateTabs((ViewGroup) view, notify);
                    } finally {
                        scanning = false;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Brings one bar's tab views in line with the current snapshot; notify decides whether the
     * discovered tabs are published to the session and to cachedTabs.
     */
    public static void updateTabs(ViewGroup group, boolean notify) {
        WeakHashMap<View, VisibilityState> states = viewStates;
        AppConfig appConfig = AppConfig.INSTANCE;
        // Bars that AppConfig does not accept are ignored without creating a session.
        if (AppConfig.isActiveView(group) && AppConfig.isTabContainer(group)) {
            WeakHashMap<ViewGroup, SessionState> weakHashMap = groupStates;
            Object obj = weakHashMap.get(group);
            if (obj == null) {
                SessionState sessionState = new SessionState();
                obj = sessionState;
                group.addOnLayoutChangeListener(sessionState.layoutListener);
                group.addOnAttachStateChangeListener(sessionState.attachListener);
                weakHashMap.put(group, sessionState);
            }
            SessionState session = (SessionState) obj;
            // A null snapshot means the button list could not be read reliably; collectTabs has
            // already logged the reason.
            Snapshot snapshot = collectTabs(group);
            if (snapshot == null) {
                List<View> trackedViews = new ArrayList<>();
                // Views are gathered into a list first because restoreView removes entries from
                // viewStates, which would break an iteration over its key set.
                for (View view : states.keySet()) {
                    VisibilityState state = states.get(view);
                    Reference groupRef;
                    ViewGroup owner;
                    if (state != null && (groupRef = state.groupRef) != null) {
                        owner = (ViewGroup) groupRef.get();
                    } else {
                        owner = null;
                    }
                    if (owner == group) {
                        trackedViews.add(view);
                    }
                }
                // keep the known rules on views that are still attached to this bar
                for (View view : trackedViews) {
                    // A view that is no longer a direct child of this bar gets its original
                    // visibility and alpha back and stops being tracked.
                    if (view.getParent() != group) {
                        restoreView(view);
                        continue;
                    }
                    VisibilityState state = states.get(view);
                    if (state != null) {
                        applyVisibility(view, state);
                    }
                }
                return;
            }
            // Both lists are filled in step by collectTabs, so index i of tabs belongs to index i
            // of views.
            ArrayList nextTabs = snapshot.tabs;
            ArrayList nextViews = snapshot.views;
            // Clearing the reason lets the next failure be logged again, even if it is the same
            // reason as before.
            session.reason = "";
            if (notify) {
                session.active = true;
                // Unkeyed (null) tabs are dropped, so the published list contains only tabs that
                // can be blocked.
                cachedTabs = session.cachedTabs = CollectionsKt.filterNotNull(nextTabs);
            }
            List<View> staleViews = new ArrayList<>();
            for (View view : states.keySet()) {
                VisibilityState state = states.get(view);
                Reference groupRef;
                ViewGroup owner;
                if (state != null && (groupRef = state.groupRef) != null) {
                    owner = (ViewGroup) groupRef.get();
                } else {
                    owner = null;
                }
                // Tracked views of this bar that are missing from the new snapshot are restored.
                if (owner == group && !nextViews.contains(view)) {
                    staleViews.add(view);
                }
            }
            for (View view : staleViews) {
                restoreView(view);
            }
            Iterator iterator = nextViews.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                int nextIndex = index + 1;
                View view = (View) iterator.next();
                BottomTab item = (BottomTab) nextTabs.get(index);
                VisibilityState current = states.get(view);
                // When the key at a view changes, the view is restored first so that the new state
                // captures its true original visibility rather than a hidden one.
                if (!Intrinsics.areEqual(current != null ? current.item : null, item)) {
                    restoreView(view);
                }
                // A null tab leaves the view in its restored state and untracked.
                if (item != null) {
                    Object state = states.get(view);
                    if (state == null) {
                        // The current visibility and alpha are taken as the originals; with an
                        // existing state they are kept, so a view that was already hidden does not
                        // record GONE as its original.
                        VisibilityState newState = new VisibilityState(group, item, view.getVisibility(), view.getAlpha());
                        states.put(view, newState);
                        state = newState;
                    }
                    applyVisibility(view, (VisibilityState) state);
                }
                index = nextIndex;
            }
            // A limit of -1 means the list is never truncated; the key is logged only when it
            // differs from the last one for this session.
            String tabKey = CollectionsKt.joinToString(nextTabs, ", ", "", "", -1, "...", new BottomTabScanStep(14));
            if (!Intrinsics.areEqual(tabKey, session.tabKey)) {
                session.tabKey = tabKey;
                AppLogger.info("底部 Tab 动态发现 | root=" + group.getClass().getName() + " | tabs=" + tabKey);
            }
        }
    }

    /**
     * Maps the bar's button list onto its child views and keys each tab; any doubt aborts the
     * whole snapshot with a recorded reason and returns null, so no partial result is applied.
     */
    private static Snapshot collectTabs(ViewGroup group) {
        Object tabList = invokeNoArgMethod(group, "getTabButtonList");
        // A missing method, a throwing call or a non-List result all end here as list_unreadable.
        List records = tabList instanceof List ? (List) tabList : null;
        if (records == null) {
            recordReason(group, "list_unreadable");
            return null;
        }
        if (records.isEmpty()) {
            recordReason(group, "list_empty");
            return null;
        }
        // button objects keyed by their view, for views that are direct children of the bar
        IdentityHashMap<View, Object> buttons = new IdentityHashMap<>();
        for (Object button : records) {
            if (button == null) {
                recordReason(group, "button_null");
                return null;
            }
            Object buttonView = invokeNoArgMethod(button, "getView");
            View view = buttonView instanceof View ? (View) buttonView : null;
            if (view == null) {
                recordReason(group, "view_unreadable");
                return null;
            }
            // Buttons whose view is not a direct child of the bar are skipped without failing.
            if (view.getParent() == group) {
                // Identity keys keep distinct views apart even if View equality were overridden;
                // one button listed twice with the same view is accepted.
                Object previous = buttons.put(view, button);
                if (previous != null && previous != button) {
                    recordReason(group, "view_ambiguous");
                    return null;
                }
            }
        }
        // If none of the buttons' views is a child of the bar, the list and the view tree
        // disagree.
        if (buttons.isEmpty()) {
            recordReason(group, "list_view_mismatch");
            return null;
        }
        // Candidate contract classes come from the bar's class hierarchy through the scan steps,
        // with duplicates removed by the distinctBy key.
        Sequence hierarchy = SequencesKt.generateSequence(group.getClass(), new BottomTabScanStep(16));
        Sequence mapped = SequencesKt.flatMap(hierarchy, new BottomTabScanStep(17));
        Sequence flattened = SequencesKt.flatMap(mapped, new BottomTabScanStep(18));
        Sequence filtered = SequencesKt.filter(flattened, new BottomTabScanStep(19));
        Iterator iterator = SequencesKt.distinctBy(filtered, new HookFunctions(10)).iterator();
        List contracts;
        // The lazy sequence is evaluated here, copied into a list because it is walked once for
        // every tab.
        if (!iterator.hasNext()) {
            contracts = EmptyList.INSTANCE;
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                contracts = CollectionsKt.listOf(first);
            } else {
                ArrayList allContracts = new ArrayList<>();
                contracts = allContracts;
                allContracts.add(first);
                while (iterator.hasNext()) {
                    allContracts.add(iterator.next());
                }
            }
        }
        ArrayList<View> tabViews = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        int childCount = group.getChildCount();
        // Walking children in child order makes the snapshot follow the on-screen order, not the
        // order of the button list.
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View tabView = group.getChildAt(childIndex);
            Object tab = buttons.get(tabView);
            if (tab != null) {
                // the only contract this button implements, null when none or several match
                Class<?> tabType = null;
                for (Object contract : contracts) {
                    if (((Class<?>) contract).isInstance(tab)) {
                        if (tabType != null) {
                            tabType = null;
                            break;
                        }
                        tabType = (Class<?>) contract;
                    }
                }
                // A button that matches no contract or several contracts aborts the snapshot
                // rather than guessing.
                if (tabType == null) {
                    recordReason(group, "contract_ambiguous");
                    return null;
                }
                // getMethods returns public methods, including inherited ones; only instance
                // methods with no parameters are kept.
                ArrayList<Method> getters = new ArrayList<>();
                for (Method method : tabType.getMethods()) {
                    if (!Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0) {
                        getters.add(method);
                    }
                }
                // A type getter is used only when exactly one getter returns the
                // BottomTabBarItemType enum; otherwise the tab simply has no type.
                Method typeGetter = null;
                for (Method getter : getters) {
                    if (getter.getReturnType().getName().equals("com.dragon.read.rpc.model.BottomTabBarItemType")
                            && getter.getReturnType().isEnum()) {
                        if (typeGetter != null) {
                            typeGetter = null;
                            break;
                        }
                        typeGetter = getter;
                    }
                }
                Enum typeValue;
                if (typeGetter != null) {
                    Object result;
                    try {
                        typeGetter.setAccessible(true);
                        Object value = typeGetter.invoke(tab);
                        result = value instanceof Enum ? (Enum) value : null;
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                    // A throwing getter is turned into a null type instead of aborting.
                    if (result instanceof Result.Failure) {
                        result = null;
                    }
                    typeValue = (Enum) result;
                } else {
                    typeValue = null;
                }
                // The title comes from the single getter that returns a TextView; none or several
                // leave the title unset.
                Method titleGetter = null;
                for (Method getter : getters) {
                    if (TextView.class.isAssignableFrom(getter.getReturnType())) {
                        if (titleGetter != null) {
                            titleGetter = null;
                            break;
                        }
                        titleGetter = getter;
                    }
                }
                String rawTitle;
                if (titleGetter != null) {
                    Object result;
                    try {
                        titleGetter.setAccessible(true);
                        Object value = titleGetter.invoke(tab);
                        TextView textView = value instanceof TextView ? (TextView) value : null;
                        if (textView != null) {
                            CharSequence text = textView.getText();
                            result = text != null ? text.toString() : null;
                        } else {
                            result = null;
                        }
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                    if (result instanceof Result.Failure) {
                        result = null;
                    }
                    rawTitle = (String) result;
                } else {
                    rawTitle = null;
                }
                String title = rawTitle != null ? StringsKt.trim(rawTitle).toString() : null;
                if (title == null) {
                    title = "";
                }
                // A tab without a readable, non-blank title aborts the snapshot as title_unbound.
                if (title.length() == 0) {
                    recordReason(group, "title_unbound");
                    return null;
                }
                tabViews.add(tabView);
                titles.add(title);
                String typeName;
                // A type named Unknown, compared ignoring case, is treated as no type at all.
                if (typeValue == null || StringsKt.equals(typeName = typeValue.name(), "Unknown", true)) {
                    typeName = null;
                }
                types.add(typeName);
            }
        }
        ArrayList<String> trimmedTitles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(titles, 10));
        for (String title : titles) {
            trimmedTitles.add(StringsKt.trim(title).toString());
        }
        ArrayList<String> trimmedTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(types, 10));
        for (String type : types) {
            String trimmed;
            // Types that are blank after trimming also count as missing.
            if (type == null || (trimmed = StringsKt.trim(type).toString()).length() <= 0) {
                trimmed = null;
            }
            trimmedTypes.add(trimmed);
        }
        List knownTypes = CollectionsKt.filterNotNull(trimmedTypes);
        // These counts are read below for each type and each title; only a count of exactly 1 lets
        // that value become a key.
        Map typeCounts = GroupingKt.eachCount(new TabGrouping(knownTypes, 0));
        Map titleCounts = GroupingKt.eachCount(new TabGrouping(trimmedTitles, 1));
        // a tab is keyed by its type when that type is unique, else by its title when that is unique
        ArrayList<BottomTab> tabs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(trimmedTitles, 10));
        int index = 0;
        for (String title : trimmedTitles) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String type = (String) CollectionsKt.getOrNull(trimmedTypes, index);
            BottomTab bottomTab;
            if (title.length() != 0) {
                Integer typeCount;
                // Example: types [A, A, B] and titles [Home, Feed, Me] give title:Home,
                // title:Feed, type:B; two untyped tabs both titled Feed would both get null and
                // could not be hidden.
                if (type != null && (typeCount = (Integer) typeCounts.get(type)) != null && typeCount.intValue() == 1) {
                    bottomTab = new BottomTab("type:".concat(type), title);
                } else {
                    Integer titleCount = (Integer) titleCounts.get(title);
                    if (titleCount != null && titleCount.intValue() == 1) {
                        bottomTab = new BottomTab("title:".concat(title), title);
                    } else {
                        bottomTab = null;
                    }
                }
            } else {
                bottomTab = null;
            }
            tabs.add(bottomTab);
            index = nextIndex;
        }
        return new Snapshot(tabViews, tabs);
    }

    /**
     * Logs a failure reason only when it differs from the session's last one, so repeated layouts
     * do not flood the log; without a session nothing is recorded.
     */
    public static void recordReason(ViewGroup group, String reason) {
        SessionState session = groupStates.get(group);
        if (session != null && !session.reason.equals(reason)) {
            session.reason = reason;
            AppLogger.info("底部 Tab 列表暂未就绪，保留已发现入口 | reason=" + reason + " | cached="
                    + ((List) session.cachedTabs).size());
        }
    }

    /**
     * Rescans every known bar with notify on, and releases bars that are detached or no longer
     * pass isTabContainer.
     */
    public static void refreshAll() {
        if (!scanning && Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            Set<ViewGroup> groups = groupStates.keySet();
            // The keys are copied first because releaseGroup removes entries from groupStates
            // during the loop.
            for (ViewGroup group : (List<ViewGroup>) CollectionsKt.toList(groups)) {
                if (group.isAttachedToWindow()) {
                    AppConfig appConfig = AppConfig.INSTANCE;
                    if (AppConfig.isTabContainer(group)) {
                        scanTabBar(group, true);
                        continue;
                    }
                }
                releaseGroup(group);
            }
        }
    }

    /**
     * Detaches the session's listeners and restores every tab view owned by the bar; the pending
     * flag is cleared so a later scheduleRefresh can post again.
     */
    public static void releaseGroup(ViewGroup group) {
        pendingViews.remove(group);
        SessionState session = groupStates.remove(group);
        if (session != null) {
            group.removeOnLayoutChangeListener(session.layoutListener);
            group.removeOnAttachStateChangeListener(session.attachListener);
            WeakHashMap<View, VisibilityState> states = viewStates;
            List<View> tabViews = new ArrayList<>();
            for (View view : states.keySet()) {
                VisibilityState state = states.get(view);
                Reference groupRef;
                ViewGroup owner;
                if (state != null && (groupRef = state.groupRef) != null) {
                    owner = (ViewGroup) groupRef.get();
                } else {
                    owner = null;
                }
                if (owner == group) {
                    tabViews.add(view);
                }
            }
            for (View tabView : tabViews) {
                restoreView(tabView);
            }
        }
    }

    /**
     * Returns a tracked view to its recorded visibility and alpha and stops tracking it; an
     * untracked view is left unchanged.
     */
    public static void restoreView(View tabView) {
        VisibilityState state = viewStates.remove(tabView);
        if (state == null) {
            return;
        }
        ThreadLocal threadLocal = AppConfig.guardFlag;
        // The previous guard value is saved and put back in finally, so a nested call does not
        // clear a flag that an outer caller set.
        boolean z = Intrinsics.areEqual(threadLocal.get(), Boolean.TRUE);
        threadLocal.set(Boolean.TRUE);
        try {
            tabView.setVisibility(state.visibility);
            tabView.setAlpha(state.alpha);
        } finally {
            threadLocal.set(Boolean.valueOf(z));
        }
        tabView.requestLayout();
    }

    /**
     * A tracked view is hidden only when the config is enabled, individualTabs is on and the
     * view's tab key is in blockedTabs; untracked views are never hidden.
     */
    public static boolean shouldHide(View view) {
        VisibilityState state = viewStates.get(view);
        if (state != null) {
            AppConfig appConfig = AppConfig.INSTANCE;
            boolean enabled = AppConfig.enabled;
            boolean hideTabs = AppConfig.individualTabs;
            Set hiddenKeys = AppConfig.blockedTabs;
            BottomTab item = state.item;
            if (enabled && hideTabs && hiddenKeys.contains(item.key)) {
                return true;
            }
        }
        return false;
    }

    public static void applyVisibility(View view, VisibilityState state) {
        int visibility;
        // 8 is View.GONE, so a hidden tab takes no space in the bar.
        if (shouldHide(view)) {
            visibility = 8;
        } else {
            visibility = state.visibility;
        }
        int targetVisibility = visibility;
        // Views already in the target state are skipped, which avoids requesting layout again from
        // inside layout passes.
        if (view.getVisibility() != targetVisibility || view.getAlpha() != state.alpha) {
            ThreadLocal threadLocal = AppConfig.guardFlag;
            boolean z = Intrinsics.areEqual(threadLocal.get(), Boolean.TRUE);
            threadLocal.set(Boolean.TRUE);
            try {
                view.setVisibility(targetVisibility);
                // Alpha is always reset to the recorded value, whether or not the view is hidden.
                view.setAlpha(state.alpha);
            } finally {
                threadLocal.set(Boolean.valueOf(z));
            }
            view.requestLayout();
            ViewParent parent = view.getParent();
            View parentView = parent instanceof View ? (View) parent : null;
            if (parentView != null) {
                // The parent is also asked to lay out so the bar re-measures the remaining tabs.
                parentView.requestLayout();
            }
        }
    }

    /**
     * Rescans first, then merges the cached tabs of attached, accepted and active bars, keeping
     * the first tab for each key; with no such bar it falls back to the global cachedTabs.
     */
    public static List<BottomTab> collectTabItems() {
        // Off the main thread refreshAll does nothing, so the cached lists may be from an older
        // scan.
        refreshAll();
        Set<Map.Entry<ViewGroup, SessionState>> entries = groupStates.entrySet();
        List<Map.Entry<ViewGroup, SessionState>> active = new ArrayList<>();
        for (Map.Entry<ViewGroup, SessionState> entry : entries) {
            ViewGroup key = entry.getKey();
            SessionState value = entry.getValue();
            if (key.isAttachedToWindow()) {
                AppConfig appConfig = AppConfig.INSTANCE;
                if (AppConfig.isTabContainer(key) && value.active) {
                    active.add(entry);
                }
            }
        }
        if (!active.isEmpty()) {
            List<BottomTab> allTabs = new ArrayList<>();
            for (Map.Entry<ViewGroup, SessionState> entry : active) {
                CollectionsKt.addAll(allTabs, (Iterable) entry.getValue().cachedTabs);
            }
            Set<String> seen = new HashSet<>();
            List<BottomTab> distinctTabs = new ArrayList<>();
            for (BottomTab bottomTab : allTabs) {
                if (seen.add(bottomTab.key)) {
                    distinctTabs.add(bottomTab);
                }
            }
            return distinctTabs;
        }
        return (List<BottomTab>) cachedTabs;
    }

    /**
     * Always false off the main looper, because the weak maps are only changed on that thread.
     */
    public static boolean isTrackedView(View view) {
        return Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()) && viewStates.containsKey(view);
    }

    /**
     * Calls a public no-arg method, including an inherited one, by name; a missing method, a
     * throwing call and a method that returns null all yield null.
     */
    public static Object invokeNoArgMethod(Object target, String methodName) {
        Object result;
        try {
            Method method = target.getClass().getMethod(methodName);
            method.setAccessible(true);
            result = method.invoke(target);
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        return !(result instanceof Result.Failure) ? result : null;
    }
}
