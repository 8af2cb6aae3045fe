/*
 * Watches every frame until the startup pause can be installed on the player now on screen. Each
 * pass checks, in order, that the activity is still current, that a player is found, that the
 * player is registered, and that its first-frame data is complete. A pass that fails a check only
 * records why and waits for the next frame, while success or a dead activity removes the listener.
 * Any session installed during a pass is rolled back if it proves invalid or throws, so MuteGuard
 * keeps its previous session.
 */
package app.hook;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.AppLogger;
import app.ui.MainThreadTask;

import java.lang.ref.WeakReference;

import kotlin.Pair;

/**
 * Pre-draw listener of the startup pause on the decor view of the current activity. On each frame
 * it looks for the video holder shown in the activity and, once that holder's player has its
 * first frame recorded (identity, video key and surface), makes it MuteGuard's active session:
 * from then on the player stays muted and its play calls are blocked until a valid tap. reason
 * says what was still missing; retryRunnable (MainThreadTask kind 6, posted for 1200 ms later) logs
 * it and gives up.
 */
public final class FirstFramePauseListener implements ViewTreeObserver.OnPreDrawListener {
    public final WeakReference<Activity> activityRef;
    public final WeakReference<View> viewRef;
    public final ViewTreeObserver observer;
    public final MainThreadTask retryRunnable;
    /**
     * Overwritten on each frame that stops early, so the retry logs the most recent reason.
     */
    public String reason = "等待首帧";

    public FirstFramePauseListener(Activity activity, View decor) {
        this.activityRef = new WeakReference<>(activity);
        this.viewRef = new WeakReference<>(decor);
        // The observer is captured once; cancel later removes the listener from this same one.
        this.observer = decor.getViewTreeObserver();
        this.retryRunnable = new MainThreadTask(6, this);
    }

    @Override
    public final boolean onPreDraw() {
        Activity activity = this.activityRef.get();
        // A gone activity or a muting that is no longer possible ends the listener for good; every
        // other early return keeps it for the next frame.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !MuteGuard.canMute()) {
            cancel();
            // Always returns true, so this listener never holds back drawing.
            return true;
        }
        // While another activity is current, this listener keeps waiting.
        if (activity != AppConfig.currentActivity) {
            this.reason = "界面已切换";
            return true;
        }
        Pair active = AppConfig.findActivePlayer();
        if (active == null) {
            this.reason = "未找到当前视频";
            return true;
        }
        Object holder = active.getFirst();
        Object player = active.getSecond();
        // No entry means the player has not been registered with MuteGuard yet.
        MemberCacheEntry entry = MuteGuard.sessions.get(player);
        if (entry == null) {
            this.reason = "播放器未登记";
            return true;
        }
        // Kept so that a failed check or an exception can restore it.
        StartupPauseSession previous = MuteGuard.activeSession;
        try {
            MuteGuard.updateFirstFrame(player, entry);
            // All three are needed; if any one is missing, the check waits for another frame.
            if (entry.videoKey == null || entry.identity == null || entry.cachedRef == null) {
                this.reason = "首帧未就绪";
                return true;
            }
            MuteGuard.activeSession = new StartupPauseSession(new WeakReference<>(holder), new WeakReference<>(player), entry, entry.identity, entry.videoKey);
            // The same checks the play hook uses decide whether the session holds.
            if (MuteGuard.getValidSession(player) == null) {
                MuteGuard.activeSession = previous;
                this.reason = "首帧与当前视频不一致";
                return true;
            }
            // This runs inside the try, so if muteOnce throws, the new session is rolled back as
            // well.
            MuteGuard.muteOnce(player);
        } catch (Throwable t) {
            MuteGuard.activeSession = previous;
            this.reason = "首帧记录失败 " + t.getClass().getSimpleName();
            return true;
        }
        AppLogger.info("启动暂停已生效 | holder=" + holder.getClass().getName() + " | key=" + entry.videoKey);
        // Success removes the listener, so each listener sets up at most one session.
        cancel();
        return true;
    }

    /**
     * Removes this listener and its pending retry; it stops being MuteGuard.focusOverlay.
     */
    public final void cancel() {
        // A replaced observer is no longer alive and cannot take removals.
        if (this.observer.isAlive()) {
            this.observer.removeOnPreDrawListener(this);
        }
        // Harmless if the retry already ran or was never posted.
        MuteGuard.mainHandler.removeCallbacks(this.retryRunnable);
        // Cleared only if the slot still points here, so a newer listener stays in place.
        if (MuteGuard.focusOverlay == this) {
            MuteGuard.focusOverlay = null;
        }
    }
}
