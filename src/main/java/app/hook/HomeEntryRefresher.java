/*
 * Runnable that carries an activity and a flag. Kind 0 shows or hides the rows after the first in
 * a tagged Compose list, or falls back to a full home-entry refresh. Other kinds re-run the
 * home-entry refresh only while the entry is still enabled.
 */
package app.hook;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.AppLogger;

public final class HomeEntryRefresher implements Runnable {

    public final int kind;
    public final Activity activity;
    public final boolean flag;

    public HomeEntryRefresher(int kind, Activity activity, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                    Activity activity = this.activity;
                    // Skips stale runs: the activity must still be alive, and its presence in
                    // attachedActivities must equal flag. A task queued before an attach or detach
                    // changed the map therefore does nothing.
                    if (activity.isDestroyed() || activity.isFinishing() || flag != AppConfig.attachedActivities.containsKey(activity)) {
                    return;
                    }
                    View decorView = activity.getWindow().getDecorView();
                    LinearLayout compose = (LinearLayout) decorView.findViewWithTag(AppConfig.composeTag);
                    if (compose != null && compose.findViewWithTag(AppConfig.composeMarkerTag) != null) {
                    int childCount = compose.getChildCount();
                    // Starts at 1 so the first child is never touched; flag true makes the rest
                    // GONE and false makes them VISIBLE.
                    for (int i = 1; i < childCount; i++) {
                    compose.getChildAt(i).setVisibility(flag ? View.GONE : View.VISIBLE);
                    }
                    } else if (!flag) {
                    AppConfig.refreshHomeEntry(activity, true);
                    }
                    if (flag) {
                    AppLogger.info("原生设置首页入口已加入 Compose 列表");
                    }
                return;
            }
            default: {
                    Activity activity = this.activity;
                    // Drops the refresh if the activity is finishing or the home entry was turned
                    // off after the task was scheduled.
                    if (activity.isFinishing() || !AppConfig.isHomeEntryEnabled(activity)) {
                    return;
                    }
                    AppConfig.refreshHomeEntry(activity, flag);
                return;
            }
        }
    }
}
