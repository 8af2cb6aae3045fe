/*
 * Intercepts hooked calls through the Xposed Hooker interface, with one instance per hook and its
 * behaviour fixed by dispatchKind. The branches clear constructor arguments whose resolved fields
 * read as promotion text, wrap a view's bind call to track and reapply its visibility, turn a
 * double tap on a target class into opening comments, keep gesture detectors from acting on
 * playback-control touches while collecting detectors that saw a tracked up event, and keep
 * per-player mute sessions in MuteGuard. Every branch either proceeds with the original or
 * modified arguments or returns its own value. All throwables are rethrown unchanged through
 * sneakyThrow. Shared state lives in AppConfig, MuteGuard, and the refs and sets passed to the
 * constructors.
 */
package app.hook;

import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ui.AppLogger;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import io.github.libxposed.api.XposedInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

// Hooker whose behaviour is selected by dispatchKind.
public final class CapturingHooker implements XposedInterface.Hooker {
    /**
     * Selects the branch in intercept: 0 clears promotion arguments, 1 wraps view binding, 2
     * handles double tap, 3 filters gesture detector events, and any other value runs the mute
     * session logic. What target, payload and detail hold depends on this value.
     */
    public final int dispatchKind;
    /**
     * Per kind: the Constructor in 0, AppConfig in 1, the class to match in 2, the down-time
     * LongRef in 3, and the argument class in the mute branch.
     */
    public final Object target;
    /**
     * Per kind: the resolved Field list in 0, the bound Method in 1, the pending CommentPage ref
     * in 2, the listener classes in 3, and the Method in the mute branch.
     */
    public final Object payload;
    /**
     * Per kind: a state string used only for logging in 0, the ActionItem in 1, the Method named
     * in the log in 2, the detector set in 3, and the Field in the mute branch.
     */
    public final Object detail;

    /**
     * Builds the mute session branch (kind 4, which falls to the default case).
     */
    public CapturingHooker(Class cls, Method method, Field field) {
        this.dispatchKind = 4;
        this.target = cls;
        this.payload = method;
        this.detail = field;
    }

    /**
     * Builds the double-tap branch. pendingRef is read only when a tap arrives, so the caller may
     * change its element after construction.
     */
    public CapturingHooker(Class cls, Ref.ObjectRef pendingRef, Method method) {
        this.dispatchKind = 2;
        AppConfig appConfig = AppConfig.INSTANCE;
        this.target = cls;
        this.payload = pendingRef;
        this.detail = method;
    }

    /**
     * The caller must pass objects that match the casts intercept makes for that kind. A mismatch
     * only fails, with a ClassCastException, when the hook fires.
     */
    public CapturingHooker(Object target, Object payload, Object detail, int kind) {
        this.dispatchKind = kind;
        this.target = target;
        this.payload = payload;
        this.detail = detail;
    }

    /**
     * The list goes into payload and the reference into target, the reverse of the argument order.
     * Case 3 reads them back the same way.
     */
    public CapturingHooker(ArrayList listenerClasses, Ref.LongRef downTimeRef, Set detectors) {
        this.dispatchKind = 3;
        AppConfig appConfig = AppConfig.INSTANCE;
        this.payload = listenerClasses;
        this.target = downTimeRef;
        this.detail = detectors;
    }

