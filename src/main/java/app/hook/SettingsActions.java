/*
 * Function1 callback whose behaviour is chosen by kind: kind 6 shows the string as a long toast,
 * every other kind treats it as a version string and builds an update dialog on the bound
 * activity. The once-per-process limit rests on the static UpdateChecker.promptShown flag, which
 * is set before the dialog is built and cleared only if building or showing throws. The dialog is
 * assembled entirely in code from the activity's palette: a rounded card with a title, the version
 * text and two equal-width buttons, one handing the version to ActionClickListener, one
 * dismissing.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AnimatedDialog;
import app.ui.AppLogger;
import app.ui.DialogDismissListener;
import app.ui.UpdateChecker;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A message callback bound to one activity. Kind 6 shows the restart helper's failure message as
 * a toast. Kind 0 (the one-argument constructor) receives the result of the update check: the
 * newer version, or null when there is none, and shows the update prompt once per process.
 */
public final class SettingsActions implements Function1<String, Unit> {
    public final Activity activity;
    public final int kind;

    public SettingsActions(Activity activity) {
        this(activity, 0);
    }

    public SettingsActions(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Unit invoke(String message) {
        Activity activity = this.activity;
        switch (this.kind) {
            case 6:
                // Kind 6 neither checks the activity's state nor touches promptShown.
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                return Unit.INSTANCE;
            // Every kind except 6 lands here, not only 0.
            default:
                // No newer version, a prompt already shown, or an activity that cannot hold a
                // dialog: nothing is shown.
                if (message == null || UpdateChecker.promptShown || activity.isFinishing() || activity.isDestroyed()) {
                    return Unit.INSTANCE;
                }
                // Claimed before any view is built, so a later call arriving while this prompt
                // exists finds it taken.
                UpdateChecker.promptShown = true;
                try {
                    PanelPalette palette = AppConfig.palette(activity);
                    AnimatedDialog dialog = new AnimatedDialog(activity, 10.0f, 0.98f);
                    LinearLayout root = new LinearLayout(activity);
                    root.setOrientation(LinearLayout.VERTICAL);
                    root.setPadding(HookUtils.dp(activity, 22.0f), HookUtils.dp(activity, 22.0f), HookUtils.dp(activity, 22.0f), HookUtils.dp(activity, 18.0f));
                    root.setBackground(HookUtils.createRoundRectBackground(activity, palette.page, 26.0f, palette.divider, 1.0f));
                    root.addView(HookUtils.createTextView(activity, "发现新版本", 20.0f, palette.text, true));
                    TextView text = HookUtils.createTextView(activity, "最新版本 " + message + "，可前往发布页更新。", 14.0f, palette.textSecondary, false);
                    text.setPadding(0, HookUtils.dp(activity, 10.0f), 0, HookUtils.dp(activity, 20.0f));
                    root.addView(text);
                    LinearLayout buttons = new LinearLayout(activity);
                    buttons.setOrientation(LinearLayout.HORIZONTAL);
                    buttons.setGravity(Gravity.CENTER);
                    TextView ignore = HookUtils.createTextView(activity, "忽略此版本", 14.0f, palette.text, true);
                    ignore.setGravity(Gravity.CENTER);
                    ignore.setBackground(HookUtils.createRoundRectBackground(activity, palette.surfaceAlt, 15.0f, null));
                    // Mode 1 closes this prompt and asks for confirmation before the version is
                    // recorded as ignored.
                    ignore.setOnClickListener(new ActionClickListener(dialog, activity, message, 1));
                    TextView close = HookUtils.createTextView(activity, "知道了", 14.0f, Color.WHITE, true);
                    close.setGravity(Gravity.CENTER);
                    close.setBackground(HookUtils.createRoundRectBackground(activity, palette.accent, 15.0f, null));
                    close.setOnClickListener(new DialogDismissListener(dialog, 1));
                    // Width 0 with weight 1 on both buttons splits the row evenly; the 6dp end and
                    // start margins leave a 12dp gap, and each button is 48dp tall.
                    LinearLayout.LayoutParams ignoreParams = new LinearLayout.LayoutParams(0, HookUtils.dp(activity, 48.0f), 1.0f);
                    ignoreParams.setMarginEnd(HookUtils.dp(activity, 6.0f));
                    buttons.addView(ignore, ignoreParams);
                    LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(0, HookUtils.dp(activity, 48.0f), 1.0f);
                    closeParams.setMarginStart(HookUtils.dp(activity, 6.0f));
                    buttons.addView(close, closeParams);
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the button row.
                    root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
                    dialog.setContentView(root);
                    // Dismissing by an outside tap leaves promptShown true, so the prompt does not
                    // come back in this process.
                    dialog.setCanceledOnTouchOutside(true);
                    // Mask 2 leaves the height to the content.
                    AnimatedDialog.configureDefaults$default(dialog, 0.86f, null, 0.56f, 2);
                    dialog.show();
                } catch (Throwable e) {
                    // A prompt that could not be shown may be tried again on a later resume.
                    UpdateChecker.promptShown = false;
                    // Failure is logged with the throwable and the method still returns Unit.
                    AppLogger.error("目标更新提示弹窗", e);
                }
                return Unit.INSTANCE;
        }
    }
}
