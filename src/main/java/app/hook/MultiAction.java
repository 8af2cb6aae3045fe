/*
 * Function0 that does one of two UI actions chosen by kind. Kind 0 builds and shows a scrollable
 * default-speed dialog on the host activity. It adds one row per AppConfig.speedOptions entry with
 * the current default checked, plus a switch row for long-press gesture priority. Any other kind
 * confirms a colour-picker dialog: it stores the picked colour as opaque, persists it, clears the
 * override, runs the completion task and dismisses. What host and arg1..arg3 must be depends on
 * kind.
 */
package app.hook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.AnimatedDialog;
import app.ui.AppLogger;
import app.ui.TaskRunner;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class MultiAction implements Function0 {

    public final int kind;
    public final KeyEvent.Callback host;
    public final Object arg1, arg2, arg3;

    /**
     * host and the args are untyped. invoke casts them per kind before any try block, so a
     * mismatched type throws from invoke.
     */
    public MultiAction(KeyEvent.Callback host, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.host = host;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final Object invoke() {
        // Both branches return Unit.INSTANCE, even when building the dialog fails or the colour is
        // rejected.
        switch (kind) {
            case 0: {
                    Activity activity = (Activity) host;
                    PanelPalette palette = (PanelPalette) arg1;
                    Ref.ObjectRef dialogHolder = (Ref.ObjectRef) arg2;
                    Ref.ObjectRef refreshHolder = (Ref.ObjectRef) arg3;
                    // Built once and shared by every speed row's click listener, together with the
                    // dialog and refresh holders.
                    SpeedSelectAction onSelect = new SpeedSelectAction(dialogHolder, refreshHolder, 4);
                    // Failures while building or showing the dialog are logged under the dialog's
                    // label rather than thrown.
                    try {
                    AnimatedDialog dialog = new AnimatedDialog(activity, 10.0f, 0.98f);
                    LinearLayout body = new LinearLayout(activity);
                    body.setOrientation(LinearLayout.VERTICAL);
                    body.setPadding(AppConfig.dp(activity, 18), AppConfig.dp(activity, 18), AppConfig.dp(activity, 18), AppConfig.dp(activity, 16));
                    // Temporary: after the rows are added, the same rounded background moves to
                    // the ScrollView and this one is set to null.
                    body.setBackground(HookUtils.createRoundRectBackground(activity, palette.page, 26, palette.divider, 1));

                    TextView title = new TextView(activity);
                    title.setText("默认倍速");
                    title.setTextSize(20);
                    title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    title.setTextColor(palette.text);
                    title.setIncludeFontPadding(false);
                    body.addView(title);

                    TextView subtitle = new TextView(activity);
                    subtitle.setText("选择后立即生效，并记住为以后播放的默认速度");
                    subtitle.setTextSize(11.5f);
                    subtitle.setTextColor(palette.textSecondary);
                    subtitle.setIncludeFontPadding(false);
                    subtitle.setPadding(0, AppConfig.dp(activity, 6), 0, AppConfig.dp(activity, 10));
                    body.addView(subtitle);

                    for (float option : AppConfig.speedOptions) {
                        // Floats are matched with a 0.001 tolerance. With defaultSpeed 1.0, option
                        // 1.0 gives difference 0 and is selected, while option 1.25 gives 0.25 and
                        // is not.
                        boolean selected = Math.abs(option - AppConfig.defaultSpeed) < 0.001f;
                        LinearLayout row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.CENTER_VERTICAL);
                        row.setPadding(AppConfig.dp(activity, 15), AppConfig.dp(activity, 12), AppConfig.dp(activity, 15), AppConfig.dp(activity, 12));
                        // The selected row gets an accentSoft fill, bold accent text and a check
                        // mark; the others get surfaceAlt, normal text and an empty check column.
                        row.setBackground(HookUtils.createRoundRectBackground(activity, selected ? palette.accentSoft : palette.surfaceAlt, 16, null, 0));
                        row.setMinimumHeight(AppConfig.dp(activity, 50));

                        TextView rate = new TextView(activity);
                        rate.setText(AppConfig.formatSpeed(option));
                        rate.setTextSize(15);
                        rate.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
                        rate.setTextColor(selected ? palette.accent : palette.text);
                        rate.setIncludeFontPadding(false);
                        // Width 0 with weight 1 makes the label take all the width left after the
                        // fixed 30dp check column.
                        row.addView(rate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                        TextView check = new TextView(activity);
                        check.setText(selected ? "✓" : "");
                        check.setTextSize(18);
                        check.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        check.setTextColor(palette.accent);
                        check.setGravity(Gravity.CENTER);
                        check.setIncludeFontPadding(false);
                        row.addView(check, new LinearLayout.LayoutParams(AppConfig.dp(activity, 30), ViewGroup.LayoutParams.WRAP_CONTENT));

                        // Each row's listener captures its own option value along with the shared
                        // action, dialog and activity.
                        row.setOnClickListener(new DefaultSpeedClickListener(option, onSelect, dialog, activity));
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rowParams.topMargin = AppConfig.dp(activity, 7);
                        body.addView(row, rowParams);
                    }
                    // createSwitchRow returns a Pair of the row container and its Switch; the
                    // switch starts from AppConfig.manualSpeedPriority.
                    Pair longPressSwitch = HookUtils.createSwitchRow(activity,
                            "长按手势优先",
                            "长按边缘加速时跟随红果原生手势，不强制固定默认倍速；松手后恢复默认速度。",
                            AppConfig.manualSpeedPriority,
                            palette,
                            false, false);
                    View longPressToggle = (LinearLayout) longPressSwitch.getFirst();
                    Switch longPressSwitchView = (Switch) longPressSwitch.getSecond();
                    // Changes to the switch go to ToggleListener(0); a tap anywhere on the row
                    // goes through ToggleClickListener to the same switch.
                    longPressSwitchView.setOnCheckedChangeListener(new ToggleListener(0));
                    longPressToggle.setOnClickListener(new ToggleClickListener(longPressSwitchView, 4));
                    LinearLayout.LayoutParams longPressParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    longPressParams.topMargin = AppConfig.dp(activity, 14);
                    body.addView(longPressToggle, longPressParams);

                    // The scroll container takes over the rounded panel background
                    ScrollView scroll = new ScrollView(activity);
                    scroll.setVerticalScrollBarEnabled(false);
                    scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    scroll.setBackground(HookUtils.createRoundRectBackground(activity, palette.page, 26, palette.divider, 1));
                    scroll.addView(body);
                    body.setBackground(null);
                    dialog.setContentView(scroll);
                    // Touching outside the panel dismisses the dialog.
                    dialog.setCanceledOnTouchOutside(true);
                    AnimatedDialog.configureDefaults$default(dialog, 0.82f, 0.84f, 0.6f, 8);
                    dialog.show();
                    } catch (Throwable e) {
                    AppLogger.error("默认倍速编辑", e);
                    }
                return Unit.INSTANCE;
            }
            default: {
                    ColorPickerView pickerView = (ColorPickerView) host;
                    Ref.BooleanRef accepted = (Ref.BooleanRef) arg1;
                    TaskRunner done = (TaskRunner) arg2;
                    AnimatedDialog dialog = (AnimatedDialog) arg3;
                    // An error on the hex field means the typed text was rejected. Focus returns
                    // to the field, the dialog stays open and accepted is left unchanged.
                    if (pickerView.hexInput.getError() != null) {
                    pickerView.hexInput.requestFocus();
                    } else {
                    SharedPreferences prefs = AppConfig.prefs;
                    // OR with 0xff000000 forces alpha to 255; for example, a picked 0x00336699 is
                    // stored as 0xff336699.
                    MathUtil.opaqueBlack = pickerView.getColor() | 0xff000000;
                    // The static colour is updated even when prefs is null; only the saving step
                    // is skipped.
                    if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                    SharedPreferences.Editor edited = editor.putInt("video_solid_background_color", MathUtil.opaqueBlack);
                    if (edited != null) {
                    // apply queues the write without blocking the UI thread.
                    edited.apply();
                    }
                    }
                    }
                    // Set before the dialog is dismissed, so the flag is already true when
                    // dismissal runs.
                    accepted.element = true;
                    SolidBackgroundHook.setOverrideColor(null);
                    done.invoke();
                    dialog.dismiss();
                    }
                return Unit.INSTANCE;
            }
        }
    }
}
