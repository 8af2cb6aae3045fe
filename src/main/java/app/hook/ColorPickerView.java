/*
 * Builds a vertical HSV color editor with a preview swatch, a drag plane, hue, saturation and
 * brightness sliders, a hex text field and three preset buttons. Every input path works on the
 * shared hsv array, and refresh pushes that array back out to every widget, so each edit ends in
 * the same synced state. The constructor must create every view before its final refresh call,
 * because refresh touches all of them.
 */
package app.hook;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ColorPickerView extends LinearLayout {
    public final PanelPalette palette;
    public final SolidColorPlane plane;
    public final SeekBar hueBar;
    public final SeekBar saturationBar;
    public final SeekBar brightnessBar;
    public final EditText hexInput;
    public final TextView preview;
    /**
     * Current color as hue in degrees 0..360 and saturation and value in 0..1, the layout
     * Color.colorToHSV fills; getColor rebuilds the color from it.
     */
    public final float[] hsv;
    public final ViewClassMapper listener;
    /**
     * Raised only while refresh runs, so code reading it can tell programmatic slider and text
     * changes from user edits; the finally in refresh lowers it even if a view call throws.
     */
    public boolean suppressUpdates;

    public ColorPickerView(Context context, PanelPalette palette, int color, ViewClassMapper listener) {
        super(context);
        this.palette = palette;
        this.listener = listener;
        hsv = new float[3];
        // The alpha of the given color is lost here, since the HSV array holds no alpha and
        // getColor always rebuilds an opaque color.
        Color.colorToHSV(color, hsv);

        preview = new TextView(context);
        preview.setGravity(Gravity.CENTER);
        preview.setMinimumHeight(HookUtils.dp(context, 56));
        hexInput = new EditText(context);
        hexInput.setTag("solid_color_hex");
        hexInput.setSingleLine(true);
        hexInput.setTextSize(16);
        hexInput.setTextColor(palette.text);
        hexInput.setHintTextColor(palette.textSecondary);
        hexInput.setHint("#RRGGBB");
        hexInput.setContentDescription("颜色代码，六位十六进制");
        hexInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        hexInput.setMinimumHeight(HookUtils.dp(context, 48));

        plane = new SolidColorPlane(this, context);

        setOrientation(VERTICAL);
        addView(HookUtils.createTextView(context, "拖动色板选颜色，滑动色相条切换色系", 12, palette.textSecondary, false));
        LayoutParams previewParams = new LayoutParams(LayoutParams.MATCH_PARENT, HookUtils.dp(context, 56));
        previewParams.topMargin = HookUtils.dp(context, 12);
        addView(preview, previewParams);
        LayoutParams planeParams = new LayoutParams(LayoutParams.MATCH_PARENT, HookUtils.dp(context, 180));
        planeParams.topMargin = HookUtils.dp(context, 12);
        addView(plane, planeParams);

        // Hue maxes at 359 because refresh truncates the hue to an int and hue stays below 360, so
        // 210.7 degrees shows as progress 210. The index given to each setter is the hsv slot
        // refresh reads back into that bar: 0 hue, 1 saturation, 2 brightness.
        hueBar = addSlider(this, context, "色相", 359, new FloatArraySetter(0, this));
        GradientDrawable hueDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000});
        hueDrawable.setCornerRadius(HookUtils.dp(context, 12));
        hueBar.setBackground(hueDrawable);
        saturationBar = addSlider(this, context, "饱和度", 100, new FloatArraySetter(1, this));
        brightnessBar = addSlider(this, context, "明度", 100, new FloatArraySetter(2, this));

        addView(HookUtils.createTextView(context, "颜色代码", 12, palette.textSecondary, false));
        addView(hexInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The watcher is attached before the final refresh, so refresh's first setText already
        // reaches it while suppressUpdates is raised.
        hexInput.addTextChangedListener(new HexColorWatcher(this));

        LinearLayout presets = new LinearLayout(context);
        for (Pair preset : new Pair[]{
                new Pair("纯黑", 0xFF000000),
                new Pair("深灰", 0xFF202020),
                new Pair("纯白", 0xFFFFFFFF)
        }) {
            String presetName = (String) preset.getFirst();
            int presetColor = ((Number) preset.getSecond()).intValue();
            TextView button = HookUtils.createTextView(context, presetName, 13, palette.text, true);
            button.setGravity(Gravity.CENTER);
            button.setMinimumHeight(HookUtils.dp(context, 48));
            button.setBackground(HookUtils.createRippleBackground(context, palette.surfaceAlt, 12, palette));
            button.setOnClickListener(new PresetClickListener(presetColor, this));
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMarginEnd(HookUtils.dp(context, 8));
            presets.addView(button, params);
        }
        LayoutParams presetsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        presetsParams.topMargin = AppConfig.dp(context, 12);
        addView(presets, presetsParams);
        refresh(true);
    }

    /**
     * Adds a caption and then a bar to the view on each call, so the call order fixes the row
     * order in the panel; the bar's tag is built from its label.
     */
    public static final SeekBar addSlider(ColorPickerView view, Context context, String label, int max,
                                          Function1 onChange) {
        PanelPalette palette = view.palette;
        TextView title = HookUtils.createTextView(context, label, 12, palette.textSecondary, false);
        title.setPadding(0, HookUtils.dp(context, 10), 0, 0);
        view.addView(title);
        SeekBar bar = new SeekBar(context);
        bar.setTag("solid_color_".concat(label));
        bar.setContentDescription(label);
        bar.setMax(max);
        bar.setMinimumHeight(HookUtils.dp(context, 48));
        bar.setProgressTintList(ColorStateList.valueOf(palette.accent));
        bar.setThumbTintList(ColorStateList.valueOf(palette.accent));
        bar.setOnSeekBarChangeListener(new SeekBarListener(view, onChange, 1));
        view.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, HookUtils.dp(context, 48)));
        return bar;
    }

    /**
     * With updateInput false the hex field keeps its text, so a value being typed is not
     * overwritten; with true, any error mark on it is also cleared.
     */
    public void refresh(boolean updateInput) {
        suppressUpdates = true;
        try {
            hueBar.setProgress((int) hsv[0]);
            // A saturation of 0.5 gives progress 50; the cast truncates, so 0.499 gives 49.
            saturationBar.setProgress((int) (hsv[1] * 100));
            brightnessBar.setProgress((int) (hsv[2] * 100));
            // Masking off the alpha byte and padding to six digits turns 0xFF202020 into
            // "#202020".
            String hex = String.format(Locale.US, "#%06X", getColor() & 0xFFFFFF);
            preview.setText(hex);
            preview.setContentDescription("当前颜色 " + hex);
            preview.setBackground(HookUtils.createRoundRectBackground(getContext(), getColor(), 12, palette.divider, 1));
            // Weighted brightness of the color: white scores 255 and gets black text, while the
            // dark gray preset scores 32 and gets white text.
            double luminance = Color.red(getColor()) * 0.299 + Color.green(getColor()) * 0.587
                    + Color.blue(getColor()) * 0.114;
            preview.setTextColor(luminance > 150.0 ? 0xFF000000 : 0xFFFFFFFF);
            if (updateInput) {
                hexInput.setError(null);
                // Rewriting only when the text differs keeps the cursor and skips a watcher round
                // trip for an unchanged value; after a rewrite the cursor goes to the end.
                if (!hexInput.getText().toString().equals(hex)) {
                    hexInput.setText(hex);
                    hexInput.setSelection(hex.length());
                }
            }
            plane.invalidate();
        } finally {
            suppressUpdates = false;
        }
    }

    /**
     * Always opaque, because HSVToColor without an alpha argument sets alpha to 0xFF.
     */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public EditText getHex$app_release() {
        return hexInput;
    }

    public SolidColorPlane getPlane$app_release() {
        return plane;
    }

}
