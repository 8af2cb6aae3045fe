/*
 * Six unrelated no-argument actions share one Kotlin Function0 class, and kind selects the action
 * when invoke runs. The three Object slots are cast to different types in each case, so the
 * constructor arguments must match the kind. The actions are: a one-time settings action that
 * closes a crash dialog, a conditional acknowledge-and-close, building and showing a color-picker
 * sheet, rewriting a row's subtitle with an opacity value, rebuilding a keep list, and validating
 * and saving a typed screen key. Every case returns Unit.INSTANCE.
 */
package app.hook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AnimatedDialog;
import app.ui.TaskRunner;
import app.ui.UpdateAction;
import app.ui.CrashNoticeAck;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * What first, second and third hold depends on kind, so each case casts them itself and a wrong
 * pairing fails with ClassCastException.
 */
public final class ActionBinder implements Function0 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    /**
     * Kind is the last constructor argument even though it is stored first.
     */
    public ActionBinder(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Ref.BooleanRef booleanHolder = (Ref.BooleanRef) this.first;
                SettingsClickAction settingsClickAction = (SettingsClickAction) this.second;
                CrashDialog crashDialog = (CrashDialog) this.third;
                // The shared BooleanRef makes this case run at most once, so a second call does
                // nothing even while the dialog is still closing.
                if (!booleanHolder.element) {
                    booleanHolder.element = true;
                    settingsClickAction.invoke();
                    crashDialog.dialog.dismiss();
                }
                return Unit.INSTANCE;
            case 1:
                UpdateAction updateAction = (UpdateAction) this.first;
                CrashNoticeAck ack = (CrashNoticeAck) this.second;
                CrashDialog crashDialog2 = (CrashDialog) this.third;
                // Runs the ack and closes the dialog only when the update action returns true.
                // Otherwise the dialog stays open.
                if (((Boolean) updateAction.invoke()).booleanValue()) {
                    ack.invoke();
                    crashDialog2.dialog.dismiss();
                }
                return Unit.INSTANCE;
            case 2:
                Activity activity = (Activity) this.first;
                PanelPalette panelPalette = (PanelPalette) this.second;
                Ref.ObjectRef objectHolder = (Ref.ObjectRef) this.third;
                // The runner wraps the same ObjectRef the caller holds, so a value written to it
                // by the sheet can be seen by the caller.
                TaskRunner taskRunner = new TaskRunner(9, objectHolder);
                AnimatedDialog animatedDialog = new AnimatedDialog(activity, 10.0f, 0.98f);
                ActionSheet actionSheet = new ActionSheet(activity, panelPalette, "视频留白颜色", "只改变视频外的背景，不改画面、字幕和进度条");
                actionSheet.setTag("DEMO_PANEL_ROOT");
                ColorPickerView colorPickerView = new ColorPickerView(activity, panelPalette, MathUtil.opaqueBlack, new ViewClassMapper(9));
                actionSheet.getContent().addView(colorPickerView);
                // One BooleanRef goes to both the save action and the dismiss listener, so they
                // read and write the same flag.
                Ref.BooleanRef booleanHolder2 = new Ref.BooleanRef();
                actionSheet.setButtonAction("保存颜色", new MultiAction(colorPickerView, booleanHolder2, taskRunner, animatedDialog, 1));
                animatedDialog.setOnDismissListener(new DismissListener(booleanHolder2, 1));
                animatedDialog.setContentView(actionSheet);
                animatedDialog.setCanceledOnTouchOutside(true);
                AnimatedDialog.configureDefaults$default(animatedDialog, 0.9f, 0.84f, 0.35f, 8);
                animatedDialog.show();
                return Unit.INSTANCE;
            case 3:
                Ref.ObjectRef objectHolder2 = (Ref.ObjectRef) this.first;
                String str = (String) this.second;
                OpacityControl opacityControl = (OpacityControl) this.third;
                try {
                    Object obj = objectHolder2.element;
                    ViewGroup viewGroup = null;
                    // The throw is caught by the catch-all below, so an unset row leaves the text
                    // as it was, and so does any other error.
                    if (obj == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("row");
                        throw null;
                    }
                    // Expects the row's first child to be a ViewGroup whose second child is a
                    // TextView; any other layout silently skips the update.
                    View childAt = ((LinearLayout) obj).getChildAt(0);
                    if (childAt instanceof ViewGroup) {
                        viewGroup = (ViewGroup) childAt;
                    }

                    View childAt2 = viewGroup != null ? viewGroup.getChildAt(1) : null;
                    TextView textView = childAt2 instanceof TextView ? (TextView) childAt2 : null;
                    if (textView != null) {
                        // The label and the formatted opacity are joined with a middle dot, for
                        // example "label · " followed by the value from AppConfig.formatOpacity.
                        textView.setText(str + " · " + AppConfig.formatOpacity(opacityControl));
                    }
                } catch (Throwable unused) {
                }
                return Unit.INSTANCE;
            case 4:
                LinearLayout linearLayout = (LinearLayout) this.first;
                // The list is repopulated before the keep state is refreshed, so the refresh sees
                // the new rows.
                MathUtil.populateKeepList((Activity) this.second, linearLayout, (PanelPalette) this.third);
                MathUtil.refreshKeepState();
                return Unit.INSTANCE;
            default:
                EditText editText = (EditText) this.first;
                ActionBinder actionBinder = (ActionBinder) this.second;
                AnimatedDialog animatedDialog2 = (AnimatedDialog) this.third;
                // The input is trimmed first, so "  activity:a.b.Main  " is checked as
                // "activity:a.b.Main"; both prefix checks are case-sensitive.
                String string = StringsKt.trim(editText.getText().toString()).toString();
                boolean hasPrefix = StringsKt.startsWith(string, "activity:", false);
                if (hasPrefix || string.startsWith("fragment:")) {
                    if (ScreenExceptions.isValidKey(string)) {
                        // The saved display name is the text after the last dot, so
                        // "activity:a.b.Main" gives "Main"; with no dot the whole string is used.
                        ScreenExceptions.saveSeenScreens(AppConfig.prefs, CollectionsKt.listOf(new StatusScreenKey(string, StringsKt.substringAfterLast(string, '.', string))));
                        ScreenExceptions.setException(AppConfig.prefs, string, true);
                        // The second slot is another ActionBinder. It runs only after both
                        // preference writes and before the dialog closes.
                        actionBinder.invoke();
                        animatedDialog2.dismiss();
                        return Unit.INSTANCE;
                    }
                    // When the prefix is right but the key is rejected, the error text appears on
                    // the field and the dialog stays open.
                    editText.setError("请填写 activity:完整类名 或 fragment:完整类名");
                    return Unit.INSTANCE;
                }
                editText.setError("请填写 activity:完整类名 或 fragment:完整类名");
                return Unit.INSTANCE;
        }
    }
}
