/*
 * Persists the screen-exceptions switch and then redraws everything that depends on it. The steps
 * run in a fixed order: set the static flag, save it, refresh the summary, rebuild the rows and
 * apply the result.
 */
package app.hook;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * The "启用界面例外" switch of the keep-status-bar panel: stores the choice, refreshes the card's
 * summary, rebuilds the screen rows (dimmed and locked while off) and re-evaluates the status bar.
 */
public final class StatusBarSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ExpandableCard section;
    public final LinearLayout keepList;
    public final Activity activity;
    public final PanelPalette palette;

    public StatusBarSwitchListener(ExpandableCard section, LinearLayout keepList, Activity activity, PanelPalette palette) {
        this.section = section;
        this.keepList = keepList;
        this.activity = activity;
        this.palette = palette;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The in-memory flag is set before the rows are rebuilt, so they read the new state.
        ScreenExceptions.screenExceptionsEnabled = isChecked;
        // Saving comes after the in-memory update, so a failed save still leaves the current
        // session consistent.
        AppConfig.saveBoolean(ScreenExceptions.KEY_ENABLED, isChecked);
        this.section.refreshSummary();
        // Clears and refills keepList from the current flag; the palette supplies the colours for
        // enabled and dimmed rows.
        MathUtil.populateKeepList(this.activity, this.keepList, this.palette);
        // Runs last, so the status bar is judged against the stored flag and the rebuilt list.
        MathUtil.refreshKeepState();
    }
}
