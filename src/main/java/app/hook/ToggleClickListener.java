/*
 * Flips a switch's checked state when its surrounding row is clicked, so the row acts like the
 * switch itself. Modes 0 to 10 always flip, while any other mode flips only an enabled switch.
 */
package app.hook;

import android.view.View;
import android.widget.Switch;

public final class ToggleClickListener implements View.OnClickListener {
    /**
     * Selects whether the enabled check applies; it is set once in the constructor.
     */
    public final int mode;
    public final Switch switchView;

    public ToggleClickListener(Switch switchView, int mode) {
        this.mode = mode;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View v) {
        // `setChecked` fires the switch's own `OnCheckedChangeListener` when the state changes, so
        // a row click goes through the same handler as a direct toggle.
        switch (mode) {
            case 0:
                Switch sw0 = this.switchView;
                sw0.setChecked(!sw0.isChecked());
                return;
            case 1:
                Switch sw1 = this.switchView;
                sw1.setChecked(!sw1.isChecked());
                return;
            // Mode 2, used by the crash-test row, flips even a disabled switch.
            case 2:
                Switch sw2 = this.switchView;
                sw2.setChecked(!sw2.isChecked());
                return;
            case 3:
                Switch sw3 = this.switchView;
                sw3.setChecked(!sw3.isChecked());
                return;
            case 4:
                Switch sw4 = this.switchView;
                sw4.setChecked(!sw4.isChecked());
                return;
            case 5:
                Switch sw5 = this.switchView;
                sw5.setChecked(!sw5.isChecked());
                return;
            case 6:
                Switch sw6 = this.switchView;
                sw6.setChecked(!sw6.isChecked());
                return;
            case 7:
                Switch sw7 = this.switchView;
                sw7.setChecked(!sw7.isChecked());
                return;
            case 8:
                Switch sw8 = this.switchView;
                sw8.setChecked(!sw8.isChecked());
                return;
            case 9:
                Switch sw9 = this.switchView;
                sw9.setChecked(!sw9.isChecked());
                return;
            case 10:
                Switch sw10 = this.switchView;
                sw10.setChecked(!sw10.isChecked());
                return;
            default:
                Switch sw = this.switchView;
                // A disabled switch ignores the row click, leaving its state unchanged.
                if (sw.isEnabled()) {
                    sw.setChecked(!sw.isChecked());
                    return;
                }
                return;
        }
    }
}
