/*
 * Settles one fullscreen comment click after a delay. It looks up the hook info for the page's
 * owner in FullscreenCommentHook.hookInfoMap, then asks the target through the reflective
 * fallbackMethod whether its dialog is showing. It then either marks the target selected in
 * AppConfig or removes its entry from FullscreenCommentHook.pendingResults.
 */
package app.ui;

import android.app.Activity;

import app.hook.FullscreenCommentHook;
import app.hook.AppConfig;
import app.hook.CommentHookInfo;
import app.hook.CommentPage;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted 1500 ms after a fullscreen comment click whose dialog was not showing yet (kind 3, the
 * only kind constructed). If the dialog has appeared meanwhile it is marked as shown; otherwise
 * the pending request is dropped and a warning logged. Activity and target are held weakly, and
 * nothing happens once either is gone or another activity is current.
 */
public final class DelayedRevealTask implements Runnable {
    /**
     * Weak, so a queued task does not by itself keep a closed activity reachable.
     */
    public final WeakReference activityRef;
    public final CommentPage page;
    public final WeakReference targetRef;
    public final int kind;

    public DelayedRevealTask(WeakReference activityRef, CommentPage page, WeakReference targetRef, int kind) {
        this.activityRef = activityRef;
        this.page = page;
        this.targetRef = targetRef;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) this.activityRef.get();
        Object target = this.targetRef.get();
        // The identity check drops the task when a different activity has become current since it
        // was posted.
        if (activity == null || target == null || activity != AppConfig.currentActivity || activity.isFinishing()) {
            return;
        }
        Object owner = this.page.ownerRef.get();
        CommentHookInfo info = owner != null ? (CommentHookInfo) FullscreenCommentHook.hookInfoMap.get(owner) : null;
        if (info == null) {
            return;
        }
        boolean showing;
        try {
            // A throwing reflective call, or any result other than Boolean.TRUE, counts as not
            // showing, so the pending entry is removed.
            showing = Intrinsics.areEqual(info.hooks.fallbackMethod.invoke(target), Boolean.TRUE);
        } catch (Throwable t) {
            showing = false;
        }
        if (showing) {
            AppConfig.markSelected(target);
            AppLogger.info("全屏评论弹窗已延迟出现 | vid=" + this.page.identity.vid);
        } else {
            FullscreenCommentHook.pendingResults.remove(target);
            AppLogger.warn("全屏评论弹窗未出现 | vid=" + this.page.identity.vid);
        }
    }
}
