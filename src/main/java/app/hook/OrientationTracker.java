/*
 * Sorts each raw rotation angle into a candidate orientation and waits until that candidate has
 * been seen continuously for 650ms before it runs stopTask. The candidate is kept in the shared
 * sessionState as tail, with time marking when it was first seen. head is the orientation already
 * acted on. Only the newest delay stays queued.
 */
package app.hook;

import android.content.Context;
import android.os.SystemClock;
import android.view.OrientationEventListener;

/**
 * Debounces device rotation and schedules AutoFullscreenManager.stopTask once a new orientation has held for
 * 650ms.
 */
public final class OrientationTracker extends OrientationEventListener {
    public OrientationTracker(Context context) {
        super(context);
    }

    @Override
    public final void onOrientationChanged(int i) {
        Context context = AutoFullscreenManager.appContext;
        // Any queued stopTask is cancelled on every event. Then nothing is pending if the feature
        // is off, the angle is unrecognised, or the candidate already equals head.
        AppConfig.mainHandler.removeCallbacks(AutoFullscreenManager.stopTask);
        if (AutoFullscreenManager.isAutoFullscreenEnabled()) {
            EntryNode entryNode = AutoFullscreenManager.sessionState;
            long uptimeMillis = SystemClock.uptimeMillis();
            entryNode.getClass();
            // Angles 0–25 and 335–359 give PORTRAIT, 65–115 REVERSE_LANDSCAPE and 245–295
            // LANDSCAPE. Negative values, such as the unknown-orientation reading, and the gaps
            // between bands give null.
            Orientation orientation = (i < 0 || i >= 26) ? (335 > i || i >= 360) ? (65 > i || i >= 116) ? (245 > i || i >= 296) ? null : Orientation.LANDSCAPE : Orientation.REVERSE_LANDSCAPE : Orientation.PORTRAIT : Orientation.PORTRAIT;
            Long l = null;
            if (orientation == null) {
                // An angle between bands clears the candidate, so the next recognised angle starts
                // its 650ms wait again.
                entryNode.tail = null;
            } else {
                // The start time resets only when the candidate changes, so repeated readings of
                // one orientation keep counting from the first.
                if (entryNode.tail != orientation) {
                    entryNode.tail = orientation;
                    entryNode.time = uptimeMillis;
                }
                if (entryNode.head != orientation) {
                    long j = entryNode.time + 650;
                    // This is the time still left, clamped at zero. For example, a candidate first
                    // seen at 1000ms and re-reported at 1400ms gives 1650 − 1400 = 250ms.
                    l = Long.valueOf(j < uptimeMillis ? 0L : j - uptimeMillis);
                }
            }
            if (l != null) {
                AppConfig.mainHandler.postDelayed(AutoFullscreenManager.stopTask, l.longValue());
            }
        }
    }
}
