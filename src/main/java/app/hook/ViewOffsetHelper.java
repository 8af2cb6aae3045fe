/*
 * Keeps certain header views of the activity held in AppConfig.seriesActivity below the status bar
 * by adding to their translationY, and removes the addition when the conditions lapse. attach, on
 * the main thread, stores weak references to the activity and its decor view and registers
 * layoutListener on the decor's ViewTreeObserver, then calls update. update gathers targets
 * through collectTargets, restores views that are no longer targets, and shifts each target just
 * enough. offsets maps each shifted view to a FloatPair: posX is the view's own translation and
 * posY the amount added. Keeping the two apart lets the added part be recognised and removed
 * later. reset unregisters the listener, restores every view and clears the references.
 */
package app.hook;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

public abstract class ViewOffsetHelper {
    /**
     * The observer the listener was added to, kept so reset can remove it from the same one; it is
     * null when nothing is attached.
     */
    public static ViewTreeObserver observer;
    public static WeakReference activityRef = new WeakReference(null);
    /**
     * Weak keys let a discarded view be collected together with its entry; entries are added only
     * in update and removed in restoreTranslation.
     */
    public static final WeakHashMap offsets = new WeakHashMap();
    public static final ViewOffsetLayoutListener layoutListener = new ViewOffsetLayoutListener();
    public static WeakReference decorViewRef = new WeakReference(null);
    /**
     * Set while update runs, so a nested call returns at once instead of re-entering.
     */
    public static boolean updating;

