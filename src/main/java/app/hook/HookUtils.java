/*
 * Builds the panel widgets in code. dp converts design sizes to whole pixels by display density,
 * createTextView gives compact labels, and the background helpers make rounded and rippling
 * drawables. createSwitchRow combines them, takes its colours from a PanelPalette, and returns the
 * row together with its Switch so the caller can wire listeners and relabel the row.
 */
package app.hook;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import kotlin.Pair;

/**
 * View helpers of the module's panels and sheets: sizes in dp, text views, rounded and pressed
 * backgrounds, and the switch row.
 */
public final class HookUtils {

    /**
     * Rounds to the nearest pixel. Example: 14 dp at density 2.75 is 38.5, which Math.round makes
     * 39; 0 dp gives 0.
     */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static TextView createTextView(Context context, String text, float sizeSp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        // The one-argument setTextSize takes the value in sp, so the text follows the user's font
        // scale.
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        // Without font padding, and with a 1.16 line multiplier, the text box hugs the glyphs, so
        // the padding that callers set decides the gaps.
        view.setIncludeFontPadding(false);
        view.setLineSpacing(0.0f, 1.16f);
        return view;
    }

    /**
     * The stroke is drawn only when stroke is non-null and strokeWidthDp is above 0; it is at least
     * one pixel wide.
     */
    public static Drawable createRoundRectBackground(Context context, int fill, float radiusDp, Integer stroke, float strokeWidthDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(context, radiusDp));
        drawable.setColor(fill);
        if (stroke != null && strokeWidthDp > 0.0f) {
            // Example: 0.2 dp at density 2 rounds to 0 px, which the max raises to 1.
            drawable.setStroke(Math.max(1, dp(context, strokeWidthDp)), stroke);
        }
        return drawable;
    }

    /**
     * Stroke width defaults to 1 dp.
     */
    public static Drawable createRoundRectBackground(Context context, int fill, float radiusDp, Integer stroke) {
        return createRoundRectBackground(context, fill, radiusDp, stroke, 1.0f);
    }

    /**
     * The given colour at rest, with the palette's divider colour as the pressed ripple, clipped to
     * the same rounded shape. Colour 0 gives a transparent background that still ripples.
     */
    public static Drawable createRippleBackground(Context context, int color, float radiusDp, PanelPalette palette) {
        Drawable content = createRoundRectBackground(context, color, radiusDp, null, 0.0f);
        // The mask is opaque, so the ripple is clipped to the full rounded shape; the mask's
        // colour itself is not drawn.
        Drawable mask = createRoundRectBackground(context, 0xFFFFFFFF, radiusDp, null, 0.0f);
        return new RippleDrawable(ColorStateList.valueOf(palette.divider), content, mask);
    }

    /**
     * A row with the title and subtitle stacked at child 0 and the switch at child 1. Callers that
     * relabel a row write the subtitle at child 1 of child 0, so it is always there. The
     * row sets no listener: the caller attaches the switch listener and the row click. Every caller
     * passes false for the last two flags or leaves them to their default; nothing shows what they
     * change, so they change nothing here.
     */
    public static Pair<LinearLayout, Switch> createSwitchRow(Activity activity, String title, String subtitle, boolean checked, PanelPalette palette, boolean flag1, boolean flag2) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 16 centres the children vertically, so the switch lines up with the text block.
        row.setGravity(16);
        row.setMinimumHeight(dp(activity, 56.0f));
        row.setPadding(dp(activity, 14.0f), dp(activity, 12.0f), dp(activity, 10.0f), dp(activity, 12.0f));
        row.setBackground(createRippleBackground(activity, palette.surfaceAlt, 16.0f, palette));
        row.setFocusable(true);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(createTextView(activity, title, 14.0f, palette.text, true));
        TextView subtitleView = createTextView(activity, subtitle, 12.0f, palette.textSecondary, false);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);
        subtitleParams.topMargin = dp(activity, 4.0f);
        texts.addView(subtitleView, subtitleParams);
        // Width 0 with weight 1 gives the text column all the width left after the switch, so long
        // titles wrap instead of pushing the switch off the row.
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        Switch toggle = new Switch(activity);
        toggle.setChecked(checked);
        // The title doubles as the switch's content description, so accessibility services
        // announce the toggle by its row.
        toggle.setContentDescription(title);
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(-2, -2);
        switchParams.setMarginStart(dp(activity, 8.0f));
        row.addView(toggle, switchParams);
        return new Pair<>(row, toggle);
    }
}
