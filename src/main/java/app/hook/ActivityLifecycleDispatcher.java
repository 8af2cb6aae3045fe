/*
 * Routes Android activity lifecycle events to one of two static managers, chosen by the kind given
 * to the constructor: 0 feeds AutoCloseManager and any other value feeds AutoFullscreenManager.
 * For auto-close, create, start and resume attach the activity or refresh the timers. Pause, stop
 * and destroy clear the stored gesture down time, so recordTouch ignores later move events from
 * that gesture. For fullscreen, create, start and resume all go to
 * AutoFullscreenManager.onActivityStarted, while pause and destroy clear the weak references and
 * pending work tied to the activity being tracked.
 */
package app.hook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    // 0: auto-close callbacks, otherwise auto-fullscreen callbacks
    public final int kind;

    /**
     * kind is fixed for the object's life; AutoCloseManager builds its own instance with 0.
     */
    public ActivityLifecycleDispatcher(int i) {
        this.kind = i;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        int i = this.kind;
        Intrinsics.checkNotNullParameter(activity, "activity");
        switch (i) {
            case 0:
                Handler handler = AutoCloseManager.mainHandler;
                // initFromContext attaches the application, installs hooks and refreshes timers,
                // and the start callback repeats it. attachContext re-registers these callbacks
                // only when the Application instance itself changes, so repeating is harmless.
                AutoCloseManager.initFromContext(activity);
                return;
            default:
                // Create, start and resume all route here, so one activity reaches
                // onActivityStarted up to three times while it comes up.
                AutoFullscreenManager.onActivityStarted(activity);
                return;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        int i = this.kind;
        Intrinsics.checkNotNullParameter(activity, "activity");
        switch (i) {
            case 0:
                // Dropping the activity from the weak map at once means finishAndKill will not try
                // to finish it later. Without this, it would linger until garbage collection.
                AutoCloseManager.lastInteractionAtMs = null;
                AutoCloseManager.watchedActivities.remove(activity);
                return;
            default:
                // A configuration change such as rotation keeps fullscreenToken, so the recreated
                // activity can reuse it. Only a real destroy discards it.
                if (AutoFullscreenManager.foregroundActivity.get() == activity) {
                    // The reference and waitingForRestore are reset even on a configuration
                    // change; only fullscreenToken survives one.
                    AutoFullscreenManager.foregroundActivity.clear();
                    AutoFullscreenManager.waitingForRestore = false;
                    if (!activity.isChangingConfigurations()) {
                        AutoFullscreenManager.fullscreenToken = null;
                    }
                }
                // The pending launch of a source page is cancelled only when it is really going
                // away, not when it is being recreated.
                if (AutoFullscreenManager.launchActivity.get() == activity && !activity.isChangingConfigurations()) {
                    AutoFullscreenManager.cancelPending();
                }
                return;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        int i = this.kind;
        Intrinsics.checkNotNullParameter(activity, "activity");
        switch (i) {
            case 0:
                // Pausing ends any tracked gesture, but the idle deadline set by the last accepted
                // touch stays as it was.
                AutoCloseManager.lastInteractionAtMs = null;
                return;
            default:
                // Only the accepted landscape page clears state. Pausing any other activity, such
                // as the source page while the landscape page starts, leaves pending work alone.
                if (AutoFullscreenManager.targetActivity.get() == activity) {
                    AutoFullscreenManager.targetActivity.clear();
                    AutoFullscreenManager.cancelPending();
                    // refreshState runs after the reference and pending work are cleared, so it
                    // sees no target activity.
                    AutoFullscreenManager.refreshState();
                }
                return;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        int i = this.kind;
        Intrinsics.checkNotNullParameter(activity, "activity");
        switch (i) {
            case 0:
                // Flag 2 passes restartRequested as null, so resuming reapplies the settings
                // without restarting either deadline; the resumed activity is passed on unchanged.
                AutoCloseManager.refreshTimersWithDefaults(activity, null, 2);
                return;
            default:
                AutoFullscreenManager.onActivityStarted(activity);
                return;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Neither kind reacts to saving state; only the null checks run.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        int i = this.kind;
        Intrinsics.checkNotNullParameter(activity, "activity");
        switch (i) {
            case 0:
                Handler handler = AutoCloseManager.mainHandler;
                AutoCloseManager.initFromContext(activity);
                return;
            default:
                AutoFullscreenManager.onActivityStarted(activity);
                return;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        int i = this.kind;
        switch (i) {
            // Stopping ends any tracked gesture for auto-close; the fullscreen kind does nothing
            // on stop.
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                AutoCloseManager.lastInteractionAtMs = null;
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
        }
    }
}
