/*
 * Runnable carrying an activity, a label and a mode, all fixed at construction and read when it
 * runs, which dispatches to AppConfig's series panel calls. Only mode 0 acts without comparing the
 * activity to AppConfig.seriesActivity or checking its lifecycle.
 */
package app.hook;

import android.app.Activity;

/**
 * Posted to show or hide the series panel. Mode 0 shows it unconditionally, mode 1 hides it, and
 * any other mode shows it with guards. The two-argument constructor uses mode 2.
 */
public final class SeriesPanelTask implements Runnable {
    public final int mode;
    public final Activity activity;
    public final String label;

    public SeriesPanelTask(Activity activity, String label) {
        this.mode = 2;
        AppConfig appConfig = AppConfig.INSTANCE;
        this.activity = activity;
        this.label = label;
    }

    public SeriesPanelTask(Activity activity, String label, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        String text = this.label;
        Activity target = this.activity;
        switch (currentMode) {
            case 0: {
                AppConfig appConfig = AppConfig.INSTANCE;
                // No current-activity or lifecycle check here, so mode 0 shows the panel even when
                // target is not seriesActivity.
                AppConfig.showSeriesPanel(target, text);
                break;
            }
            case 1: {
                AppConfig appConfig = AppConfig.INSTANCE;
                // Acts only while the activity is still the current series activity and is neither
                // finishing nor destroyed. A stale post therefore cannot touch a replaced screen.
                if (target == AppConfig.seriesActivity) {
                    if (!target.isFinishing() && !target.isDestroyed()) {
                        // flagDA only decides whether the hide is recorded as a "series-window:"
                        // event with the label; the panel is hidden either way.
                        if (AppConfig.flagDA) {
                            AppConfig.recordEvent("series-window:" + text, null);
                        }

                        AppConfig.hidePanel();
                    }
                }
                break;
            }
            default: {
                AppConfig appConfig = AppConfig.INSTANCE;
                // Same guards as hiding; every mode other than 0 or 1, including 2 from the short
                // constructor, arrives here.
                if (AppConfig.seriesActivity == target) {
                    if (!target.isFinishing() && !target.isDestroyed()) {
                        AppConfig.showSeriesPanel(target, text);
                    }
                }
            }
        }
    }
}
