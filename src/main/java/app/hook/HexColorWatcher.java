/*
 * Validates typed hex color text for a color picker; a six-digit hex value, with or without a
 * leading '#', is loaded into the picker's HSV array, redrawn and reported to its listener, and
 * any other text sets an error on the hex field.
 */
package app.hook;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class HexColorWatcher implements TextWatcher {
    public final ColorPickerView picker;

    public HexColorWatcher(ColorPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ColorPickerView picker = this.picker;
        // Edits arriving while the picker's suppressUpdates flag is set are ignored entirely.
        if (picker.suppressUpdates) {
            return;
        }
        String text = charSequence != null ? charSequence.toString() : null;
        String raw = StringsKt.removePrefix(text == null ? "" : text, "#");
        Pattern pattern = Pattern.compile("[0-9a-fA-F]{6}");
        // "#1a2B3c" passes after the prefix is stripped, while "abc" or seven digits fail and only
        // set the error.
        if (pattern.matcher(raw).matches()) {
            picker.getHex$app_release().setError(null);
            Color.colorToHSV(Color.parseColor("#" + raw), picker.hsv);
            picker.refresh(false);
            picker.listener.invoke(picker.getColor());
            return;
        }
        picker.getHex$app_release().setError("请输入六位颜色代码，例如 #202020");
    }
}
