/*
 * Click listener whose mode is fixed by the constructor used. Mode 0 writes value into an EditText
 * and clears its error. Mode 1 loads value as a colour into a ColorPickerView's HSV state, redraws
 * the picker and passes the resulting colour to the picker's listener.
 */
package app.hook;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

public final class PresetClickListener implements android.view.View.OnClickListener {

    public final int mode;
    public final int value;
    public final View target;

    /**
     * Parameter order selects the mode: (int, picker) gives mode 1 and (EditText, int) gives mode
     * 0.
     */
    public PresetClickListener(int value, ColorPickerView view) {
        mode = 1;
        this.value = value;
        target = view;
    }

    public PresetClickListener(EditText view, int hex) {
        mode = 0;
        target = view;
        value = hex;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                EditText hexEdit = (EditText) target;
                // String.valueOf writes the int in signed decimal; for example, 0xff336699 becomes
                // -13408615.
                hexEdit.setText(String.valueOf(value));
                hexEdit.setError(null);
            } break;

            default: {
                ColorPickerView picker = (ColorPickerView) target;
                // colorToHSV overwrites the picker's hsv array in place. refresh(true) redraws
                // from that array before the listener receives getColor().
                Color.colorToHSV(value, picker.hsv);
                picker.refresh(true);
                picker.listener.invoke(picker.getColor());
            } break;
        }
    }
}
