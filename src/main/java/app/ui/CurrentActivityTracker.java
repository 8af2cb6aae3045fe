/*
 * Registered as an Application lifecycle listener, it forwards each resumed activity to
 * CrashReporter.onResume and clears the shared CrashReporter.currentActivity reference when that
 * same activity pauses or is destroyed. The other callbacks only check that their arguments are
 * non-null.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps CrashReporter.currentActivity in step with the resumed activity. Only resume, pause and
 * destroy have an effect.
 */
public final class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The resumed activity is passed on as is. This class never writes currentActivity itself
        // and only clears it.
        CrashReporter.onResume(activity);
    }

    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Cleared only if the field still points at this activity, so a late pause does not wipe
        // the reference to an activity resumed since.
        if (CrashReporter.currentActivity.get() == activity) {
            CrashReporter.currentActivity.clear();
        }
    }

    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "state");
    }

    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Same identity guard as on pause, so destroying an activity that has already been
        // replaced leaves the newer reference in place.
        if (CrashReporter.currentActivity.get() == activity) {
            CrashReporter.currentActivity.clear();
        }
    }
}