    public final Object intercept(XposedInterface.Chain chain) {
        // All branches run inside one try, so any failure, including one from proceed, reaches
        // sneakyThrow unchanged.
        try {
            switch (this.dispatchKind) {
                case 0: {
                    Constructor constructor = (Constructor) this.target;
                    ArrayList fields = (ArrayList) this.payload;
                    String state = (String) this.detail;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    Collection args = chain.getArgs();
                    Intrinsics.checkNotNullExpressionValue(args, "getArgs(...)");
                    // toArray with a zero-length array allocates a fresh array, so the checks
                    // below read a snapshot and never touch the chain's own list.
                    Object[] array = args.toArray(new Object[0]);
                    AppConfig appConfig = AppConfig.INSTANCE;
                    // Both the global switch and the right-control switch must be on; if either is
                    // off, no argument is examined.
                    boolean enabled = AppConfig.enabled && AppConfig.rightControlEnabled;
                    Intrinsics.checkNotNullParameter(array, "args");
                    Object[] blockedArgs = null;
                    // Arguments are rewritten only when every required field was resolved and the
                    // argument count matches the constructor. Otherwise the call proceeds
                    // unchanged.
                    if (enabled && fields.size() == SerialFieldResolver.INSTANCE.getRequiredKeys().size() && array.length == constructor.getParameterCount()) {
                        // A 14-parameter constructor has positions 4 and 6 checked. Any other
                        // constructor has only position 4 checked.
                        Iterable indices = constructor.getParameterCount() == 14 ? CollectionsKt.listOf(new Integer[]{4, 6}) : CollectionsKt.listOf(4);
                        for (Object index : indices) {
                            // The index picks both the argument and the parameter type it must be
                            // an instance of.
                            int intValue = ((Number) index).intValue();
                            Object obj3 = array[intValue];
                            // Null arguments and arguments of an unexpected type are left as they
                            // are.
                            if (obj3 == null || !constructor.getParameterTypes()[intValue].isInstance(obj3)) {
                                continue;
                            }
                            boolean blocked;
                            // In the 14-parameter form, a non-null argument at position 6 is
                            // always cleared.
                            if (constructor.getParameterCount() == 14 && intValue == 6) {
                                blocked = true;
                            } else {
                                Object obj;
                                try {
                                    // The first two resolved fields are read from the argument
                                    // object, and a value that is not a String becomes null before
                                    // the promotion check.
                                    Object f = ((Field) fields.get(0)).get(obj3);
                                    String str = f instanceof String ? (String) f : null;
                                    Object f2 = ((Field) fields.get(1)).get(obj3);
                                    String str2 = f2 instanceof String ? (String) f2 : null;
                                    obj = SerialFieldResolver.INSTANCE.isPromotionText(str, str2);
                                } catch (Throwable th) {
                                    obj = new Result.Failure(th);
                                }
                                // A reflection failure counts as "not promotion", so the original
                                // argument is kept.
                                if (obj instanceof Result.Failure) {
                                    obj = Boolean.FALSE;
                                }
                                blocked = ((Boolean) obj).booleanValue();
                            }
                            if (blocked) {
                                // The argument array is copied only on the first cleared position.
                                // If nothing is blocked, the original arguments go through
                                // untouched.
                                if (blockedArgs == null) {
                                    blockedArgs = Arrays.copyOf(array, array.length);
                                    Intrinsics.checkNotNullExpressionValue(blockedArgs, "copyOf(...)");
                                }
                                // In the 14-parameter form, both 4 and 6 can end up null in the
                                // one copy.
                                blockedArgs[intValue] = null;
                            }
                        }
                    }
                    if (blockedArgs == null) {
                        // When nothing was blocked or the branch is disabled, the original
                        // arguments go through and nothing is logged.
                        return chain.proceed();
                    }
                    AppLogger.countEvent("commentPromotionBlocked");
                    // rank reads argument 6 from the chain, not from the copy, so it is true when
                    // the original position 6 was non-null in the 14-parameter form.
                    AppLogger.info("\u8bc4\u8bba\u6d3b\u52a8\u680f\u5df2\u5c4f\u853d | state=" + state + " | rank="
                            + (constructor.getParameterCount() == 14 && chain.getArg(6) != null));
                    return chain.proceed(blockedArgs);
                }
                case 1: {
                    // AppConfig arrives through target and is passed to VisibilityBindCall
                    // together with the chain, the view, the chosen visibility and the saved
                    // state.
                    AppConfig appConfig = (AppConfig) this.target;
                    Method method = (Method) this.payload;
                    ActionItem controlState = (ActionItem) this.detail;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // Calls whose this is not a View proceed without any tracking.
                    Object thisObject = chain.getThisObject();
                    View view = thisObject instanceof View ? (View) thisObject : null;
                    if (view == null) {
                        return chain.proceed();
                    }
                    // While right control is not ready, every call proceeds untouched.
                    if (AppConfig.isRightControlReady()) {
                        ViewStateCache tracker = AppConfig.bindingTracker;
                        // frame is the tracker's per-thread record of the view currently being
                        // bound, used to spot a nested bind of the same view.
                        ViewRecord frame = (ViewRecord) ((ThreadLocal) tracker.threadLocal).get();
                        // Skips a view that the tracker is already binding, and any call made off
                        // the main thread. Both fall through to a plain proceed.
                        if ((frame != null ? frame.view : null) != view
                                && Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                            // After a successful bind, this first argument is stored in
                            // BindingState as its receiver.
                            Object arg = chain.getArg(0);
                            // A null first argument is passed through without recording the view.
                            if (arg == null) {
                                return chain.proceed();
                            }
                            Map knownViews = AppConfig.knownRightControlViews;
                            // Each shared AppConfig map is locked on itself for the single read or
                            // write done here.
                            synchronized (knownViews) {
                                // Records the view's ActionItem, replacing any earlier entry for
                                // the same view.
                                knownViews.put(view, controlState);
                            }
                            Map savedStates = AppConfig.savedViewStates;
                            SavedViewState savedState;
                            synchronized (savedStates) {
                                savedState = (SavedViewState) savedStates.get(view);
                            }
                            // Visibility source order: tracker, saved state, pause-forced state, current view
                            int visibility;
                            // For example, with no tracker state and a saved visibility of 4, 4 is
                            // used even if a pause-forced value exists; the view's own visibility
                            // is the last fallback.
                            Integer stored = tracker.getState(view);
                            if (stored == null) {
                                stored = savedState != null ? savedState.visibility : null;
                            }
                            if (stored != null) {
                                visibility = stored;
                            } else {
                                Integer forced = null;
                                Map pauseStates = AppConfig.pauseForcedStates;
                                synchronized (pauseStates) {
                                    PauseForcedState pauseState = (PauseForcedState) pauseStates.get(view);
                                    if (pauseState != null) {
                                        forced = pauseState.visibility;
                                    }
                                }
                                // Pause-forced state is read under its map's lock and used only
                                // when neither the tracker nor the saved state has a value.
                                visibility = forced != null ? forced.intValue() : view.getVisibility();
                            }
                            Object result;
                            try {
                                // A null method throws here inside the try, so it takes the same
                                // hide-then-rethrow path as a failed bind.
                                Intrinsics.checkNotNull(method);
                                // bind runs the original call and returns the result together with
                                // a token. The token is stored per view in a weak map, so entries
                                // go away with the view.
                                Pair bound = tracker.withTrackedCall(view, visibility, new VisibilityBindCall(appConfig, chain, view, visibility, savedState));
                                result = bound.getFirst();
                                int token = ((Number) bound.getSecond()).intValue();
                                ((WeakHashMap) tracker.store).put(view, new BindingState(method, arg, token));
                            } catch (Throwable e) {
                                // The hide sequence also runs when binding throws, then the
                                // exception is rethrown. It mirrors the success path below, so
                                // change both together.
                                if (AppConfig.enabled && AppConfig.shouldHideControl(controlState)) {
                                    // Uses whatever state the tracker now holds for the view,
                                    // falling back to the visibility chosen before the call.
                                    Integer current = AppConfig.bindingTracker.getState(view);
                                    AppConfig.setRawVisibility(view, current != null ? current.intValue() : visibility);
                                    // While this view is the deferred holder's current view,
                                    // hiding is skipped and only counted.
                                    if (AppConfig.deferredViewHolder.get() != view) {
                                        // In strict mode the hide goes through tryHide with the
                                        // ActionItem's target; otherwise the view is deferred when
                                        // both defer flags are set, or hidden at once.
                                        if (AppConfig.isStrictHideMode()) {
                                            if (!AppConfig.tryHide(view, AppConfig.hideTargetFor(controlState))) {
                                                // 8 is View.GONE. It is forced only when tryHide
                                                // reports failure.
                                                AppConfig.forceVisibility(view, 8);
                                            }
                                        } else if (AppConfig.deferHideEnabled && AppConfig.deferHideReady) {
                                            AppConfig.deferHide(view);
                                        } else {
                                            AppConfig.hideView(view);
                                        }
                                    } else {
                                        AppLogger.countEvent("commentCountBindingDeferredHide");
                                    }
                                }
                                // The bind exception is rethrown after hiding; an exception thrown
                                // by the hide calls themselves would propagate instead.
                                throw e;
                            }
                            // Runs only after a successful bind; result is returned whether or not
                            // the view is hidden.
                            if (AppConfig.enabled && AppConfig.shouldHideControl(controlState)) {
                                Integer current = tracker.getState(view);
                                AppConfig.setRawVisibility(view, current != null ? current.intValue() : visibility);
                                if (AppConfig.deferredViewHolder.get() == view) {
                                    AppLogger.countEvent("commentCountBindingDeferredHide");
                                } else if (AppConfig.isStrictHideMode()) {
                                    if (!AppConfig.tryHide(view, AppConfig.hideTargetFor(controlState))) {
                                        AppConfig.forceVisibility(view, 8);
                                    }
                                } else if (AppConfig.deferHideEnabled && AppConfig.deferHideReady) {
                                    AppConfig.deferHide(view);
                                } else {
                                    AppConfig.hideView(view);
                                }
                            }
                            return result;
                        }
                    }
                    // Reached when right control is not ready, the same view is already being
                    // bound, or the call is off the main thread.
                    return chain.proceed();
                }
                case 2: {
                    AppConfig appConfig3 = AppConfig.INSTANCE;
                    Class targetClass = (Class) this.target;
                    Ref.ObjectRef pendingRef = (Ref.ObjectRef) this.payload;
                    Method method = (Method) this.detail;
                    // If the double tap is consumed, the original method is never called and TRUE
                    // is returned to the caller.
                    Object result = Boolean.TRUE;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // Calls on instances of other classes, or made while the comment feature is
                    // inactive, proceed normally.
                    if (AppConfig.isCommentFeatureActive() && targetClass.isInstance(chain.getThisObject())) {
                        // Gesture activity is recorded for every call on a matching instance, even
                        // one with no MotionEvent.
                        AppConfig.recordGestureActivity();
                        Object arg = chain.getArg(0);
                        MotionEvent event = arg instanceof MotionEvent ? (MotionEvent) arg : null;
                        if (event == null) {
                            // Without a MotionEvent the original runs and its result is returned.
                            result = chain.proceed();
                        } else if (!AppConfig.commentPanelOpen && !AppConfig.isExcludedTouch(event)
                                && (!AppConfig.requireFullscreen || AppConfig.isFullscreenActive())) {
                            // In the short-series landscape activity with the fullscreen comment
                            // hook enabled, the tap is left to the original handler.
                            if (FullscreenCommentHook.isShortSeriesLandActivity(AppConfig.currentActivity) && FullscreenCommentHook.isEnabled()) {
                                result = chain.proceed();
                            } else {
                                // Uptime is taken once and used both for the duplicate check and
                                // for the like-block deadline.
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // A tap within 350 ms of lastDoubleTapTime is consumed without
                                // opening comments. For example, a last tap at 10000 and now 10300
                                // gives a gap of 300, which is 350 or less, so the tap is
                                // consumed. This branch does not update lastDoubleTapTime.
                                if (uptimeMillis - AppConfig.lastDoubleTapTime <= 350L) {
                                    AppLogger.countEvent("doubleTapDuplicateConsumed");
                                    AppLogger.countEvent("doubleTapLikeBlocked");
                                } else if (!FullscreenCommentHook.isShortSeriesLandActivity(AppConfig.currentActivity)
                                        || FullscreenCommentHook.isSameSelection((CommentPage) pendingRef.element)) {
                                    // Reached outside the short-series landscape activity, or
                                    // inside it when the pending page is the same selection;
                                    // otherwise the tap is consumed with nothing counted or
                                    // logged.
                                    boolean opened = AppConfig.openComments();
                                    AppLogger.countEvent(opened ? "doubleTapOpenCommentOK" : "doubleTapOpenCommentNoAgency");
                                    AppLogger.info("\u53cc\u51fb\u8bc4\u8bba\u56de\u8c03\u547d\u4e2d | class="
                                            + method.getDeclaringClass().getName() + " | opened=" + opened);
                                    // On success, likeBlockUntil becomes at least 1500 ms past
                                    // now; for example, opening at 20000 with likeBlockUntil at
                                    // 20800 raises it to 21500, while a later deadline is kept.
                                    if (opened) {
                                        // Keep the like action suppressed for a while after opening comments
                                        AppConfig.likeBlockUntil = Math.max(AppConfig.likeBlockUntil, uptimeMillis + 1500L);
                                        AppLogger.countEvent("doubleTapLikeBlocked");
                                    } else {
                                        // Both outcomes count as "like blocked" because the
                                        // original handler never runs.
                                        AppLogger.countEvent("doubleTapLikeBlocked");
                                    }
                                }
                            }
                        } else {
                            // Reached when the comment panel is open, the touch is excluded, or
                            // fullscreen is required but not active.
                            result = chain.proceed();
                        }
                    } else {
                        result = chain.proceed();
                    }
                    // TRUE unless one of the proceed paths above replaced it.
                    return result;
                }
                case 3: {
                    AppConfig appConfig4 = AppConfig.INSTANCE;
                    ArrayList listenerClasses = (ArrayList) this.payload;
                    Ref.LongRef downTimeRef = (Ref.LongRef) this.target;
                    Set detectors = (Set) this.detail;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // Off the main thread the event goes straight to the original method.
                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        Object arg = chain.getArg(0);
                        // A non-MotionEvent argument or a this that is not a GestureDetector skips
                        // both the blocking step and the collection step.
                        MotionEvent motionEvent = arg instanceof MotionEvent ? (MotionEvent) arg : null;
                        Object thisObject2 = chain.getThisObject();
                        GestureDetector gestureDetector = thisObject2 instanceof GestureDetector ? (GestureDetector) thisObject2 : null;
                        // All three must hold for the blocking check; the up-event collection
                        // below needs only the detector and the event.
                        if (gestureDetector != null && motionEvent != null && AppConfig.isCommentFeatureActive()) {
                            // Both listeners are read by field name from the detector, so a class
                            // matching either one counts.
                            Object listener = AppConfig.readField(gestureDetector, "mListener");
                            Object doubleTapListener = AppConfig.readField(gestureDetector, "mDoubleTapListener");
                            // Only the first listener class matching either listener is checked. A
                            // match that is not a playback control event breaks out and continues
                            // normally.
                            if (!listenerClasses.isEmpty()) {
                                for (Object item : listenerClasses) {
                                    Class cls = (Class) item;
                                    if (!cls.isInstance(listener) && !cls.isInstance(doubleTapListener)) {
                                        continue;
                                    }
                                    if (AppConfig.isPlaybackControlEvent(motionEvent)) {
                                        // 0 is ACTION_DOWN. Only a down event has a cancelled copy
                                        // (3, ACTION_CANCEL) fed through. Other playback events
                                        // are just refused.
                                        if (motionEvent.getActionMasked() == 0) {
                                            // Feed a cancelled copy of the down event so the detector resets
                                            MotionEvent obtain = MotionEvent.obtain(motionEvent);
                                            try {
                                                obtain.setAction(3);
                                                Collection args2 = chain.getArgs();
                                                Intrinsics.checkNotNullExpressionValue(args2, "getArgs(...)");
                                                Object[] array2 = args2.toArray(new Object[0]);
                                                // Only the first argument is replaced; the other
                                                // arguments are the chain's originals.
                                                array2[0] = obtain;
                                                chain.proceed(array2);
                                            } finally {
                                                // The copy is recycled even if proceed throws. The
                                                // original event is never modified.
                                                obtain.recycle();
                                            }
                                        }
                                        AppLogger.countEvent("playbackControlDetectorBlocked");
                                        // The original event never reaches the detector; FALSE is
                                        // returned in place of its result, for down events and
                                        // other playback events alike.
                                        return Boolean.FALSE;
                                    }
                                    break;
                                }
                            }
                        }
                        // A negative down time means none is recorded. An ACTION_UP (1) carrying
                        // the recorded down time adds its detector to the set.
                        if (downTimeRef.element >= 0L && gestureDetector != null && motionEvent != null
                                && motionEvent.getActionMasked() == 1 && motionEvent.getDownTime() == downTimeRef.element) {
                            // The set belongs to the caller and keeps its entries across calls;
                            // adding the same detector again leaves it unchanged.
                            detectors.add(gestureDetector);
                        }
                    }
                    // Also reached after the collection step, so an up event is always passed to
                    // the original method.
                    return chain.proceed();
                }
                default: {
                    Class targetClass = (Class) this.target;
                    Method method = (Method) this.payload;
                    Field field = (Field) this.detail;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // The original call runs first, and session state is updated afterwards. A
                    // null this (static call) leaves state untouched.
                    Object proceed = chain.proceed();
                    // Read after proceed, so the session logic sees the instance and the first
                    // argument of the call that just ran.
                    Object player = chain.getThisObject();
                    Object arg2 = chain.getArg(0);
                    if (player != null) {
                        // A first argument of targetClass starts or refreshes this player's
                        // session; a null argument fails isInstance and ends it.
                        if (targetClass.isInstance(arg2)) {
                            Map sessions = MuteGuard.sessions;
                            MemberCacheEntry memberCacheEntry = (MemberCacheEntry) sessions.get(player);
                            // The cache entry is replaced only when its owner differs from arg2 or
                            // has been cleared.
                            if ((memberCacheEntry != null ? memberCacheEntry.owner.get() : null) != arg2) {
                                Intrinsics.checkNotNull(arg2);
                                // arg2 is held weakly, so the entry does not keep it alive; once
                                // it is collected, the next matching call sees null and replaces
                                // the entry.
                                sessions.put(player, new MemberCacheEntry(new WeakReference<>(arg2), method, field));
                            }
                            // muteOnce runs on every matching call, whether or not the entry was
                            // replaced.
                            MuteGuard.muteOnce(player);
                        } else {
                            // Any other argument ends the session: mute is restored, the entry is
                            // dropped, and activeSession is cleared if this object owned it.
                            MuteGuard.restoreMute(player);
                            MuteGuard.sessions.remove(player);
                            StartupPauseSession activeSession = MuteGuard.activeSession;
                            if ((activeSession != null ? activeSession.playerRef.get() : null) == player) {
                                MuteGuard.activeSession = null;
                            }
                        }
                    }
                    // The original result is returned unchanged, whatever the session logic did.
                    return proceed;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the chain without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions escape a method that declares none; it never
        // returns normally.
        throw (T) thrown;
    }
}
