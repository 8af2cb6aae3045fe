/*
 * Sets a single option on the ActivityOptions passed in and returns the setter's result.
 */
package app.ui;

import android.app.ActivityOptions;

/**
 * Options for the relaunch PendingIntent of the restart helper. The caller checks the SDK level
 * (35 and up) before calling.
 */
public final class ActivityOptionsUtil {
    private ActivityOptionsUtil() {
    }

    /**
     * Lets the helper that sends the PendingIntent start the host's activity from the background.
     */
    public static ActivityOptions allowCreatorBackgroundActivityStart(ActivityOptions options) {
        // Only the creator-side mode is set; the sender's own background-start mode is left as the
        // options already had it.
        return options.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