    /**
     * Only two exact package and versionCode pairs qualify; any other build returns false before
     * the activity is examined. After that, every switch must be on, the activity must be the
     * stored series activity and still alive, and the orientation value must not be 2.
     */
    public static boolean shouldOffset(Activity activity) {
        if ((Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") && AppConfig.versionCode == 74767) || (Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read.oversea.gp") && AppConfig.versionCode == 74332)) {
            if (AppConfig.enabled && AppConfig.visibleEnabled && AppConfig.statusBarShowOnPause && activity == AppConfig.seriesActivity && !WindowStateHelper.isSuppressed() && !activity.isFinishing() && !activity.isDestroyed() && !AppConfig.isBlockedActivity(activity)) {
                if (activity.getResources().getConfiguration().orientation != 2) {
                    // Either the class name passes the short-series check or a current series
                    // exists.
                    if (ShortSeriesFilter.isShortSeriesActivity(activity.getClass().getName()) || AppConfig.currentSeries() != null) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }


    /**
     * Returns the translation the view would have without this helper's shift. The stored base
     * counts only while translationY still equals posX + posY within half a pixel. Example: posX
     * 10, posY 24 and translationY 34.3 give 10, but translationY 50 means other code moved the
     * view, so 50 is returned.
     */
    public static float getTranslationBase(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        FloatPair currentState = (FloatPair) offsets.get(view);
        if (currentState == null) {
            return view.getTranslationY();
        }
        if (Math.abs((view.getTranslationY() - currentState.posX) - currentState.posY) < 0.5f) {
            return currentState.posX;
        }
        return view.getTranslationY();
    }

    // Shifts the collected header views down so they start below the status bar.
    public static void update() {
        WeakHashMap weakHashMap = offsets;
        if (updating) {
            return;
        }
        // A collected activity or decor means that hierarchy is gone, so everything is restored
        // and the references are cleared.
        Activity activity = (Activity) activityRef.get();
        if (activity == null) {
            reset();
            return;
        }
        View decor = (View) decorViewRef.get();
        if (decor == null) {
            reset();
        } else if (!shouldOffset(activity)) {
            reset();
        } else {
            updating = true;
            try {
                int statusBarHeight = getStatusBarHeight(activity, decor);
                Set filteredTargets;
                // A height of 0, for example with the status bar hidden, yields no targets, so
                // every shifted view is restored below.
                if (statusBarHeight > 0) {
                    LinkedHashSet collected = new LinkedHashSet();
                    filteredTargets = collected;
                    collectTargets(decor, collected, decor);
                } else {
                    filteredTargets = EmptySet.INSTANCE;
                }
                Set keys = offsets.keySet();
                Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
                // Copied first because restoreTranslation removes entries from the map being
                // walked.
                Iterable<View> keysSnapshot = CollectionsKt.toList(keys);
                ArrayList result = new ArrayList();
                for (Object obj : keysSnapshot) {
                    if (!filteredTargets.contains((View) obj)) {
                        result.add(obj);
                    }
                }
                for (View stale : (Iterable<View>) result) {
                    restoreTranslation(stale);
                }
                int[] decorTop = new int[2];
                decor.getLocationOnScreen(decorTop);
                Iterator iterator = filteredTargets.iterator();
                while (iterator.hasNext()) {
                    View target = (View) iterator.next();
                    FloatPair currentState = (FloatPair) offsets.get(target);
                    if (currentState == null) {
                        FloatPair newState = new FloatPair();
                        offsets.put(target, newState);
                        newState.posX = target.getTranslationY();
                        newState.posY = 0.0f;
                        currentState = newState;
                    }
                    // A drift of half a pixel or more means other code moved the view, so its
                    // current translation becomes the new base and the added part restarts at 0.
                    if (Math.abs((target.getTranslationY() - currentState.posX) - currentState.posY) >= 0.5f) {
                        currentState.posX = target.getTranslationY();
                        currentState.posY = 0.0f;
                    }
                    int[] targetTop = new int[2];
                    target.getLocationOnScreen(targetTop);
                    // The on-screen top already includes the current shift posY, so it is
                    // subtracted first. Example: decor top 0, status bar 24, view top 30 with posY
                    // 20 gives an unshifted top of 10, so 14 is needed and posY becomes 14, not
                    // 34.
                    float needed_float = (decorTop[1] + statusBarHeight) - (targetTop[1] - currentState.posY);
                    // A view already below the bar gets 0; it is never shifted upward.
                    float needed = needed_float < 0.0f ? 0.0f : needed_float;
                    currentState.posY = needed;
                    float newOffset = currentState.posX + needed;
                    // Repeated updates that produce the same offset do not set the translation
                    // again.
                    if (Math.abs(target.getTranslationY() - newOffset) >= 0.5f) {
                        target.setTranslationY(newOffset);
                    }
                }
            } finally {
                updating = false;
            }
        }
    }

    public static void attach(Activity activity) {
        // Calls off the main thread do nothing at all, not even reset.
        if (Intrinsics.areEqual(android.os.Looper.myLooper(), android.os.Looper.getMainLooper())) {
            if (activity != null && shouldOffset(activity)) {
                android.view.View decor = activity.getWindow().getDecorView();
                Intrinsics.checkNotNullExpressionValue(decor, "getDecorView(...)");
                // Registration happens only for a new activity or decor, and reset removes the old
                // listener first; the same pair just reruns update.
                if (!(activityRef.get() == activity && decorViewRef.get() == decor)) {
                    reset();
                    activityRef = new WeakReference(activity);
                    decorViewRef = new WeakReference(decor);
                    android.view.ViewTreeObserver treeObserver = decor.getViewTreeObserver();
                    treeObserver.addOnGlobalLayoutListener(layoutListener);
                    observer = treeObserver;
                }
                update();
                return;
            }
            // A null or ineligible activity clears any earlier attachment.
            reset();
        }
    }

    public static void restoreTranslation(View view) {
        FloatPair state = (FloatPair) offsets.remove(view);
        // The entry is always removed, but the base is written back only if the view still carries
        // exactly this helper's shift; otherwise its current translation is left alone.
        if (state != null && Math.abs((view.getTranslationY() - state.posX) - state.posY) < 0.5f) {
            view.setTranslationY(state.posX);
        }
    }

    /**
     * On API 30 and later, returns the top of the status bar and cutout insets, ignoring
     * visibility, but only while status bars are visible. Below that, returns 0 when either flag
     * bit tested here is set. Otherwise it returns the largest of the system window top inset, the
     * cutout safe top and the status_bar_height dimension; for example, 0, 0 and 63 give 63.
     */
    public static int getStatusBarHeight(android.app.Activity activity, android.view.View view) {
        int result;
        android.view.WindowInsets insets = view.getRootWindowInsets();
        if (android.os.Build.VERSION.SDK_INT >= 30 && insets != null) {
            boolean statusBarsVisible = insets.isVisible(android.view.WindowInsets.Type.statusBars());
            if (statusBarsVisible) {
                android.graphics.Insets ignoringVisibility = insets.getInsetsIgnoringVisibility(android.view.WindowInsets.Type.statusBars() | android.view.WindowInsets.Type.displayCutout());
                result = ignoringVisibility.top;
            } else {
                result = 0;
            }
        } else {
            android.view.Window window = activity.getWindow();
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            if ((params.flags & 0x00000400) != 0 ||
                (view.getSystemUiVisibility() & 4) != 0) {
                return 0;
            } else {
                int cutoutTop = 0;
                if (insets != null) {
                    android.view.DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        cutoutTop = cutout.getSafeInsetTop();
                    }
                }
                int insetTop = insets != null ? insets.getSystemWindowInsetTop() : 0;
                int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int resHeight = resId != 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
                result = Math.max(insetTop, Math.max(cutoutTop, resHeight));
            }
        }
        return result;
    }

    public static void reset() {
        android.view.View decor;
        // An observer that is no longer alive is dropped, and the decor's current observer is used
        // instead, so the listener is removed from a live one.
        android.view.ViewTreeObserver observer = ViewOffsetHelper.observer;
        boolean invalidObserver = true;
        if (observer != null) {
            if (!observer.isAlive()) {
                invalidObserver = false;
            }
            if (!invalidObserver) {
                observer = null;
            }
        }
        if (observer == null && (decor = (android.view.View) decorViewRef.get()) != null) {
            observer = decor.getViewTreeObserver();
        }
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
        ViewOffsetHelper.observer = null;
        Set offsetKeys = offsets.keySet();
        Intrinsics.checkNotNullExpressionValue(offsetKeys, "<get-keys>(...)");
        // Copied first because restoreTranslation removes entries while they are walked.
        for (Object offsetView : CollectionsKt.toList(offsetKeys)) {
            restoreTranslation((View) offsetView);
        }
        // The weak references are emptied in place, and attach replaces them with new ones.
        activityRef.clear();
        decorViewRef.clear();
    }

    public static final void collectTargets(android.view.View decor, java.util.LinkedHashSet filteredTargets, android.view.View current) {
        int childCount;

        // The decor is always examined; other views only when shown and of nonzero size, so hidden
        // or empty branches are skipped with all their children.
        if (current == decor || (
                current.isShown() && current.getWidth() > 0 &&
                current.getHeight() > 0
        )) {
            AppConfig appConfig = AppConfig.INSTANCE;
            String viewTag = AppConfig.getViewTag(current);
            boolean isGroup = current instanceof android.view.ViewGroup;
            // A tagged group that matches the running package is taken whole, and its children are
            // not searched.
            if (isGroup && (viewTag.equals("j94") &&
                    Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") ||
                    viewTag.equals("top_header_container") &&
                    Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read.oversea.gp"))) {
                filteredTargets.add(current);
                return;
            }
            Class clazz = current.getClass();
            // Iterates a sequence that starts with the view's class and is advanced by
            // ClassWalkFunction; a name match on any element selects this view.
            Iterator iterator = SequencesKt.generateSequence(
                    clazz,
                    new ClassWalkFunction(26, false)).iterator();

            while (iterator.hasNext()) {
                Class type = (Class) iterator.next();
                if (type.getName().equals("com.dragon.read.component.seriessdk.ui.titlebar.CommonTitleBar")) {
                    android.view.ViewParent parent = current.getParent();
                    android.view.View targetView = current;
                    if (parent instanceof android.view.ViewGroup) {
                        android.view.View parentView = (android.view.View) parent;
                        if (parentView instanceof android.widget.FrameLayout &&
                              parentView != decor
                        ) {
                            // Only a wrapper with at most three children is considered.
                            if (((android.widget.FrameLayout) parentView).getChildCount() <= 3) {
                                int heightDiff = parentView.getHeight() - targetView.getHeight();
                                // At density 3 the threshold is 24 px, so a 160 px wrapper around
                                // a 150 px bar qualifies.
                                float threshold = current.getResources().getDisplayMetrics().density * 8.0f;
                                // A wrapper at most 8dp taller than the title bar is offset instead of the bar.
                                if (heightDiff >= 0 && heightDiff <= threshold) {
                                    targetView = parentView;
                                }
                            }
                        }
                    }
                    // A match ends the search in this branch, so the chosen view's children are
                    // not visited.
                    filteredTargets.add(targetView);
                    return;
                }
            }

            // Recursion is depth-first in child order, and the LinkedHashSet keeps targets in that
            // order.
            if (isGroup) {
                childCount = ((android.view.ViewGroup) current).getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    android.view.View child = ((android.view.ViewGroup) current).getChildAt(i);
                    Intrinsics.checkNotNullExpressionValue(child, "getChildAt(...)");
                    collectTargets(decor, filteredTargets, child);
                }
            }
        }
    }
}
