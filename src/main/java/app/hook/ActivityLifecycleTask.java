package app.hook;

import android.app.Activity;
import android.content.Context;

/**
 * A lifecycle step posted for one activity. action selects the branch; 10, 11 and any value not
 * listed share the refresh branch.
 */
public final class ActivityLifecycleTask implements Runnable {
    public final int action;
    public final Activity activity;

    public ActivityLifecycleTask(int action, Activity activity, boolean flag) {
        this.action = action;
        this.activity = activity;
    }

    public ActivityLifecycleTask(Activity activity, int action) {
        this.action = action;
        switch (action) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                AppConfig appConfig = AppConfig.INSTANCE;
                break;
            default:
                Context context = AutoFullscreenManager.appContext;
                break;
        }
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                Activity activity = this.activity;
                // Clears waitingForRestore only if this activity is still the target and is not
                // finishing.
                if (AutoFullscreenManager.targetActivity.get() == activity && !activity.isFinishing()) {
                    AutoFullscreenManager.waitingForRestore = false;
                    return;
                }
                return;
            }
            case 1: {
                Activity activity = this.activity;
                RestartLauncher.launchRestartHelper(activity, new ValueSupplier(16), new SettingsActions(activity, 6));
                return;
            }
            case 2: {
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.handleResume(this.activity);
                return;
            }
            case 3: {
                AppConfig appConfig = AppConfig.INSTANCE;
                // pendingResume is always cleared first. resumeHandled lets the resume run at most
                // once until it is reset. With no tracked activity, this task's activity is used.
                AppConfig.pendingResume = false;
                if (!AppConfig.resumeHandled) {
                    Activity activity = AppConfig.currentActivity;
                    if (activity == null) {
                        activity = this.activity;
                    }
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        AppConfig.resumeHandled = true;
                        AppConfig.handleResume(activity);
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.handleResume(this.activity);
                return;
            }
            case 5: {
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.handlePause(this.activity);
                return;
            }
            case 6: {
                AppConfig appConfig = AppConfig.INSTANCE;
                Activity activity = this.activity;
                if (activity != null) {
                    try {
                        // Only a focused, non-finishing activity records a pause event; any
                        // exception is swallowed.
                        if (activity.hasWindowFocus() && !activity.isFinishing()) {
                            AppConfig.recordEvent("activity-onPause", null);
                            return;
                        }
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 7: {
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.onActivityStopped(this.activity);
                return;
            }
            case 8: {
                AppConfig appConfig = AppConfig.INSTANCE;
                Activity activity = this.activity;
                // Acts only on the tracked, live activity. The session is cleared before the
                // focus-lost and ready handlers run, in that order.
                if (activity != null && AppConfig.currentActivity == activity && !activity.isFinishing() && !activity.isDestroyed()) {
                    AppConfig.clearSession();
                    AppConfig.onFocusLost(activity);
                    AppConfig.onActivityReady(activity);
                    return;
                }
                return;
            }
            case 9: {
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.onActivityResumed(this.activity);
                return;
            }
            case 10: {
                Activity activity = this.activity;
                // Skipped for a destroyed or finishing activity.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    AppConfig.refreshActivity(activity);
                    return;
                }
                return;
            }
            case 11: {
                Activity activity = this.activity;
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    AppConfig.refreshActivity(activity);
                    return;
                }
                return;
            }
            default: {
                Activity activity = this.activity;
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    AppConfig.refreshActivity(activity);
                    return;
                }
                return;
            }
        }
    }
}
