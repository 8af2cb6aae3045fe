package app.ui;

import android.app.Activity;

import java.util.List;

/**
 * Mode 0 deletes each report's marker; any other mode shows the reports.
 */
public final class FileCleanupTask implements Runnable {
    public final int mode;
    public final List files;

    public FileCleanupTask(List list, int mode) {
        this.mode = mode;
        this.files = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                for (CrashReport crashReport : (List<CrashReport>) this.files) {
                    // Each failure is ignored so one failing delete does not stop the rest.
                    try {
                        crashReport.marker.delete();
                    } catch (Throwable unused) {
                    }
                }
                return;
            default:
                // The scheduled flag is cleared first, so a later report can be scheduled even
                // when this one is not shown.
                CrashReporter.scheduled.set(false);
                Activity activity = (Activity) CrashReporter.currentActivity.get();
                List list = this.files;
                // A report is shown only if there are reports, the activity is alive, and none is
                // already shown.
                if (!list.isEmpty() && activity != null && !CrashReporter.reportShown && !activity.isFinishing() && !activity.isDestroyed()) {
                    CrashReporter.showReport(activity, list);
                    return;
                }
                return;
        }
    }
}
