/*
 * Temporarily mutes host video players during startup and later restores each player's original
 * mute state, reaching the players only through reflection. Players are registered in sessions
 * together with the owner field that holds them. verifyMuteState walks a snapshot of that map: it
 * mutes a player while its owner's field still points at it and restores the player otherwise.
 * getValidSession admits the single active session only after the owner, work identity, video key
 * and surface all match, and on the main looper the touch target as well. suspend and
 * releaseOverlay undo everything: they pause or drop the session, restore every mute and tear down
 * the focus overlay on the main looper.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.ui.AppLogger;
import app.ui.DeferredTask;
import app.ui.Util;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Static state shared across threads. Mute bookkeeping is guarded by the mutedPlayers monitor, and
 * the overlay fields are only touched on the main looper.
 */
public final class MuteGuard {
    /**
     * Weakly keyed by player. FlagPair.active is the mute state read before the first mute;
     * changed is true while this class holds the player muted.
     */
    public static final WeakHashMap<Object, FlagPair> mutedPlayers = new WeakHashMap<>();
    /**
     * TRUE on a thread only while setMuted's reflective call runs.
     */
    public static final ThreadLocal<Boolean> muteCallGuard = new ThreadLocal<>();
    /**
     * Maps each player to its registration, the owner object and the field expected to hold that
     * player; it is iterated only under its own monitor, as verifyMuteState does when copying it.
     */
    public static final Map<Object, MemberCacheEntry> sessions = Util.newSynchronizedWeakMap();
    /**
     * Used to post overlay work from other threads to the main looper, and for the 1200 ms
     * pre-draw fallback.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so getValidSession on any thread sees the latest session; releaseOverlay sets it to
     * null.
     */
    public static volatile StartupPauseSession activeSession;
    /**
     * Once true, canMute fails on every path; suspend sets it, and nothing in this class clears
     * it.
     */
    public static volatile boolean paused;
    /**
     * The current first-frame listener, touched only on the main looper; refreshFocusOverlay
     * cancels the old one before storing a new one.
     */
    public static FirstFramePauseListener focusOverlay;
    public static WeakReference<Object> lastActivityRef;
    public static CommentVideoIdentity lastTarget;
    /**
     * -1 means no pending start; clearPending resets to it.
     */
    public static long lastStartTime = -1;
    /**
     * While null, muteOnce returns at once and setMuted makes no call.
     */
    public static Method setMuteMethod;
    public static float leftVolume;
    public static float rightVolume;

    /**
     * Runs at the end of releaseOverlay, so no pending start outlives the overlay.
     */
    public static void clearPending() {
        lastActivityRef = null;
        lastTarget = null;
        lastStartTime = -1;
    }

