/*
 * Click handler for one speed option of the dialog. Each row gets its own instance with its own
 * option value, while the rows share the selection action, the dialog and the activity.
 */
package app.hook;

import android.app.Activity;
import android.view.View;

import app.ui.AnimatedDialog;

/**
 * One speed row of the default speed dialog: selects its speed, then closes the dialog, which
 * applies the speed and shows the toast once it is gone.
 */
public final class DefaultSpeedClickListener implements View.OnClickListener {
    public final float option;
    public final SpeedSelectAction onSelect;
    public final AnimatedDialog dialog;
    public final Activity activity;

    public DefaultSpeedClickListener(float option, SpeedSelectAction onSelect, AnimatedDialog dialog, Activity activity) {
        this.option = option;
        this.onSelect = onSelect;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The speed is selected first, before the dialog starts closing.
        this.onSelect.invoke(Float.valueOf(this.option));
        // A new toast action is built on each click, carrying this activity and this row's speed.
        this.dialog.dismissWithAction(new SpeedToastAction(this.activity, this.option));
    }
}
