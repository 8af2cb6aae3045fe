/*
 * Provides a no-argument Kotlin callback with two behaviours, chosen by which constructor ran.
 * Mode 1 builds and shows an editor dialog for an auto-close duration in minutes. Mode 0 is the
 * save action that this editor attaches to its button. The mode 1 path creates a second instance
 * in mode 0 and hands it the RowTextUpdater, AnimatedDialog and EditText it built. Saving can then
 * parse the field, store the value, refresh the row and close the dialog. The timed flag picks
 * between the timed-close and idle-close settings in both the static HookUtil fields and the
 * preference keys.
 */
package app.hook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AnimatedDialog;
import app.ui.DialogDismissListener;

import app.config.HookUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class AutoCloseAction implements Function0 {
    /**
     * host, target and input are typed Object so one class can carry either constructor's
     * arguments; mode decides how invoke casts them.
     */
    public final Object host;
    public final Object target;
    public final Object input;
    /**
     * 0 means the save action; any other value falls into the default branch, which opens the
     * editor.
     */
    public final int mode;
    /**
     * True selects the timed-close setting, false the idle-close setting, in both modes.
     */
    public final boolean timed;

    /**
     * Save-action constructor, mode 0; input is the EditText whose text is parsed on invoke.
     */
    public AutoCloseAction(boolean timed, RowTextUpdater updater, AnimatedDialog dialog, EditText input) {
        this.mode = 0;
        this.timed = timed;
        this.host = updater;
        this.target = dialog;
        this.input = input;
    }

    /**
     * Editor constructor, mode 1; the ObjectRef is stored in input and later passed to the
     * RowTextUpdater built for the dialog.
     */
    public AutoCloseAction(Activity activity, PanelPalette palette, Ref.ObjectRef updaterHolder, boolean timed) {
        this.mode = 1;
        this.host = activity;
        this.target = palette;
        this.timed = timed;
        this.input = updaterHolder;
    }

    @Override
    public final Object invoke() {

        switch (this.mode) {
            case 0: {
                RowTextUpdater updater = (RowTextUpdater) this.host;
                AnimatedDialog dialog = (AnimatedDialog) this.target;
                // When parseMinutes returns null, nothing is stored and the dialog stays open;
                // Unit is still returned.
                Integer minutes = HookUtil.parseMinutes((EditText) this.input);
                if (minutes != null) {
                    int value = minutes;
                    SharedPreferences sharedPreferences = AppConfig.prefs;
                    // Accepts 1 through 1440 inclusive, which is up to 24 hours; for example 0 or
                    // 1441 throws IllegalArgumentException out of invoke before any field or
                    // preference changes.
                    if (1 > value || value >= 1441) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // The static value is set before the prefs null check, so a null prefs only
                    // skips persisting the value.
                    if (this.timed) {
                        HookUtil.timedCloseMinutes = value;
                    } else {
                        HookUtil.idleCloseMinutes = value;
                    }
                    // Each step of the write is null-checked; apply commits asynchronously, so the
                    // stored value may land after this method returns.
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor sf = sharedPreferences.edit();
                        if (sf != null) {
                            SharedPreferences.Editor putted = sf.putInt(this.timed
                                    ? "experimental_timed_close_minutes" : "experimental_idle_close_minutes", value);
                            if (putted != null) {
                                putted.apply();
                            }
                        }
                    }
                    // The AutoCloseManager call runs only after the new value is in place. The row
                    // is then refreshed through the updater and the dialog dismissed.
                    AutoCloseManager.refreshTimersWithDefaults(null, this.timed, 1);
                    updater.invoke();
                    dialog.dismiss();
                }

                return Unit.INSTANCE;
            }
            default: {
                Activity activity = (Activity) this.host;
                PanelPalette palette = (PanelPalette) this.target;
                int textColor = palette.text;
                int accentColor = palette.accent;
                int secondaryColor = palette.textSecondary;
                Ref.ObjectRef updaterHolder = (Ref.ObjectRef) this.input;
                AppConfig appConfig = AppConfig.INSTANCE;
                // The updater shares updaterHolder with the caller and is given to the save
                // action, so a successful save refreshes the row.
                RowTextUpdater updater = new RowTextUpdater(updaterHolder, this.timed);
                // Runs before describeRemaining is read for the status line below.
                AutoCloseManager.initFromContext(activity);
                AnimatedDialog dialog = new AnimatedDialog(activity, 10.0F, 0.98F);
                ActionSheet actionSheet = new ActionSheet(activity, palette,
                        this.timed ? "定时关闭" : "无触控自动关闭",
                        "实验性功能 · 时间单位：分钟");
                actionSheet.setTag("ACMEMOD_AUTO_CLOSE_EDITOR");
                ViewGroup content = actionSheet.getContent();
                TextView statusView = HookUtils.createTextView(activity,
                        "当前状态：" + AutoCloseManager.describeRemaining(this.timed), 13.0F, accentColor, true);
                statusView.setPadding(AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 4.0F),
                        AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 12.0F));
                content.addView(statusView);
                String descriptionText = this.timed
                        ? "开启后按设定时长倒计时，触摸不会重置。每次打开红果重新计时；保存时间或重新开启此项后重算。"
                        : "从开启或最近一次触摸开始计时，页面、弹窗及浮层内触摸都会重置。只按最近一次触摸事件计时，静止按住也不会无限暂停计时。";
                ViewGroup content1 = actionSheet.getContent();
                TextView descriptionView = HookUtils.createTextView(activity, descriptionText, 13.0F, secondaryColor, false);
                descriptionView.setPadding(AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 4.0F),
                        AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 16.0F));
                content1.addView(descriptionView);
                EditText editText = new EditText(activity);
                editText.setId(View.generateViewId());
                editText.setTag("ACMEMOD_AUTO_CLOSE_MINUTES");
                // Input type 2 is TYPE_CLASS_NUMBER, so the keyboard offers digits; the 1 to 1440
                // range is enforced only on save.
                editText.setInputType(2);
                editText.setSingleLine(true);
                editText.setTextColor(textColor);
                editText.setHintTextColor(secondaryColor);
                editText.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                editText.setMinimumHeight(AppConfig.dp(activity, 56.0F));
                // The field is prefilled with the value currently held for the chosen mode.
                int shown = this.timed ? HookUtil.timedCloseMinutes : HookUtil.idleCloseMinutes;

                editText.setText(String.valueOf(shown));
                // Selecting all on focus lets typing replace the prefilled number instead of
                // appending to it.
                editText.setSelectAllOnFocus(true);
                ViewGroup content2 = actionSheet.getContent();
                TextView label = HookUtils.createTextView(activity, "关闭时间（分钟，1～1440）", 14.0F, textColor, true);
                // Ties the label to the field for accessibility services.
                label.setLabelFor(editText.getId());
                content2.addView(label);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field spans the sheet's
                // width.
                actionSheet.getContent().addView(editText, new LinearLayout.LayoutParams(-1, -2));
                editText.setOnFocusChangeListener(new EditTextFocusListener(editText));
                LinearLayout linearLayout = new LinearLayout(activity);
                // 0 is HORIZONTAL, placing the preset chips side by side.
                linearLayout.setOrientation(0);
                linearLayout.setPadding(0, AppConfig.dp(activity, 12.0F), 0, AppConfig.dp(activity, 12.0F));
                // Each preset gets zero width and weight 1, so the four chips split the row
                // evenly. A click hands its minutes and the field to PresetClickListener, and
                // nothing is saved until the save button.
                for (int minutes : new int[]{15, 30, 60, 120}) {
                    TextView textView = HookUtils.createTextView(activity, minutes + " 分", 13.0F, accentColor, true);
                    // 17 is Gravity.CENTER.
                    textView.setGravity(17);
                    textView.setFocusable(true);
                    textView.setMinimumHeight(AppConfig.dp(activity, 48.0F));
                    textView.setBackground(HookUtils.createRippleBackground(activity, palette.surfaceAlt, 12.0F, palette));
                    textView.setOnClickListener(new PresetClickListener(editText, minutes));
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
                    params.setMarginEnd(AppConfig.dp(activity, 4.0F));
                    linearLayout.addView(textView, params);
                }
                actionSheet.getContent().addView(linearLayout);
                ViewGroup content3 = actionSheet.getContent();
                TextView noteView = HookUtils.createTextView(activity,
                        "需要开启模块总开关和对应开关。两个条件同时开启时，先到期的生效。切到后台不会暂停计时；息屏或系统冻结可能延后，恢复运行时校验。到时结束红果主进程并停止该进程播放，不是系统级强行停止，也不影响其他软件。",
                        12.0F, secondaryColor, false);
                noteView.setPadding(AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 4.0F),
                        AppConfig.dp(activity, 4.0F), AppConfig.dp(activity, 16.0F));
                content3.addView(noteView);
                // The save button gets a fresh mode-0 instance rather than this one, carrying the
                // updater, dialog and field built here.
                actionSheet.setButtonAction("保存时间", new AutoCloseAction(this.timed, updater, dialog, editText));
                ViewGroup content4 = actionSheet.getContent();
                TextView cancelView = HookUtils.createTextView(activity, "取消", 14.0F, secondaryColor, false);
                cancelView.setGravity(17);
                cancelView.setFocusable(true);
                cancelView.setMinimumHeight(AppConfig.dp(activity, 48.0F));
                // Cancel only dismisses through DialogDismissListener; the typed value is
                // discarded.
                cancelView.setOnClickListener(new DialogDismissListener(dialog, 1));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = AppConfig.dp(activity, 8.0F);
                content4.addView(cancelView, params);
                dialog.setContentView(actionSheet);
                // Tapping outside also closes the dialog without saving.
                dialog.setCanceledOnTouchOutside(true);
                dialog.configure(0.9F, 0.84F, 0.35F, 16);
                dialog.show();
                return Unit.INSTANCE;
            }
        }
    }
}
