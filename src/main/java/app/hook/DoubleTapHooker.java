/*
 * Intercepts a hooked method whose first argument is a MotionEvent and whose receiver is an
 * Activity, turning a fast second tap into opening comments. It acts only when the module is
 * enabled, a fullscreen or double-tap mode holds, and the activity is the tracked current one of
 * the target package. Every other case calls through. A first tap is recorded at its up; a second
 * down inside the double-tap time and slop that passes a page check is consumed. After that, every
 * later event of the same gesture is swallowed until its up or cancel. All gesture state lives in
 * Ref holders passed to the constructor, so other holders of those objects see the same values.
 */
package app.hook;

import android.app.Activity;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import app.ui.AppLogger;
import app.ui.MainThreadTask;

import io.github.libxposed.api.XposedInterface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DoubleTapHooker implements XposedInterface.Hooker {

    /**
     * Down time of the gesture taken over as a double tap, or -1 when none; later events are
     * matched to it through getDownTime.
     */
    public final Ref.LongRef downTimeState;

    /**
     * Comment page to open on the taken-over gesture's final up; an extra pointer or movement past
     * touch slop clears it.
     */
    public final Ref.ObjectRef pendingPage;

    /**
     * Raw screen position of the latest down, paired with downY for the squared-distance slop
     * checks on moves.
     */
    public final Ref.FloatRef downX;

    public final Ref.FloatRef downY;

    /**
     * True while the current one-pointer press may still count as a first tap; movement past slop,
     * cancel, a second pointer or the up clears it.
     */
    public final Ref.BooleanRef gestureLocked;

    /**
     * Selection captured at the first tap's up in activities where isShortSeriesLandActivity
     * holds; the second tap compares or reuses it.
     */
    public final Ref.ObjectRef pendingCommentPage;

    /**
     * GestureDetectors in this set get a synthetic cancel when a double tap is taken over; the set
     * is emptied on every new down and on each reset.
     */
    public final Set gestureDetectors;

    /**
     * Weak reference to the activity last handled, so it is not kept alive; a different activity
     * resets all tap state.
     */
    public final Ref.ObjectRef lastActivity;

    /**
     * Only element 0 is read here, and only for a log line.
     */
    public final int[] hookCounts;

    /**
     * Down time of the current gesture; the up measures press length from it.
     */
    public final Ref.LongRef touchDownTime;

    /**
     * Holds the tap's down time only while chain.proceed runs for an accepted first-tap up, and is
     * set back to -1 in a finally block.
     */
    public final Ref.LongRef longPressDownTime;

    /**
     * Keeps references to the given holders, not copies, so updates made here are shared with
     * anyone else holding them.
     */
    public DoubleTapHooker(Ref.LongRef downTimeState, Ref.ObjectRef pendingPage, Ref.FloatRef downX, Ref.FloatRef downY, Ref.BooleanRef gestureLocked, Ref.ObjectRef pendingCommentPage, Set gestureDetectors, Ref.ObjectRef lastActivity, int[] hookCounts, Ref.LongRef touchDownTime, Ref.LongRef longPressDownTime) {
        AppConfig appConfig = AppConfig.INSTANCE;
        this.downTimeState = downTimeState;
        this.pendingPage = pendingPage;
        this.downX = downX;
        this.downY = downY;
        this.gestureLocked = gestureLocked;
        this.pendingCommentPage = pendingCommentPage;
        this.gestureDetectors = gestureDetectors;
        this.lastActivity = lastActivity;
        this.hookCounts = hookCounts;
        this.touchDownTime = touchDownTime;
        this.longPressDownTime = longPressDownTime;
    }

    /**
     * Returns Boolean.TRUE to consume an event without running the hooked method; every other path
     * returns chain.proceed().
     */
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        AppConfig appConfig = AppConfig.INSTANCE;
        Ref.LongRef downTimeState = this.downTimeState;
        Ref.ObjectRef pendingPage = this.pendingPage;
        Ref.FloatRef downX = this.downX;
        Ref.FloatRef downY = this.downY;
        Ref.BooleanRef gestureLocked = this.gestureLocked;
        Ref.ObjectRef pendingCommentPage = this.pendingCommentPage;
        Set gestureDetectors = this.gestureDetectors;
        Ref.ObjectRef lastActivity = this.lastActivity;
        int[] hookCounts = this.hookCounts;
        Ref.LongRef touchDownTime = this.touchDownTime;
        Ref.LongRef longPressDownTime = this.longPressDownTime;

        Object arg = chain.getArg(0);
        // Arguments that are not a MotionEvent pass straight through.
        MotionEvent ev = arg instanceof MotionEvent ? (MotionEvent) arg : null;
        if (ev == null) {
            return chain.proceed();
        }
        if (AppConfig.enabled && (AppConfig.doubleTapCommentFullscreen || AppConfig.isFullscreenActive())) {
            Object thisObject = chain.getThisObject();
            Activity activity = thisObject instanceof Activity ? (Activity) thisObject : null;
            if (activity == null) {
                return chain.proceed();
            }
            if (activity == AppConfig.currentActivity && Intrinsics.areEqual(activity.getPackageName(), AppConfig.targetPackage)) {
                // Rest of a gesture that was taken over as a double tap
                if (ev.getActionMasked() != 0 && downTimeState.element == ev.getDownTime()) {
                    // Action codes: 0 down, 1 up, 2 move, 3 cancel, 5 pointer down. A move or
                    // extra pointer only drops the pending page; the event is still swallowed.
                    if (ev.getActionMasked() != 1 && ev.getActionMasked() != 3) {
                        if (ev.getActionMasked() == 5) {
                            pendingPage.element = null;
                        } else if (ev.getActionMasked() == 2) {
                            float dx = ev.getRawX() - downX.element;
                            float dy = ev.getRawY() - downY.element;
                            float touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                            // Squared distances avoid a square root; with a slop of 24 px, a move
                            // of (20, 15) gives 625 > 576 and drops the page.
                            if (dy * dy + dx * dx > touchSlop * touchSlop) {
                                pendingPage.element = null;
                            }
                        }
                    } else {
                        // Up or cancel ends the takeover, so the next down is judged fresh.
                        downTimeState.element = -1L;
                        CommentPage selected = (CommentPage) pendingPage.element;
                        pendingPage.element = null;

                        if (ev.getActionMasked() == 1 && selected != null) {
                            long longPressTimeout = ViewConfiguration.getLongPressTimeout();
                            long pressDuration = ev.getEventTime() - ev.getDownTime();
                            // Only an up within the long-press timeout of the second down posts
                            // the pending page to the main thread. For example, with a 400 ms
                            // timeout a 300 ms press posts it, a 500 ms hold does not, and a
                            // cancel never does.
                            if (0L <= pressDuration && pressDuration <= longPressTimeout) {
                                FullscreenCommentHook.mainHandler.post(new MainThreadTask(2, selected));
                            }
                        }
                    }
                    return Boolean.TRUE;
                }
                // Without window focus, the event proceeds and no tap state changes.
                if (!activity.hasWindowFocus()) {
                    return chain.proceed();
                }
                // Each focused touch of the tracked activity is reported here before any
                // double-tap test.
                AutoCloseManager.recordTouch(activity.getWindow().getDecorView(), ev);
                if (AppConfig.hasPendingClose()) {
                    FullscreenCommentHook commentHook = FullscreenCommentHook.INSTANCE;

                    if (!FullscreenCommentHook.tryShowFullscreenComment()) {
                        ViewConfiguration viewConfig = ViewConfiguration.get(activity);
                        // Timeout values are refreshed on every event before the tap tests below
                        // use them.
                        AppConfig.refreshTimeouts();
                        Reference weakReference = (WeakReference) lastActivity.element;
                        // A different or collected activity clears every piece of tap state, so a
                        // first tap in one screen cannot pair with a down in another.
                        if ((weakReference != null ? (Activity) weakReference.get() : null) != activity) {
                            lastActivity.element = new WeakReference<>(activity);
                            pendingCommentPage.element = null;
                            AppConfig.lastTapTime = 0L;
                            AppConfig.dialogShowing = false;
                            gestureLocked.element = false;
                            downTimeState.element = -1L;
                            pendingPage.element = null;
                            gestureDetectors.clear();
                        }
                        if (ev.getActionMasked() == 0) {
                            boolean isRightControl = AppConfig.isRightControl(ev);
                            // elapsed and the distance use the position and time stored at the
                            // last accepted first-tap up.
                            long elapsed = ev.getEventTime() - AppConfig.lastTapTime;
                            float d2 = ev.getRawX() - AppConfig.lastTapX;
                            float d3 = ev.getRawY() - AppConfig.lastTapY;
                            float rawDist = d3 * d3 + d2 * d2;
                            float scaledDoubleTapSlop = viewConfig.getScaledDoubleTapSlop();
                            long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                            float requiredDist = scaledDoubleTapSlop * scaledDoubleTapSlop;
                            boolean inCommentPage;
                            // A second tap needs a recorded first tap, 1 ms up to the double-tap
                            // timeout since it, a distance within the double-tap slop, and no
                            // right-control touch. For example, with a 300 ms timeout and 100 px
                            // slop, a down 180 ms later and 60 px away passes (3600 <= 10000).
                            if (AppConfig.lastTapTime > 0L && 1L <= elapsed && elapsed <= doubleTapTimeout && rawDist <= requiredDist && !isRightControl) {

                                boolean videoCheck;
                                // The landscape series activity checks that the selection is
                                // unchanged; otherwise a cached control means true, and without
                                // one the candidate views are scanned.
                                if (FullscreenCommentHook.isShortSeriesLandActivity(activity)) {
                                    videoCheck = FullscreenCommentHook.isSameSelection((CommentPage) pendingCommentPage.element);
                                } else if (AppConfig.getCachedControl() == null) {
                                    videoCheck = false;
                                    // A candidate counts only when its view sits in the current activity's window and is laid out
                                    ArrayList candidates = AppConfig.findCandidates();
                                    for (Object agency : candidates) {
                                        View view = AppConfig.resolveView(agency);
                                        if (view == null) {
                                            continue;
                                        }
                                        IBinder activityToken = null;
                                        try {
                                            Activity current = AppConfig.currentActivity;
                                            Window window;
                                            View decorView;
                                            if (current != null
                                                    && (window = current.getWindow()) != null
                                                    && (decorView = window.getDecorView()) != null) {
                                                activityToken = decorView.getWindowToken();
                                            } else {
                                                activityToken = null;
                                            }
                                        } catch (Throwable ignored) {
                                        }
                                        try {
                                            // Without an activity token, any view attached to some
                                            // window is accepted; with one, the view must be in
                                            // that same window.
                                            if (activityToken == null) {
                                                if (view.getWindowToken() == null || !view.isAttachedToWindow()) {
                                                    continue;
                                                }
                                            } else if (view.getWindowToken() != activityToken || !view.isAttachedToWindow()) {
                                                continue;
                                            }
                                        } catch (Throwable ignored) {
                                            continue;
                                        }
                                        // The view is resolved again and must also have a window
                                        // and a non-zero width and height; the first such
                                        // candidate ends the scan.
                                        View attachedView = AppConfig.resolveView(agency);
                                        if (attachedView != null) {
                                            try {
                                                if (attachedView.getWindowToken() != null
                                                        && attachedView.getWidth() > 0
                                                        && attachedView.getHeight() > 0) {
                                                    videoCheck = true;
                                                    break;
                                                }
                                            } catch (Throwable ignored) {
                                            }
                                        }
                                    }
                                } else {
                                    videoCheck = true;
                                }
                                inCommentPage = videoCheck;
                            } else {
                                inCommentPage = false;
                            }
                            // Multi-touch downs never count as a double tap.
                            boolean isDoubleTap = inCommentPage && ev.getPointerCount() == 1;
                            // An open comment panel blocks the takeover unless inCloseGrace
                            // reports the grace period.
                            boolean dialogBlocking = AppConfig.commentPanelOpen && !AppConfig.inCloseGrace();
                            if (isDoubleTap && !dialogBlocking) {
                                AppConfig.dialogShowing = false;
                                AppConfig.lastTapTime = 0L;
                                gestureLocked.element = false;
                                // Recording the down time routes the rest of this gesture into the
                                // swallowing branch at the top.
                                downTimeState.element = ev.getDownTime();
                                // Cancel whatever the app's detectors started for this gesture
                                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                                try {
                                    // Action 3 is ACTION_CANCEL. The copy keeps the real event
                                    // untouched, and the finally block recycles it and empties the
                                    // set even if a detector throws.
                                    cancelEvent.setAction(3);
                                    for (GestureDetector detector : (Set<GestureDetector>) gestureDetectors) {
                                        try {
                                            detector.onTouchEvent(cancelEvent);
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                } finally {
                                    cancelEvent.recycle();
                                    gestureDetectors.clear();
                                }
                                downX.element = ev.getRawX();
                                downY.element = ev.getRawY();
                                CommentPage selection;
                                // The landscape series activity defers opening until the final up
                                // with the captured selection; other activities open the panel at
                                // once.
                                if (FullscreenCommentHook.isShortSeriesLandActivity(activity)) {
                                    selection = (CommentPage) pendingCommentPage.element;
                                } else {
                                    selection = null;
                                }
                                pendingPage.element = selection;
                                if (selection != null) {
                                    AppLogger.countEvent("globalDoubleTapCommentPendingUp");
                                    AppLogger.info("全屏双击手势已接管 | 等待第二次抬手后请求当前评论列表 | opened=pending");
                                } else {
                                    boolean opened = AppConfig.openCommentPanel();
                                    AppLogger.countEvent(opened ? "globalDoubleTapOpenCommentOK" : "globalDoubleTapOpenCommentFail");
                                    AppLogger.info("视频双击手势预拦截 | package=" + AppConfig.targetPackage
                                            + " | hooks=" + hookCounts[0] + " | opened=" + opened);
                                }
                                // The second down itself is consumed, so the hooked method never
                                // sees it.
                                return Boolean.TRUE;
                            }
                            // Logs near-misses using a fixed 40 to 900 ms window that is
                            // independent of the system timeout. For example, with a 300 ms
                            // timeout, a second down 500 ms later and within slop is logged as
                            // rejected.
                            if (!isRightControl && AppConfig.lastTapTime > 0L && 40L <= elapsed && elapsed < 901L
                                    && rawDist <= requiredDist) {
                                AppLogger.info("双击候选被拒 | rightControl=" + isRightControl + " | inVideoPage="
                                        + inCommentPage + " | dialogShowing=" + AppConfig.commentPanelOpen + " | closeGrace="
                                        + AppConfig.inCloseGrace() + " | elapsed=" + elapsed);
                            }
                            // Any down not taken over ends an earlier takeover and starts the
                            // press fresh.
                            downTimeState.element = -1L;
                            pendingPage.element = null;
                            gestureDetectors.clear();
                            // dialogShowing holds isRightControl here; a right-control down clears
                            // both tap times and keeps gestureLocked false.
                            AppConfig.dialogShowing = isRightControl;
                            if (AppConfig.dialogShowing) {
                                AppConfig.lastTapTime = 0L;
                                AppConfig.lastControlTapTime = 0L;
                            }
                            touchDownTime.element = ev.getDownTime();
                            downX.element = ev.getRawX();
                            downY.element = ev.getRawY();
                            // Only a single-pointer press off the right control can become a first
                            // tap.
                            gestureLocked.element = !AppConfig.dialogShowing && ev.getPointerCount() == 1;
                        } else if (ev.getActionMasked() == 2) {
                            float dx = ev.getRawX() - downX.element;
                            float dy = ev.getRawY() - downY.element;
                            float touchSlop = viewConfig.getScaledTouchSlop();
                            // Moving past touch slop means a drag, so the first-tap candidate and
                            // the stored tap are dropped.
                            if (dy * dy + dx * dx > touchSlop * touchSlop) {
                                gestureLocked.element = false;
                                pendingCommentPage.element = null;
                                AppConfig.lastTapTime = 0L;
                            }
                        } else if (ev.getActionMasked() == 3 || ev.getActionMasked() == 5) {
                            gestureLocked.element = false;
                            pendingCommentPage.element = null;
                            AppConfig.lastTapTime = 0L;
                        }
                        int actionMasked = ev.getActionMasked();
                        Object result;
                        if (actionMasked == 1) {
                            long pressDuration = ev.getEventTime() - touchDownTime.element;
                            // An up counts as a first tap when the press stayed locked, had one
                            // pointer and lasted no longer than the long-press timeout; its time
                            // and position are stored for the next down.
                            boolean singleTap = gestureLocked.element && ev.getPointerCount() == 1
                                    && 0L <= pressDuration && pressDuration <= ViewConfiguration.getLongPressTimeout();
                            gestureLocked.element = false;
                            if (singleTap && !AppConfig.isRightControl(ev)) {
                                pendingCommentPage.element = FullscreenCommentHook.isShortSeriesLandActivity(activity)
                                        ? FullscreenCommentHook.findSelectedComment() : null;
                                AppConfig.lastTapTime = ev.getEventTime();
                                AppConfig.lastTapX = ev.getRawX();
                                AppConfig.lastTapY = ev.getRawY();
                                // longPressDownTime is readable only while the hooked method runs
                                // for this accepted tap.
                                longPressDownTime.element = ev.getDownTime();
                                try {
                                    result = chain.proceed();
                                } finally {
                                    longPressDownTime.element = -1L;
                                }
                            } else {
                                // Any other up clears the stored tap, so it cannot pair with a
                                // later down.
                                AppConfig.lastTapTime = 0L;
                                result = chain.proceed();
                            }
                        } else {
                            result = chain.proceed();
                        }
                        return result;
                    }
                }
                // Reached when the activity is not the tracked one, hasPendingClose is false, or
                // tryShowFullscreenComment returned true; all tap state is cleared before calling
                // through.
                AppConfig.lastTapTime = 0L;
                gestureLocked.element = false;
                downTimeState.element = -1L;
                pendingPage.element = null;
                pendingCommentPage.element = null;
                gestureDetectors.clear();
                return chain.proceed();
            }
            return chain.proceed();
        }
        return chain.proceed();
    }
}
