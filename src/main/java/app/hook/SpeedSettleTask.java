/*
 * Runnable that runs after a long-press speed change. It re-checks that the same view, owner,
 * start time, video identity and tracker generation are still current, then restores saved peer
 * visibility and alpha and repairs or restores speed state. It re-posts itself after 450 ms while
 * the shared counter stays below 2, then clears AppConfig.activeSettle and resets the tracker. A
 * failed check on any run calls AppConfig.abortSettle instead.
 */
package app.hook;

import android.os.Looper;
import android.view.View;

import app.ui.AppLogger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// 速度调整后延迟重算任务
public final class SpeedSettleTask implements Runnable {
    public final WeakReference viewRef;
    public final WeakReference ownerRef;
    public final long startTime;
    public final CommentVideoIdentity state;
    /**
     * Generation captured at scheduling; any ViewStateTracker.reset in between bumps the live
     * value and fails the check.
     */
    public final long generation;
    public final String source;
    /**
     * Shared run counter: starting from 0, the first passing run reaches 1 and re-posts, and the
     * second reaches 2 and finishes.
     */
    public final Ref.IntRef counter;

    public SpeedSettleTask(WeakReference viewRef, WeakReference ownerRef, long startTime,
                    CommentVideoIdentity state, long generation, String source,
                    Ref.IntRef counter) {
        this.viewRef = viewRef;
        this.ownerRef = ownerRef;
        this.startTime = startTime;
        this.state = state;
        this.generation = generation;
        this.source = source;
        this.counter = counter;
    }

    @Override
    public void run() {
        // A task replaced in activeSettle by a newer one returns silently, without aborting the
        // newer settle.
        if (AppConfig.activeSettle != this) return;
        Object activeAnchor = viewRef.get();
        if (AppConfig.speedEnabled && AppConfig.nativeReady
                && ownerRef.get() == AppConfig.activeOwner
                && startTime == AppConfig.settleStartTime
                && activeAnchor != null) {
            Pair currentSwitch = AppConfig.currentSwitch();
            if ((currentSwitch != null ? currentSwitch.getFirst() : null) == activeAnchor && state != null
                    && Intrinsics.areEqual(ReflectHelper.readInfo(activeAnchor), state)
                    && generation == AppConfig.viewTracker.generation) {
                AppConfig.settleRequested = false;
                AppConfig.settleDelay = 0;
                Boolean settled = AppConfig.readSpeedResult();
                // A second read is made only when the first gives null; nothing is traced if both
                // are null.
                if (settled == null) settled = AppConfig.readSpeedFallback();
                if (settled != null) AppConfig.traceNative("native-speed:" + source + "/settled", settled);
                int refreshed = 0;
                // 仅当已登记的视图都不在窗口上时才重算
                if (AppConfig.speedEnabled && AppConfig.nativeReady
                        && Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())
                        && AppConfig.attachedViews.keySet().stream()
                                .noneMatch(View::isAttachedToWindow)) {
                    int count;
                    // Reads the size under the map's lock; the count is only used in the log line.
                    synchronized (AppConfig.savedViewStates) {
                        count = AppConfig.savedViewStates.size();
                    }
                    ThreadLocal snapshot = AppConfig.guardFlag;
                    Pair current = AppConfig.currentSwitch();
                    if (current != null) {
                        Object owner = current.getFirst();
                        if (owner != null) {
                            CommentVideoIdentity identity = ReflectHelper.readInfo(owner);
                            if (identity != null) {
                                View anchorView = AppConfig.resolveView(owner);
                                if (anchorView != null) {
                                    ViewStateTracker tracker = AppConfig.viewTracker;
                                    Reference trackedRef = tracker.viewRef;
                                    List<Pair> tracked;
                                    // Saved states are used only while the tracker still points at
                                    // this owner with the same identity; otherwise the list is
                                    // empty and no peer is touched.
                                    if ((trackedRef != null ? trackedRef.get() : null) == owner
                                            && Intrinsics.areEqual(tracker.lastState, identity)) {
                                        Set entries = tracker.savedStates.entrySet();
                                        // Copies the entries into pairs first, so the loop does
                                        // not walk the live weak map while views are being
                                        // changed.
                                        ArrayList<Pair> copy = new ArrayList<>(entries.size());
                                        for (Object item : entries) {
                                            Map.Entry entry = (Map.Entry) item;
                                            copy.add(new Pair(entry.getKey(), entry.getValue()));
                                        }
                                        tracked = copy;
                                    } else {
                                        tracked = (List<Pair>) EmptyList.INSTANCE;
                                    }
                                    for (Pair pair : tracked) {
                                        View peer = (View) pair.getFirst();
                                        SpeedUiState desired = (SpeedUiState) pair.getSecond();
                                        if (peer.isAttachedToWindow()
                                                && AppConfig.isInSameTree(peer, anchorView)
                                                && !AppConfig.isExcluded(peer)) {
                                            // Only states meant to be shown are restored, and only
                                            // when they differ: a peer saved as VISIBLE at alpha
                                            // 0.8 but now at alpha 0 is restored, while one saved
                                            // as GONE or at alpha 0 is left alone.
                                            if (desired.visibility == View.VISIBLE
                                                    && !(desired.alpha <= 0.0F)
                                                    && (peer.getVisibility() != desired.visibility
                                                    || peer.getAlpha() != desired.alpha)) {
                                                // 恢复可见性期间置位抑制标记
                                                boolean previous = Intrinsics.areEqual(snapshot.get(), Boolean.TRUE);
                                                snapshot.set(Boolean.TRUE);
                                                try {
                                                    peer.setVisibility(desired.visibility);
                                                    peer.setAlpha(desired.alpha);
                                                } finally {
                                                    snapshot.set(Boolean.valueOf(previous));
                                                }
                                                // Forces a layout pass and a redraw so the restored
                                                // values show at once.
                                                peer.requestLayout();
                                                peer.invalidate();
                                                refreshed++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Repair runs only when repair is enabled and paused is set; otherwise the
                    // saved states are restored.
                    if (AppConfig.repairEnabled && AppConfig.paused) {
                        AppConfig.repairSpeedState();
                        AppConfig.traceNative("native-speed:" + source + "/repair", true);
                    } else {
                        AppConfig.restoreSavedStates();
                    }
                    AppLogger.info("长按倍速后界面重算完成 | source=" + source + " | paused="
                            + AppConfig.paused + " | tracked=" + count + " | layers="
                            + refreshed + " | retained=true");
                }
                // The re-post and final cleanup happen on every passing run, even when the
                // main-thread or attached-view checks skipped the recompute.
                if (++counter.element < 2) AppConfig.mainHandler.postDelayed(this, 450);
                else { AppConfig.activeSettle = null; AppConfig.viewTracker.reset(); }
                return;
            }
        }
        // Reached when either outer check fails, ending the whole settle.
        AppConfig.abortSettle();
    }
}
