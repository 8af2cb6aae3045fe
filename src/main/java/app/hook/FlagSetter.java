/*
 * Gives many callers one Function1 whose int mode, fixed at construction, selects a single job
 * inside invoke. Setter modes cast the argument to Boolean and write it into a static AppConfig
 * field. A few of them then post a DeferredTask to AppConfig.mainHandler, record an event, reset
 * playback, or wipe MuteGuard sessions, and every setter returns Unit.INSTANCE. The remaining
 * modes are small step or test functions: a next-step function that yields a parent view or
 * superclass or null, and a predicate that is true once a weak reference has no referent. The
 * instance keeps no state beyond mode.
 */
package app.hook;

import android.view.View;
import android.view.ViewParent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import app.ui.DeferredTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One callback class shared by many call sites, with mode picking the job. Most modes store a
 * Boolean into one AppConfig flag and return Unit.INSTANCE. Modes 16 and 22 to 26 report
 * whether a weak reference has been cleared. Modes 17 and 19 to 21 step to the parent view. Mode
 * 18 steps to the superclass. Any mode not listed sets flagK.
 */
public final class FlagSetter implements Function1 {
    /**
     * Read once per invoke and final, so a given instance performs the same job on every call.
     */
    public final int mode;

    public FlagSetter(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        int currentMode = mode;
        // Starts true, so the reference modes return true unless a live referent is found; setter
        // modes never read it.
        boolean cleared = true;
        // Stays null and is what the parent-view modes return when the parent is not a View, such
        // as a root view or a detached view.
        View noParent = null;
        Class type;
        Object result;
        boolean enabled;
        AppConfig appConfig;
        ShortVideoHolderState holderState;
        Map sessions;
        MemberCacheEntry session;
        View view;
        ViewParent parent;
        Reference reference;
        Object referent;
        switch (currentMode) {
            case 0:
                // An argument that is not a Boolean throws ClassCastException here, as in every
                // setter mode.
                AppConfig.flagF = (Boolean) value;
                result = Unit.INSTANCE;
                return result;
            case 1:
                AppConfig.flagU = (Boolean) value;
                result = Unit.INSTANCE;
                return result;
            case 2:
                AppConfig.flagV = (Boolean) value;
                // Setting flagV either way clears the pause and wipes every tracked session's
                // identity, video key and surface reference. The next check then starts from nothing.
                MuteGuard.paused = false;
                sessions = MuteGuard.sessions;
                // Throws with a message naming "players" if the map field is null, before any lock
                // is taken.
                Intrinsics.checkNotNullExpressionValue(sessions, "players");
                // Locking the map while its values are cleared means code that synchronizes on the
                // same map never sees a half-wiped set.
                synchronized (sessions) {
                    Collection values = sessions.values();
                    Iterator iterator = values.iterator();

                    while (iterator.hasNext()) {
                        session = (MemberCacheEntry) iterator.next();
                        session.identity = null;
                        session.videoKey = null;
                        session.cachedRef = null;
                    }
                }

                // Runs outside the lock, only after every session has been cleared.
                MuteGuard.releaseOverlay();
                MuteGuard.verifyMuteState();
                result = Unit.INSTANCE;
                return result;

            case 3:
                enabled = (Boolean) value;
                AppConfig.maxQualityEnabled = enabled;
                // Only switching on schedules work, and DeferredTask(15) runs later on the main
                // thread rather than inside this callback; switching off just stores false.
                if (enabled) {
                    AppConfig.mainHandler.post(new DeferredTask(15));
                }

                result = Unit.INSTANCE;
                return result;

            case 4:
                AppConfig.flagJA = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 5:
                enabled = (Boolean) value;
                AppConfig.flagLA = enabled;
                if (enabled) {
                    appConfig = AppConfig.INSTANCE;
                    // The event is recorded only when the switch turns on.
                    AppConfig.recordEvent("switch-enabled");
                }

                result = Unit.INSTANCE;
                return result;

            case 6:
                AppConfig.flagSA = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 7:
                enabled = (Boolean) value;
                AppConfig.flagZ = enabled;
                // Disabling resets playback at once on the calling thread, while enabling defers
                // DeferredTask(14) to the main handler.
                if (!enabled) {
                    appConfig = AppConfig.INSTANCE;
                    AppConfig.resetPlayback();
                } else {
                    AppConfig.mainHandler.post(new DeferredTask(14));
                }

                result = Unit.INSTANCE;
                return result;

            case 8:
                AppConfig.flagAA = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 9:
                AppConfig.flagY = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 10:
                AppConfig.flagG = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 11:
                AppConfig.flagX = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 12:
                AppConfig.flagGA = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 13:
                AppConfig.flagHA = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 14:
                AppConfig.flagB0 = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 15:
                AppConfig.flagH = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 16:
                // A null argument passes the cast and then fails the parameter check that follows.
                reference = (WeakReference) value;
                Intrinsics.checkNotNullParameter(reference, "it");
                referent = reference.get();
                if (referent != null) {
                    cleared = false;
                }

                // Boxed to Boolean: true when get() returned null, for example after the referent
                // was collected or the reference was cleared.
                result = cleared;
                return result;

            case 17:
                view = (View) value;
                Intrinsics.checkNotNullParameter(view, "it");
                // A parent that is not a View, or a null parent, yields null.
                parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = noParent;
                }

                result = view;
                return result;

            case 18:
                type = (Class) value;
                Intrinsics.checkNotNullParameter(type, "it");
                // getSuperclass returns null for Object, interfaces and primitive types, so
                // repeated steps stop at the top of the hierarchy.
                result = type.getSuperclass();
                return result;

            case 19:
                view = (View) value;
                Intrinsics.checkNotNullParameter(view, "it");
                parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = noParent;
                }

                result = view;
                return result;

            case 20:
                view = (View) value;
                Intrinsics.checkNotNullParameter(view, "it");
                parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = noParent;
                }

                result = view;
                return result;

            case 21:
                view = (View) value;
                Intrinsics.checkNotNullParameter(view, "it");
                parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = noParent;
                }

                result = view;
                return result;

            case 22:
                holderState = (ShortVideoHolderState) value;
                Intrinsics.checkNotNullParameter(holderState, "it");
                // Unlike the other reference modes, this one tests the holder's viewRef field
                // rather than the argument itself.
                referent = holderState.viewRef.get();
                if (referent != null) {
                    cleared = false;
                }

                result = cleared;
                return result;

            case 23:
                reference = (WeakReference) value;
                Intrinsics.checkNotNullParameter(reference, "it");
                referent = reference.get();
                if (referent != null) {
                    cleared = false;
                }

                result = cleared;
                return result;

            case 24:
                reference = (WeakReference) value;
                Intrinsics.checkNotNullParameter(reference, "it");
                if (reference.get() != null) {
                    cleared = false;
                }

                result = cleared;
                return result;

            case 25:
                reference = (WeakReference) value;
                Intrinsics.checkNotNullParameter(reference, "it");
                if (reference.get() != null) {
                    cleared = false;
                }

                result = cleared;
                return result;

            case 26:
                reference = (WeakReference) value;
                Intrinsics.checkNotNullParameter(reference, "it");
                if (reference.get() != null) {
                    cleared = false;
                }

                result = cleared;
                return result;

            case 27:
                AppConfig.flagI2 = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            case 28:
                AppConfig.flagJ3 = (Boolean) value;
                result = Unit.INSTANCE;
                return result;

            default:
                // Negative modes such as -1 also land here, and they too need a Boolean argument.
                AppConfig.flagK = (Boolean) value;
                result = Unit.INSTANCE;
                return result;
        }
    }
}
