/*
 * Finds sliding tab layouts in a view tree, turns their tab titles and tag ids into channel keys,
 * and hides the tab views whose keys are blocked in AppConfig while hiding is active. scanForTabs
 * does the main work. It caches per-layout state in tabStates, records each hidden tab view with
 * its original visibility and alpha in hiddenViews, and collapses the indicator when the selected
 * tab is hidden. applyState and restoreView write visibility while AppConfig.guardFlag is set.
 * cleanupDetached undoes the changes for layouts that are no longer attached or active,
 * getChannels reports the discovered channels, and scheduleScan posts deferred scans on the main
 * thread.
 */
package app.hook;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.ui.AppLogger;
import app.ui.Util;
import app.config.HookUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class TabManager {

    /**
     * When true, cleanupDetached and scheduleScan return without doing anything.
     */
    public static boolean paused;
    /**
     * Weakly keyed by each tab layout root that has been scanned; the value holds the cached
     * channel list, the last logged reason and signature, any saved indicator height, and the
     * layout listener that is added once per root.
     */
    public static final WeakHashMap tabStates = new WeakHashMap<>();
    /**
     * Each tab view that this class has changed, mapped to the GroupState holding its owning root,
     * its channel, and the visibility (index) and alpha (offset) it had before hiding; restoreView
     * removes the entry and puts those values back.
     */
    public static final WeakHashMap hiddenViews = new WeakHashMap<>();
    /**
     * Guards scheduleScan so that a view already present as a key is not posted a second time.
     */
    public static final WeakHashMap scheduledViews = new WeakHashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last non-empty-or-empty channel list from a successful scan of any root; getChannels
     * falls back to it when no live root qualifies.
     */
    public static Object channels = EmptyList.INSTANCE;

    public static boolean isHidingActive() {
        return AppConfig.enabled && AppConfig.homeChannelFilterEnabled;
    }

    /**
     * Walks the tree depth-first, at most 6 levels below the starting view, until it reaches a
     * view whose class chain contains the sliding tab layout; that layout is handled and its own
     * children are not searched.
     */
    public static final void scanForTabs(View view, int depth) {
        if (depth > 6) {
            return;
        }
        // Look for the sliding tab layout anywhere in the view's class hierarchy
        boolean isTabLayout = false;
        Iterator iterator = SequencesKt.generateSequence(view.getClass(), new ClassFilter(14)).iterator();
        while (iterator.hasNext()) {
            if (((Class) iterator.next()).getName().equals("com.dragon.read.widget.tab.SlidingTabLayout")) {
                isTabLayout = true;
                break;
            }
        }
        // Any other view only passes the scan down to its children; leaf views end the search.
        if (!isTabLayout) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = group.getChildAt(i);
                    scanForTabs(childView, depth + 1);
                }
            }
            return;
        }

        ViewGroup root = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (root == null) {
            return;
        }
        // The tab container, titles, tag list and current tab are all read through public no-arg
        // getters, and any failure returns early or falls back, so an unexpected layout class is
        // skipped.
        Object tabContainerObj = invokeNoArgMethod(root, "getTabContainer");
        ViewGroup tc = tabContainerObj instanceof ViewGroup ? (ViewGroup) tabContainerObj : null;
        if (tc == null) {
            return;
        }
        Object titlesObj = invokeNoArgMethod(root, "getTitles");
        List titles = titlesObj instanceof List ? (List) titlesObj : null;
        if (titles == null) {
            return;
        }
        // Titles that are not strings become "", so the blank check below reports them as unbound
        // rather than failing.
        ArrayList actualList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(titles, 10));
        for (Object titleObj : titles) {
            String title = titleObj instanceof String ? (String) titleObj : null;
            actualList.add(title != null ? title : "");
        }

        // The holder is created once per root and keeps its layout listener for as long as the
        // root stays in tabStates.
        ViewStateHolder holder = (ViewStateHolder) tabStates.get(root);
        if (holder == null) {
            holder = new ViewStateHolder(root);
            root.addOnLayoutChangeListener(holder.buffer);
            tabStates.put(root, holder);
        }

        String reason;
        // Rejects half-built tabs: for example, 5 child views against 4 titles gives
        // "list_view_mismatch". Passing this check also guarantees that channelList below has
        // exactly one entry per child view.
        if (actualList.isEmpty()) {
            reason = "list_empty";
        } else if (tc.getChildCount() != actualList.size()) {
            reason = "list_view_mismatch";
        } else {
            reason = "";
            for (Object title : actualList) {
                if (StringsKt.isBlank((String) title)) {
                    reason = "title_unbound";
                    break;
                }
            }
        }

        // While tabs are not ready, the cached channels stay in use and are logged only when the
        // reason changes. Hidden views still under this container get their state re-applied, and
        // views that were moved elsewhere are restored.
        if (reason.length() > 0) {
            // Tabs are not ready yet: keep what was found before and re-apply it
            if (!Intrinsics.areEqual(holder.label, reason)) {
                holder.label = reason;
                AppLogger.info("首页频道列表暂未就绪，保留已发现入口 | reason="
                        + reason + " | cached=" + ((List) holder.value).size());
            }
            ArrayList ownedViews = new ArrayList<>();
            for (Object keyView : hiddenViews.keySet()) {
                GroupState state = (GroupState) hiddenViews.get((View) keyView);
                Reference ref;
                ViewGroup owner;
                if (state != null && (ref = state.groupRef) != null) {
                    owner = (ViewGroup) ref.get();
                } else {
                    owner = null;
                }
                if (owner == root) {
                    ownedViews.add(keyView);
                }
            }
            for (Object hiddenView : ownedViews) {
                View childView = (View) hiddenView;
                if (childView.getParent() != tc) {
                    restoreView(childView);
                    continue;
                }
                GroupState hiddenState = (GroupState) hiddenViews.get(childView);
                if (hiddenState != null) {
                    applyState(childView, hiddenState);
                }
            }
            // Restores any saved indicator height, because the selected tab cannot be judged until
            // the tabs are ready.
            updateIndicatorHeight(holder, false);
            return;
        }

        Object tagListObj = invokeNoArgMethod(root, "getTagList");
        List tagList = tagListObj instanceof List ? (List) tagListObj : null;
        if (tagList == null) {
            tagList = EmptyList.INSTANCE;
        }
        ArrayList normalizedTitles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(actualList, 10));
        for (Object title : actualList) {
            normalizedTitles.add(StringsKt.trim((String) title).toString());
        }
        ArrayList tagIds;
        // Tag ids are used only when there is one per title; otherwise every id is null and keys
        // fall back to titles.
        if (tagList.size() == normalizedTitles.size()) {
            tagIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tagList, 10));
            for (Object tagValue : tagList) {
                Number number = tagValue instanceof Number ? (Number) tagValue : null;
                tagIds.add(number != null ? Long.valueOf(number.longValue()).toString() : null);
            }
        } else {
            int size = normalizedTitles.size();
            tagIds = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                tagIds.add(null);
            }
        }

        // A channel is keyed by its tag id when unique, else by its title when unique
        ArrayList channelList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(normalizedTitles, 10));
        int index = 0;
        for (Object titleObj : normalizedTitles) {
            int nextIndex = index + 1;
            // These index and count overflow checks come from Kotlin collection helpers and only
            // throw past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String title = (String) titleObj;
            String tagId = (String) tagIds.get(index);
            String channelKey = null;
            // An empty title yields no key. For example, titles [A, B, A] with ids [1, 1, 2] give:
            // position 0 has a duplicated id and a duplicated title, so null; position 1 gets
            // "title:B"; position 2 gets "id:2".
            resolve: {
                if (title.length() != 0) {
                    if (tagId != null) {
                        int idMatches = 0;
                        for (Object otherId : tagIds) {
                            if (Intrinsics.areEqual((String) otherId, tagId) && ++idMatches < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        if (idMatches == 1) {
                            channelKey = "id:".concat(tagId);
                            break resolve;
                        }
                    }
                    int titleMatches = 0;
                    for (Object otherTitle : normalizedTitles) {
                        if (Intrinsics.areEqual((String) otherTitle, title) && ++titleMatches < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                    if (titleMatches == 1) {
                        channelKey = "title:".concat(title);
                    }
                }
            }
            // Nulls are kept so that positions still line up with child views in the hiding loop.
            channelList.add(channelKey != null ? new HomeChannel(channelKey, title) : null);
            index = nextIndex;
        }

        // Clearing the label means a later not-ready scan logs again, and enabled marks this
        // holder as usable for getChannels.
        holder.label = "";
        holder.enabled = true;
        channels = holder.value = CollectionsKt.filterNotNull(channelList);

        // One-time migration of the old shown/hidden preferences to the blocked key set
        List currentChannels = (List) channels;
        // Runs only once channels are known, because the "shown" form is converted by taking every
        // current channel that is not listed as shown. Without prefs nothing is written, and the
        // step is tried again on the next scan.
        if (!AppConfig.blockedChannelsMigrated && !currentChannels.isEmpty()) {
            SharedPreferences prefs = AppConfig.prefs;
            if (prefs != null) {
                Set blockedKeys;
                if (prefs.contains("home_channels_shown")) {
                    String shown = prefs.getString("home_channels_shown", "");
                    Set shownKeys = HookUtil.parseKeys(shown != null ? shown : "");
                    ArrayList notShown = new ArrayList<>();
                    for (Object channel : currentChannels) {
                        if (!shownKeys.contains(((HomeChannel) channel).key)) {
                            notShown.add(channel);
                        }
                    }
                    ArrayList notShownKeys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(notShown, 10));
                    for (Object channel : notShown) {
                        notShownKeys.add(((HomeChannel) channel).key);
                    }
                    blockedKeys = CollectionsKt.toSet(notShownKeys);
                } else {
                    String hidden = prefs.getString("home_channels_hidden", "");
                    blockedKeys = HookUtil.parseKeys(hidden != null ? hidden : "");
                }
                AppConfig.blockedChannelKeys = blockedKeys;
                SharedPreferences.Editor editor = prefs.edit();
                // Stores the keys sorted and comma-joined under the v2 key; apply() writes
                // asynchronously.
                editor.putString("home_channels_blocked_v2",
                        CollectionsKt.joinToString(CollectionsKt.sorted(AppConfig.blockedChannelKeys), ",", "", "", -1, "...", new ClassFilter(17))).apply();
                AppConfig.blockedChannelsMigrated = true;
            }
        }

        // Snapshots the children so that orphan detection and the hiding loop see the same list.
        int childCount = tc.getChildCount();
        boolean hideIndicator = false;
        IntRange range = RangesKt.until(0, childCount);
        ArrayList childViews = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator rangeIterator = range.iterator();
        while (true) {
            IntIterator progression = (IntIterator) rangeIterator;
            if (!progression.hasNext()) {
                break;
            }
            childViews.add(tc.getChildAt(progression.nextInt()));
        }

        // Restore hidden views that no longer belong to this tab container
        ArrayList orphans = new ArrayList<>();
        // A hidden view that belongs to this root but is no longer one of its children would
        // otherwise stay hidden with nothing left to restore it.
        for (Object keyView : hiddenViews.keySet()) {
            View hiddenView = (View) keyView;
            GroupState state = (GroupState) hiddenViews.get(hiddenView);
            Reference ref;
            ViewGroup owner;
            if (state != null && (ref = state.groupRef) != null) {
                owner = (ViewGroup) ref.get();
            } else {
                owner = null;
            }
            if (owner == root && !childViews.contains(hiddenView)) {
                orphans.add(keyView);
            }
        }
        for (Object orphan : orphans) {
            restoreView((View) orphan);
        }

        int position = 0;
        Iterator childIterator = childViews.iterator();
        while (childIterator.hasNext()) {
            int nextPosition = position + 1;
            View childView = (View) childIterator.next();
            // Safe by index, because the readiness check made childCount equal to the title count.
            HomeChannel channel = (HomeChannel) channelList.get(position);
            GroupState existing = (GroupState) hiddenViews.get(childView);
            // If a view was hidden for another channel, for example after the tabs were reordered,
            // it is restored first so that its original visibility and alpha are captured again
            // below.
            if (!Intrinsics.areEqual(existing != null ? existing.snapshot : null, channel)) {
                restoreView(childView);
            }
            if (channel != null && isHidingActive() && AppConfig.blockedChannelKeys.contains(channel.key)) {
                Object state = hiddenViews.get(childView);
                if (state == null) {
                    // The current visibility and alpha are recorded as the values to restore
                    // later; this is correct because the view has no entry at this point or was
                    // just restored.
                    state = new GroupState(root, channel, childView.getVisibility(), childView.getAlpha());
                    hiddenViews.put(childView, state);
                }
                applyState(childView, (GroupState) state);
            } else {
                restoreView(childView);
            }
            position = nextPosition;
        }

        // A missing current tab becomes -1, and getOrNull then yields null, so the indicator
        // collapses only when a blocked channel is selected and its tab view is not VISIBLE.
        Object currentTabObj = invokeNoArgMethod(root, "getCurrentTab");
        Integer currentTab = currentTabObj instanceof Integer ? (Integer) currentTabObj : null;
        int currentIndex = currentTab != null ? currentTab : -1;
        View curView = (View) CollectionsKt.getOrNull(childViews, currentIndex);
        if (isHidingActive() && !(curView != null && curView.getVisibility() == View.VISIBLE)) {
            HomeChannel currentChannel = (HomeChannel) CollectionsKt.getOrNull(channelList, currentIndex);
            if (currentChannel != null && AppConfig.blockedChannelKeys.contains(currentChannel.key)) {
                hideIndicator = true;
            }
        }
        updateIndicatorHeight(holder, hideIndicator);

        // The signature, such as "id:7=Books, title:News=News", is logged only when it differs
        // from the last one for this root.
        ArrayList elements = new ArrayList<>();
        for (Object channelObj : channelList) {
            HomeChannel channel = (HomeChannel) channelObj;
            String element;
            if (channel != null) {
                element = Util.concat3(channel.key, "=", channel.title);
            } else {
                element = null;
            }
            if (element != null) {
                elements.add(element);
            }
        }
        String signature = CollectionsKt.joinToString(elements, ", ", "", "", -1, "...", null);
        if (!holder.text.equals(signature)) {
            holder.text = signature;
            AppLogger.info("首页频道动态发现 | root=" + root.getClass().getName()
                    + " | channels=" + signature);
        }
    }

    /**
     * The target visibility is GONE (8) when hiding is active and the channel is blocked, and the
     * saved visibility otherwise; alpha is always set to the saved value. Views already matching
     * are left alone. guardFlag is set during the write and then reset to its prior value, so
     * nested calls keep the outer setting. The view and its parent are then asked to lay out
     * again.
     */
    public static void applyState(View view, GroupState groupState) {
        boolean hidden = isHidingActive() && AppConfig.blockedChannelKeys.contains(groupState.snapshot.key);
        int visibility = view.getVisibility();
        if (visibility != (hidden ? 8 : groupState.index) || view.getAlpha() != groupState.offset) {
            ThreadLocal flag = AppConfig.guardFlag;
            boolean oldValue = Intrinsics.areEqual(flag.get(), Boolean.TRUE);
            flag.set(Boolean.TRUE);
            try {
                view.setVisibility(hidden ? 8 : groupState.index);
                view.setAlpha(groupState.offset);
            } finally {
                flag.set(oldValue);
            }
            view.requestLayout();
            ViewParent parent = view.getParent();
            View parentView = parent instanceof View ? (View) parent : null;
            if (parentView != null) {
                parentView.requestLayout();
            }
        }
    }

    /**
     * Runs cleanupDetached first, then merges the cached lists of roots that are attached, active,
     * under a home container and have had a ready scan. Duplicate keys keep their first
     * occurrence, in tabStates iteration order.
     */
    public static List getChannels() {
        cleanupDetached();
        ArrayList visible = new ArrayList<>();
        for (Object obj : tabStates.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            View root = (ViewGroup) entry.getKey();
            ViewStateHolder holder = (ViewStateHolder) entry.getValue();
            if (root.isAttachedToWindow()) {
                if (AppConfig.isActiveView(root) && findTabRoot(root) != null && holder.enabled) {
                    visible.add(obj);
                }
            }
        }
        if (!visible.isEmpty()) {
            ArrayList combined = new ArrayList<>();
            for (Object obj : visible) {
                ViewStateHolder viewStateHolder = (ViewStateHolder) ((Map.Entry) obj).getValue();
                CollectionsKt.addAll(combined, (Iterable) viewStateHolder.value);
            }
            HashSet seenChannels = new HashSet<>();
            ArrayList uniqueChannels = new ArrayList<>();
            for (Object channel : combined) {
                if (seenChannels.add(((HomeChannel) channel).key)) {
                    uniqueChannels.add(channel);
                }
            }
            return uniqueChannels;
        }
        return (List) channels;
    }

    /**
     * Checks the view itself and then up to 11 ancestors, 12 views in all, and returns the first
     * one AppConfig treats as a home container, or null.
     */
    public static View findTabRoot(View view) {
        for (int i = 0; i < 12 && view != null; i++) {
            if (AppConfig.isHomeContainer(view)) {
                return view;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        }
        return null;
    }

    /**
     * With z true, the indicator is collapsed to 0 and its height is remembered. With z false, the
     * remembered height is written back only if the indicator is still 0, and the memory is then
     * cleared.
     */
    public static void updateIndicatorHeight(ViewStateHolder viewStateHolder, boolean z) {
        ViewGroup viewGroup = (ViewGroup) viewStateHolder.groupRef.get();
        if (viewGroup == null) {
            return;
        }
        Object heightObj = invokeNoArgMethod(viewGroup, "getIndicatorHeight");
        Float height = heightObj instanceof Float ? (Float) heightObj : null;
        if (height == null) {
            return;
        }
        float currentHeight = height;
        // The saved getter value is divided by density before it is passed to the setter, so a
        // saved 6.0 at density 3.0 is set as 2.0. The 0.1 floor keeps this division finite.
        float density = viewGroup.getResources().getDisplayMetrics().density;
        if (density < 0.1F) {
            density = 0.1F;
        }
        Class<Float> floatType = float.class;
        if (!z) {
            // Restore the saved height only if the indicator is still collapsed
            Number savedHeight = viewStateHolder.savedIndicatorHeight;
            if (savedHeight != null && currentHeight == 0.0F) {
                float savedValue = savedHeight.floatValue();
                try {
                    viewGroup.getClass().getMethod("setIndicatorHeight", floatType)
                            .invoke(viewGroup, savedValue / density);
                } catch (Throwable ignored) {
                    // the layout may not support changing the indicator height
                }
            }
            viewStateHolder.savedIndicatorHeight = null;
            return;
        }
        // Repeated collapses while already at 0 keep the earlier saved height instead of
        // overwriting it with 0.
        if (viewStateHolder.savedIndicatorHeight == null || currentHeight != 0.0F) {
            viewStateHolder.savedIndicatorHeight = height;
        }
        if (currentHeight != 0.0F) {
            try {
                viewGroup.getClass().getMethod("setIndicatorHeight", floatType).invoke(viewGroup, 0.0F);
            } catch (Throwable ignored) {
                // the layout may not support changing the indicator height
            }
        }
    }

    /**
     * Only on the main thread and while not paused. The key set is copied so that roots can be
     * removed while iterating. Live active roots get their container refreshed; any other root has
     * its hidden views restored, its listener removed, its indicator restored and its entry
     * dropped.
     */
    public static void cleanupDetached() {
        if (!paused && Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            Iterator iterator = CollectionsKt.toList(tabStates.keySet()).iterator();
            while (iterator.hasNext()) {
                View root = (ViewGroup) iterator.next();
                View tabRoot = findTabRoot(root);
                if (root.isAttachedToWindow()) {
                    if (AppConfig.isActiveView(root) && tabRoot != null) {
                        AppConfig.refreshContainer(tabRoot);
                        continue;
                    }
                }
                ArrayList ownedViews = new ArrayList<>();
                for (Object keyView : hiddenViews.keySet()) {
                    GroupState state = (GroupState) hiddenViews.get((View) keyView);
                    Reference ref;
                    ViewGroup owner;
                    if (state != null && (ref = state.groupRef) != null) {
                        owner = (ViewGroup) ref.get();
                    } else {
                        owner = null;
                    }
                    if (owner == root) {
                        ownedViews.add(keyView);
                    }
                }
                for (Object hiddenView : ownedViews) {
                    restoreView((View) hiddenView);
                }
                ViewStateHolder holder = (ViewStateHolder) tabStates.remove(root);
                if (holder != null) {
                    root.removeOnLayoutChangeListener(holder.buffer);
                    updateIndicatorHeight(holder, false);
                }
            }
        }
    }

    /**
     * A view with no entry is left untouched, so calling this on views that were never hidden is
     * harmless. Unlike applyState, it does not ask the parent to lay out again.
     */
    public static void restoreView(View view) {
        GroupState groupState = (GroupState) hiddenViews.remove(view);
        if (groupState == null) {
            return;
        }
        ThreadLocal flag = AppConfig.guardFlag;
        boolean oldValue = Intrinsics.areEqual(flag.get(), Boolean.TRUE);
        flag.set(Boolean.TRUE);
        try {
            view.setVisibility(groupState.index);
            view.setAlpha(groupState.offset);
        } finally {
            flag.set(oldValue);
        }
        view.requestLayout();
    }

    /**
     * Posts at most one WeakViewTask per view key. The weak reference lets the view be collected
     * before the task runs.
     */
    public static void scheduleScan(View view) {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()) && !paused
                && scheduledViews.put(view, Boolean.TRUE) == null) {
            WeakReference weakView = new WeakReference<>(view);
            mainHandler.post(new WeakViewTask(weakView, 1, false));
        }
    }

    /**
     * Finds only public methods, including inherited ones. Any throwable, whether a missing method
     * or an exception thrown by the target, gives null, as does a getter that returns null.
     */
    public static Object invokeNoArgMethod(ViewGroup viewGroup, String string) {
        Object result2;
        try {
            Method method = viewGroup.getClass().getMethod(string, new Class[0]);
            method.setAccessible(true);
            result2 = method.invoke(viewGroup, new Object[0]);
        } catch (Throwable throwable) {
            result2 = new Result.Failure(throwable);
        }
        return result2 instanceof Result.Failure ? null : result2;
    }
}
