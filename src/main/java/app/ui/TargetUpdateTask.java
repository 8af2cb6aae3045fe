/*
 * Keeps three phases in order: the network fetch, then the shared bookkeeping under the lock, then
 * callback delivery. The lock is never held during the fetch or while callbacks run.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The background check that UpdateChecker.checkForUpdate starts for one target package (kind 0):
 * fetches the latest module release, records the result for the package under UpdateChecker.lock
 * and hands it to the callbacks queued for the package, on the main thread. A version the user
 * ignored for this package (or an older one) counts as no update. A failed fetch leaves the
 * package unchecked, so a later call tries again; its callbacks get null.
 */
public final class TargetUpdateTask implements Runnable {
    public final Context context;
    public final String packageName;
    public final String currentVersion;
    public final int kind;

    public TargetUpdateTask(Context context, String packageName, String currentVersion, int kind) {
        this.context = context;
        this.packageName = packageName;
        this.currentVersion = currentVersion;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String packageName = this.packageName;
        String latest = null;
        // Separates a failed fetch from a fetch that found nothing. Any fetch that returns, even
        // with null, marks the package as checked.
        boolean fetched = false;
        boolean available = false;
        try {
            latest = UpdateChecker.INSTANCE.fetchLatestVersion();
            fetched = true;
            // Example: latest 2.1 against current 2.0 compares above 0. If 2.1 was ignored, the
            // second comparison gives 0 and available stays false; if only 2.0 was ignored, 2.1
            // counts as available.
            if (latest != null && UpdateChecker.INSTANCE.compareVersions(latest, this.currentVersion) > 0) {
                SharedPreferences prefs = this.context.getSharedPreferences("exampledev_target_update", Context.MODE_PRIVATE);
                String ignored = prefs.getString("ignored_" + packageName, null);
                available = ignored == null || UpdateChecker.INSTANCE.compareVersions(latest, ignored) > 0;
            }
        } catch (Throwable e) {
            // Throwable is caught even after fetched is set. A failure while reading preferences
            // therefore still records the fetch, with available false.
            AppLogger.error("目标应用更新检查失败 | package=" + packageName, e);
        }
        List callbacks;
        synchronized (UpdateChecker.lock) {
            if (fetched) {
                if (latest != null) {
                    UpdateChecker.latestVersions.put(packageName, latest);
                }
                UpdateChecker.updateAvailable.put(packageName, available);
                UpdateChecker.checkedPackages.add(packageName);
            }
            // Cleared on every outcome, so a failed fetch does not block the next check.
            UpdateChecker.runningChecks.remove(packageName);
            // Taking the list inside the lock means each queued list is delivered by exactly one
            // task.
            callbacks = UpdateChecker.pendingCallbacks.remove(packageName);
        }
        if (callbacks == null) {
            return;
        }
        // Callbacks get the version only when an update is available. Otherwise they get null,
        // including after a failure.
        String result = available ? latest : null;
        for (Object callback : callbacks) {
            UpdateChecker.mainHandler.post(() -> ((Function1) callback).invoke(result));
        }
    }
}
