/*
 * Serves two kinds of slider from one listener, with mode choosing the behavior. Only
 * onProgressChanged acts, and the touch start and stop callbacks do nothing. Mode 0 stores the
 * clamped progress in OpacityStore and the preferences, then updates the label and calls
 * AppConfig.applyOpacity. Other modes forward user changes to a per-channel function, then refresh
 * the picker and notify its listener with the combined color.
 */
package app.hook;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Mode 0 is the opacity slider: target is an OpacityControl and view is the label. Any other mode
 * is a color picker channel: target is a ColorPickerView and view is a Function1.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final Object target;
    public final Object view;

    public SeekBarListener(Object receiver, Object value, int index) {
        this.mode = index;
        this.target = receiver;
        this.view = value;
    }

    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                // Progress changes made from code (fromUser false) are ignored, so setting the bar
                // programmatically writes nothing back.
                if (fromUser) {
                    OpacityControl control = (OpacityControl) this.target;
                    SharedPreferences pref = AppConfig.prefs;
                    // Locks the same monitor as OpacityStore's synchronized methods, so this write
                    // cannot interleave with load or getOpacity.
                    synchronized (OpacityStore.instance) {
                        Intrinsics.checkNotNullParameter(control, "control");
                        // The store gets the clamped value while the label shows the raw progress.
                        // For example, progress 100 shows "100%".
                        int c = RangesKt.coerceIn(progress, 0, 100);
                        OpacityStore.opacities[control.ordinal()] = c;
                        if (pref != null) {
                            SharedPreferences.Editor edit = pref.edit();
                            // apply() writes asynchronously. The key matches the one
                            // OpacityStore.load reads, so the value is restored on the next load.
                            if (edit != null && (edit = edit.putInt("opacity_" + control.key + "_value", c)) != null) {
                                edit.apply();
                            }
                        }
                    }
                    TextView textView = (TextView) this.view;
                    StringBuilder sb = new StringBuilder().append("\u4e0d\u900f\u660e\u5ea6  ");
                    textView.setText(sb.append(progress).append('%').toString());
                    // Called after the store update so it sees the new value.
                    AppConfig.applyOpacity();
                    return;
                }
                return;
            default:
                Function1 outerInterceptor = (Function1) this.view;
                ColorPickerView picker = (ColorPickerView) this.target;
                // While suppressUpdates is set, changes are not forwarded. Otherwise the order is:
                // the channel function first, then refresh(true), then the listener receives the
                // combined color.
                if (!picker.suppressUpdates && fromUser) {
                    outerInterceptor.invoke(Integer.valueOf(progress));
                    picker.refresh(true);
                    picker.listener.invoke(picker.getColor());
                }
                return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    private final void handleSeekA(SeekBar seekBar) {
    }

    private final void handleSeekB(SeekBar seekBar) {
    }

    private final void handleSeekC(SeekBar seekBar) {
    }

    private final void handleSeekD(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
