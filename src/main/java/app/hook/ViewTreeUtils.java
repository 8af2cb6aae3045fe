/*
 * Adjusts the host app's player view tree, finding views by resource entry name. applyInset first
 * checks that the root is the expand-seek-bar class and that an overlay panel is showing. It then
 * zeroes the bottom margins of up to three full-height children and records each original margin
 * with its root in insetRecords. A layout listener is added once per root, tracked in
 * listenedRoots. restoreInsets puts recorded margins back for one root or for all, and drops the
 * records. Both maps are WeakHashMaps keyed by view, so entries for collected views drop out on
 * their own.
 */
package app.hook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.Util;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class ViewTreeUtils {

    /**
     * Maps each adjusted child view to its MarginState: the weakly held root and the original
     * bottom margin.
     */
    public static final WeakHashMap insetRecords = new WeakHashMap<>();

    /**
     * Roots that already have a LayoutListener, used as a set whose value is always true.
     */
    public static final WeakHashMap listenedRoots = new WeakHashMap<>();

    /**
     * Returns the first direct child whose id's resource entry name equals name, or null; it does
     * not search deeper.
     */
    public static View findChildByResName(ViewGroup group, String name) {
        // Copies the children into a list first, then scans that list.
        IntRange range = RangesKt.until(0, group.getChildCount());
        ArrayList children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (true) {
            IntIterator indices = (IntIterator) it;
            if (!indices.hasNext()) {
                break;
            }
            children.add(group.getChildAt(indices.nextInt()));
        }
        Object found = null;
        Iterator e = children.iterator();
        while (true) {
            if (!e.hasNext()) {
                break;
            }
            Object fetched = e.next();
            View view = (View) fetched;
            Intrinsics.checkNotNull(view);
            // A view whose entry name cannot be resolved counts as unnamed
            Object idName = "";
            Object entryName;
            try {
                // Ids of 0 or below, such as View.NO_ID, skip the resource lookup.
                if (view.getId() > 0) {
                    entryName = view.getResources().getResourceEntryName(view.getId());
                } else {
                    entryName = "";
                }
            } catch (Throwable throwable) {
                // A lookup that throws is caught, so one unresolvable id does not stop the scan.
                entryName = new Result.Failure(throwable);
            }
            if (!(entryName instanceof Result.Failure)) {
                idName = entryName;
            }
            if (Intrinsics.areEqual((String) idName, name)) {
                found = fetched;
                break;
            }
        }
        return (View) found;
    }

    /**
     * Returns null when the expected chain of views is missing. Otherwise the first child of the
     * content frame that has the full chain decides the result.
     */
    public static Boolean hasVisibleOverlay(ViewGroup root) {
        View overlayRoot = findChildByResName(root, "i3y");
        if (!(overlayRoot instanceof ViewGroup)) {
            overlayRoot = null;
        }
        ViewGroup overlayView = (ViewGroup) overlayRoot;
        if (overlayView == null) {
            return null;
        }

        View horizontalContainer = findChildByResName(overlayView, "hg");
        if (!(horizontalContainer instanceof FrameLayout)) {
            horizontalContainer = null;
        }
        FrameLayout content = (FrameLayout) horizontalContainer;
        if (content == null) {
            return null;
        }

        // Children missing any level of the chain are skipped.
        int childCount = content.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = content.getChildAt(index);
            if (!(child instanceof ViewGroup)) {
                child = null;
            }
            ViewGroup childGroup = (ViewGroup) child;
            if (childGroup == null) continue;

            View panelRoot = findChildByResName(childGroup, "apl");
            if (!(panelRoot instanceof LinearLayout)) {
                panelRoot = null;
            }
            LinearLayout panel = (LinearLayout) panelRoot;
            if (panel == null) continue;

            View nestedRoot = findChildByResName(panel, "ape");
            if (!(nestedRoot instanceof FrameLayout)) {
                nestedRoot = null;
            }
            FrameLayout nestedFrame = (FrameLayout) nestedRoot;
            if (nestedFrame == null) continue;

            View panelContent = findChildByResName(nestedFrame, "i8h");
            if (!(panelContent instanceof ViewGroup)) {
                panelContent = null;
            }
            ViewGroup contentGroup = (ViewGroup) panelContent;
            if (contentGroup == null) continue;

            View indicator = findChildByResName(childGroup, "apm");
            boolean visible = panel.getVisibility() == View.VISIBLE
                    && nestedFrame.getVisibility() == View.VISIBLE
                    && contentGroup.getVisibility() == View.VISIBLE;

            // True only when the chain is not fully visible and the indicator is absent or not
            // shown; for example, panel VISIBLE, frame GONE and no indicator give visible=false
            // and a result of true.
            return !(visible || (indicator != null && indicator.isShown()));
        }

        return null;
    }

    /**
     * True only for a FrameLayout whose class matches the expand-seek-bar drag layout by name.
     */
    public static boolean isExpandSeekBar(View view) {
        return view instanceof FrameLayout && Util.isViewClass(view,
                "com.dragon.read.component.shortvideo.impl.shortserieslayer.progressbarlayer.ExpandSeekBarDragFrameLayout");
    }

    /**
     * A null root restores every record; otherwise only records whose owner is root are restored.
     */
    public static void restoreInsets(ViewGroup root) {
        ArrayList matches = new ArrayList<>();
        Iterator it = insetRecords.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            MarginState metadata = (MarginState) entry.getValue();
            if (root == null || metadata.owner.get() == root) {
                matches.add(entry);
            }
        }

        // Matches are copied into pairs before any removal, so insetRecords is never modified
        // while its entry set is being iterated.
        ArrayList comparableEntries = new ArrayList<>();
        Iterator matchIt = matches.iterator();
        while (matchIt.hasNext()) {
            Map.Entry entry = (Map.Entry) matchIt.next();
            comparableEntries.add(new Pair(
                    entry.getKey(), entry.getValue()));
        }

        Iterator comparableIt = comparableEntries.iterator();
        while (comparableIt.hasNext()) {
            Pair row = (Pair) comparableIt.next();
            View child = (View) row.getFirst();
            MarginState metadata = (MarginState) row.getSecond();
            // The record is removed before the checks, so a skipped child loses its record without
            // its margin being restored.
            insetRecords.remove(child);
            // Restores only when the child's current parent is the object the record refers to.
            if (metadata.owner.get() != child.getParent()) continue;

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (!(lp instanceof FrameLayout.LayoutParams)) {
                lp = null;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
            // A non-zero bottom margin means the margin was set again after it was zeroed, so it
            // is left as it is.
            if (params == null || params.bottomMargin != 0) continue;

            params.bottomMargin = metadata.nativeValue;

            child.setLayoutParams(params);
        }
    }

    /**
     * Does nothing for roots that are not the expand seek bar.
     */
    public static void applyInset(ViewGroup root, boolean topUiVisible, InsetConfig config, boolean reapply) {
        Intrinsics.checkNotNullParameter(root, "root");

        if (isExpandSeekBar(root)) {
            Boolean visible = hasVisibleOverlay(root);
            // With reapply true, only a null overlay result triggers a restore. With reapply
            // false, a hidden top UI or an overlay result of false also restores.
            if (visible == null || (!topUiVisible && !reapply) || !visible.equals(true) && !reapply) {
                restoreInsets(root);
                return;
            }

            View guideView = findChildByResName(root, "ibp");
            // A missing guide or slot view, or one of an unexpected class, returns without zeroing
            // or restoring.
            if (guideView == null) {
                return;
            }
            View slotView = findChildByResName(root, "e2m");
            if (slotView == null || !Util.isViewClass(guideView,
                    "com.dragon.read.component.shortvideo.impl.v2.view.holder.RoundFrameLayout") || !Util.isViewClass(slotView,
                    "com.dragon.read.component.shortvideo.impl.shortserieslayer.speed.VideoGestureDetectLayout")) {
                return;
            }

            // put returns the previous value, so the listener is added only the first time a root
            // is seen; the listener holds the root weakly.
            Object existingListener = listenedRoots.put(root, true);
            if (existingListener == null) {
                WeakReference rootRef = new WeakReference(root);
                root.addOnLayoutChangeListener(new LayoutListener(rootRef, config, 0));
            }

            // The list leaves out null, so the third view is dropped when no child has its id.
            ArrayList targets = (ArrayList) CollectionsKt.listOfNotNull(new View[]{guideView, slotView, findChildByResName(root, "fcz")});

            Iterator targetIt = targets.iterator();
            while (targetIt.hasNext()) {
                View target = (View) targetIt.next();
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                if (!(lp instanceof FrameLayout.LayoutParams)) {
                    lp = null;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
                // Only MATCH_PARENT (-1) height views with a positive bottom margin are changed. A
                // margin of 48 is recorded as 48 and set to 0; a later pass sees 0 and skips,
                // keeping the first record.
                if (params == null || params.height != -1 || params.bottomMargin <= 0) continue;

                MarginState metadata = new MarginState(new WeakReference(root), params.bottomMargin);
                insetRecords.put(target, metadata);
                params.bottomMargin = 0;
                target.setLayoutParams(params);
            }
            return;
        }

    }
}
