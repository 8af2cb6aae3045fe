/*
 * Delayed check that posts a settled event only if it still applies when it runs:
 * AppConfig.enabled must be false, the captured token must still equal AppConfig.settleToken, and
 * the weakly held activity must still exist and be AppConfig.currentActivity.
 */
package app.hook;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class SettledRunnable implements Runnable {
    public final WeakReference activityRef;
    /**
     * Snapshot of settleToken when this was scheduled; a newer token makes this run stale, so it
     * does nothing.
     */
    public final long token;
    public final String eventTag;

    public SettledRunnable(WeakReference weakReference, long token, String eventTag) {
        this.activityRef = weakReference;
        this.token = token;
        this.eventTag = eventTag;
    }

    @Override
    public final void run() {
        WeakReference weakActivityRef = this.activityRef;
        long token = this.token;
        String eventTag = this.eventTag;
        Activity activity = (Activity) weakActivityRef.get();
        if (!AppConfig.enabled && token == AppConfig.settleToken && activity != null && activity == AppConfig.currentActivity) {
            AppConfig instance = AppConfig.INSTANCE;
            // The tag gets "/settled" appended, so for example "resume" becomes "resume/settled".
            AppConfig.postSettled(activity, eventTag.concat("/settled"));
        }
    }
}