    // Returns the active session only while every identity check still matches the given player.
    public static MemberCacheEntry getValidSession(Object player) {
        // Each check returns null at the first mismatch, so a session stays valid only while the
        // player, its registration, the owner field, video key, work identity and surface all
        // match what updateFirstFrame recorded.
        try {
            if (!canMute()) return null;
            // Read once into a local, so a concurrent releaseOverlay that nulls the field cannot
            // change the session partway through the checks.
            StartupPauseSession holder = activeSession;
            if (holder == null || holder.playerRef.get() != player) return null;
            MemberCacheEntry entry = sessions.get(player);
            // Reference comparison: an entry replaced in sessions no longer matches the one the
            // session was built with.
            if (entry != holder.entry) return null;
            Object owner = entry.owner.get();
            if (owner == null) return null;
            // The owner's field must still hold this exact instance (reference equality).
            if (entry.field.get(owner) != player) return null;
            if (!holder.videoKey.equals(getVideoKey(player))) return null;
            if (!Intrinsics.areEqual(ReflectHelper.readInfo(owner), holder.identity)) return null;
            View surface = getSurfaceView(owner);
            // A missing cachedRef matches only a null surface.
            if ((entry.cachedRef != null ? entry.cachedRef.get() : null) != surface) return null;
            if (holder.targetRef.get() == null) return null;
            // Activity checks need the main looper; off it the session is returned without them.
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                // Compared by reference, so any other target object rejects the session.
                if (AppConfig.currentTouchTarget() != holder.targetRef.get()) return null;
                Object currentActivity = holder.targetRef.get();
                Intrinsics.checkNotNull(currentActivity);
                // The target must also report the session's work identity, not merely be the same
                // object.
                if (!Intrinsics.areEqual(ReflectHelper.readInfo(currentActivity), holder.identity)) return null;
            }
            return holder.entry;
        } catch (Throwable t) {
            // Checked reflection exceptions propagate unchanged, without a throws clause.
            throw sneakyThrow(t);
        }
    }

    public static boolean isTouchInside(View view, MotionEvent event) {
        Rect bounds = new Rect();
        // Hidden, fully transparent or clipped-away views never count as touched.
        if (!view.isShown() || !(view.getAlpha() > 0.0f) || !view.getGlobalVisibleRect(bounds)) return false;
        // Raw coordinates are truncated to int, so a rawX of 99.7 is tested as x 99.
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * All three conditions must hold; each mute path checks this again before acting.
     */
    public static boolean canMute() {
        return AppConfig.enabled && AppConfig.flagV && !paused;
    }

    // Mutes a trusted player once, remembering its original mute state for restoreMute.
    public static void muteOnce(Object player) {
        try {
            // Checked before locking to skip the lock, then again inside because paused can change
            // while waiting.
            if (setMuteMethod == null || !canMute()) return;
            WeakHashMap<Object, FlagPair> weakHashMap = mutedPlayers;
            synchronized (weakHashMap) {
                if (!canMute()) return;
                MemberCacheEntry session = sessions.get(player);
                Object owner;
                // A player counts as trusted only when it is registered and its owner's field
                // still holds this exact instance.
                boolean trustedPlayer = session != null && (owner = session.owner.get()) != null && session.field.get(owner) == player;
                if (!trustedPlayer) return;
                FlagPair entry = weakHashMap.get(player);
                // The original state is captured only on the first mute. A player whose isMute
                // yields no Boolean is neither recorded nor muted.
                if (entry == null) {
                    Object muteState = ReflectCache.callNoArg(player, "isMute");
                    Boolean muted = muteState instanceof Boolean ? (Boolean) muteState : null;
                    if (muted == null) return;
                    entry = new FlagPair(muted.booleanValue());
                    weakHashMap.put(player, entry);
                }
                // Already muted here. Entries survive restoreMute, so a later mute reuses the
                // first recorded state.
                if (entry.changed) return;
                // Runs under the mutedPlayers lock, so a concurrent restoreMute cannot slip in
                // between the mute and the flag update.
                setMuted(player, true);
                // Set only after setMute returns; an exception leaves it false so the next call
                // retries.
                entry.changed = true;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Verifies mutes first, then moves to the main looper and keeps at most one overlay, bound to
     * the live activity that is not finishing.
     */
    public static void refreshFocusOverlay() {
        Reference<Activity> activityRef;
        // Runs on the calling thread before any hop to the main looper.
        verifyMuteState();
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // Overlay work below runs only on the main looper; other threads post a task and
            // return.
            mainHandler.post(new DelayedTask(1));
            return;
        }
        // With muting off, the existing overlay is cancelled and no new one is created.
        if (!canMute()) {
            if (focusOverlay != null) focusOverlay.cancel();
            return;
        }
        Activity current = AppConfig.currentActivity;
        // Does nothing while no activity is current or activeCount is zero.
        if (current == null || !(AppConfig.activeCount > 0)) return;
        Activity activity = current.isFinishing() || current.isDestroyed() ? null : current;
        if (activity == null) return;
        Activity overlayActivity = (focusOverlay == null || (activityRef = focusOverlay.activityRef) == null) ? null : activityRef.get();
        // The live activity already has an overlay.
        if (overlayActivity == activity) return;
        if (focusOverlay != null) focusOverlay.cancel();
        View decorView = activity.getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
        // addOnPreDrawListener throws on a dead ViewTreeObserver, so detached or dead decors are
        // skipped.
        View attachedDecor = decorView.isAttachedToWindow() && decorView.getViewTreeObserver().isAlive() ? decorView : null;
        if (attachedDecor == null) return;
        FirstFramePauseListener listener = new FirstFramePauseListener(activity, attachedDecor);
        listener.observer.addOnPreDrawListener(listener);
        // Fallback after 1200 ms in case no pre-draw arrives; the invalidate requests a draw pass.
        mainHandler.postDelayed(listener.retryRunnable, 1200L);
        // If viewRef is already cleared, no invalidate is requested and only the delayed fallback
        // remains.
        View rootView = (View) listener.viewRef.get();
        if (rootView != null) rootView.invalidate();
        focusOverlay = listener;
    }

    // Marks the current thread while the reflective setMute call runs.
    public static void setMuted(Object player, boolean muted) throws IllegalAccessException, InvocationTargetException {
        // The previous value is put back rather than cleared, so after a nested call on the same
        // thread the outer call is still marked.
        ThreadLocal<Boolean> threadLocal = muteCallGuard;
        Boolean previous = threadLocal.get();
        threadLocal.set(Boolean.TRUE);
        try {
            // With no cached method, this only sets and resets the marker.
            if (setMuteMethod != null) setMuteMethod.invoke(player, Boolean.valueOf(muted));
        } finally {
            if (previous == null) threadLocal.remove();
            else threadLocal.set(previous);
        }
    }

    /**
     * Holds mutedPlayers for the whole loop, so muteOnce cannot mute a player while it is being
     * restored.
     */
    public static void restoreMute(Object player) {
        WeakHashMap<Object, FlagPair> weakHashMap = mutedPlayers;
        synchronized (weakHashMap) {
            // A null player selects the branch built from every recorded key; otherwise only the
            // given player.
            for (Object key : player == null ? CollectionsKt.toList(weakHashMap.keySet()) : CollectionsKt.listOf(player)) {
                FlagPair flagPair = mutedPlayers.get(key);
                // Only players still muted by this class are touched.
                if ((flagPair != null ? flagPair.changed ? flagPair : null : null) != null) {
                    try {
                        // Sets the player back to the state read before the first mute, not simply
                        // to unmuted; for example, active=true leaves it muted and clears changed.
                        setMuted(key, flagPair.active);
                        // On failure changed stays true, so a later restore retries. The error is
                        // logged and the loop goes on.
                        flagPair.changed = false;
                    } catch (Throwable th) {
                        AppLogger.error("\u542f\u52a8\u4e34\u65f6\u9759\u97f3\u6062\u590d\u5931\u8d25", th);
                    }
                }
            }
        }
    }

    /**
     * Records the work identity, video key and surface for getValidSession. It returns without
     * changes if the owner is gone, the info or key is null, or the surface is not a SurfaceView
     * or TextureView.
     */
    public static void updateFirstFrame(Object player, MemberCacheEntry entry) throws IllegalAccessException, InvocationTargetException {
        View surface;
        int i;
        Object owner = entry.owner.get();
        if (owner == null) return;
        CommentVideoIdentity info = ReflectHelper.readInfo(owner);
        if (info == null) return;
        String videoKey = getVideoKey(player);
        if (videoKey == null) return;
        // Reads the surface from the owner, as getValidSession does, so both compare the same
        // view.
        View surface2 = getSurfaceView(owner);
        View local = surface2;
        if (local instanceof SurfaceView || local instanceof TextureView) {
            surface = local;
        } else {
            surface = null;
        }
        if (surface == null) return;
        // 1 when the identity or the video key differs from what was recorded; only then is a log
        // line written.
        i = (Intrinsics.areEqual(entry.identity, info) && Intrinsics.areEqual(entry.videoKey, videoKey)) ? 0 : 1;
        // The identity is stored even when it is unchanged; only the log line depends on i.
        entry.identity = info;
        // Keep the existing reference when it still points at the same view.
        WeakReference cached = entry.cachedRef;
        // getValidSession compares cachedRef.get() by reference against the current surface.
        entry.cachedRef = cached != null && cached.get() == surface ? cached : new WeakReference<>(surface);
        entry.videoKey = videoKey;
        if (canMute() && i != 0) AppLogger.info("\u542f\u52a8\u9996\u5e27\u5df2\u8bb0\u5f55 | \u4f5c\u54c1\u8eab\u4efd\u4e0e\u6d41\u8eab\u4efd\u5206\u522b\u6821\u9a8c");
    }

    /**
     * Disabled: restores every player. Enabled: mutes players still held by their owner's field
     * and restores the others.
     */
    public static void verifyMuteState() {
        if (!canMute()) {
            restoreMute(null);
            return;
        }
        Map<Object, MemberCacheEntry> map = sessions;
        Intrinsics.checkNotNullExpressionValue(map, "players");
        ArrayList<Pair> snapshot;
        // The copy is made under the map's monitor, so muteOnce and the reflection run without
        // holding it.
        synchronized (map) {
            Set<Map.Entry<Object, MemberCacheEntry>> entries = map.entrySet();
            // Presized to the entry count, because the helper uses its default of 10 only for
            // inputs that are not collections.
            snapshot = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
            for (Map.Entry<Object, MemberCacheEntry> it : entries) {
                snapshot.add(new Pair(it.getKey(), it.getValue()));
            }
        }
        // Checked outside the lock on a snapshot of the registered players.
        for (Pair pair : snapshot) {
            Object player = pair.getFirst();
            MemberCacheEntry entry = (MemberCacheEntry) pair.getSecond();
            try {
                Object owner = entry.owner.get();
                // When the owner is gone or its field now holds another object, the player is
                // treated as out of use and its mute is undone.
                if (owner != null && entry.field.get(owner) == player) {
                    muteOnce(player);
                } else {
                    restoreMute(player);
                }
            } catch (Throwable t) {
                // One player's failure is logged and does not stop the rest.
                AppLogger.error("\u542f\u52a8\u4e34\u65f6\u9759\u97f3\u6821\u9a8c\u5931\u8d25", t);
            }
        }
    }

    /**
     * Mutes are restored on the calling thread under the mutedPlayers lock; only the overlay
     * release moves to the main looper.
     */
    public static void suspend(String reason) {
        // Set first so canMute already fails for concurrent callers while mutes are restored.
        paused = true;
        restoreMute(null);
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // Off the main looper the overlay release is posted instead of run here.
            mainHandler.post(new DeferredTask(27));
        } else {
            releaseOverlay();
        }
        AppLogger.info("\u542f\u52a8\u6682\u505c\u5df2\u89e3\u9664 | reason=".concat(reason));
    }

    /**
     * Main looper only. Cancels the overlay, drops the session, restores all mutes and clears
     * pending state.
     */
    public static void releaseOverlay() {
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // Runs later on the main looper, so a caller on another thread finds nothing done yet
            // when this returns.
            mainHandler.post(new DeferredTask(29));
            return;
        }
        if (focusOverlay != null) focusOverlay.cancel();
        // Dropping the session before restoring mutes makes getValidSession return null from this
        // point on.
        activeSession = null;
        restoreMute(null);
        clearPending();
    }

    /**
     * The prefix keeps an id and a path with the same text from comparing equal, e.g. id "42"
     * gives "vid:42". A videoID rejected by the check falls back to the play path.
     */
    public static String getVideoKey(Object player) throws IllegalAccessException, InvocationTargetException {
        // Tries getVideoID first; a non-String or blank result falls through to
        // getCurrentPlayPath. For example, an id of " " with path "/a.mp4" gives "path:/a.mp4",
        // and when both are missing the result is null.
        Object raw = ReflectCache.callNoArg(player, "getVideoID");
        String videoId = raw instanceof String ? (String) raw : null;
        if (videoId != null) {
            if (StringsKt.isBlank(videoId)) {
                videoId = null;
            }
            if (videoId != null) {
                return "vid:".concat(videoId);
            }
        }
        Object path = ReflectCache.callNoArg(player, "getCurrentPlayPath");
        String playPath = path instanceof String ? (String) path : null;
        if (playPath == null) return null;
        if (StringsKt.isBlank(playPath)) {
            playPath = null;
        }
        if (playPath == null) return null;
        return "path:".concat(playPath);
    }

    public static View getSurfaceView(Object player) throws IllegalAccessException, InvocationTargetException {
        Object raw;
        // Two reflective hops: getSurfaceHolder() on the given object, then getView() on the
        // holder it returns.
        Object holder = ReflectCache.callNoArg(player, "getSurfaceHolder");
        // Null when there is no holder, or when getView returns null or a non-View.
        return (holder == null || (raw = ReflectCache.callNoArg(holder, "getView")) == null || !(raw instanceof View)) ? null : (View) raw;
    }

    // Follows the topmost touched child down, then requires every clickable ancestor up to content to be allowed.
    public static final boolean hitTestClickable(MotionEvent event, View content, View current, int depth) {
        // The depth cap bounds recursion; a tree deeper than 24 counts as not allowed.
        if (depth > 24) return false;
        if (current instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) current;
            int index = group.getChildCount() - 1;
            // From the last child down, so the one drawn on top wins; only the first hit is
            // followed.
            while (-1 < index) {
                View child = group.getChildAt(index);
                if (isTouchInside(child, event)) return hitTestClickable(event, content, child, depth + 1);
                index--;
            }
        }
        ViewParent parent;
        // content itself is not checked. If content is not an ancestor, the walk reaches the root.
        for (View view = current; view != null && view != content; view = parent instanceof View ? (View) parent : null) {
            // Any clickable view on the path that AppConfig does not allow rejects the whole
            // touch, even when the child that was hit is allowed itself.
            if ((view.isClickable() || view.hasOnClickListeners()) && !AppConfig.isClickAllowed(view)) return false;
            parent = view.getParent();
        }
        return true;
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so any Throwable escapes; the RuntimeException return
        // type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
