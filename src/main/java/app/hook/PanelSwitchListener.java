/*
 * Handles check changes for four of the module's settings switches, one listener class serving all
 * of them by mode. context and target carry the objects each mode needs and are cast back on every
 * call: a BottomTab and its card, a list and a switch, an activity and a TaskRunner, or an
 * activity and its card. Each branch first updates the matching AppConfig field, then persists it,
 * then refreshes what is visible. AppConfig.applyChanges or applyStatusBar pushes the change to
 * the host.
 */
package app.hook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import app.ui.AnimatedDialog;
import app.ui.CrashReporter;
import app.ui.FunctionByKind;
import app.ui.TaskRunner;
import app.ui.ValueProvider;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Mode 0 toggles a single bottom tab, mode 1 the individual tab switch, mode 2 the crash test switch,
// any other mode the status bar on pause.
public final class PanelSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the branch in onCheckedChanged. The constructor checks nothing, so a context or target
     * that does not suit the mode throws ClassCastException on the first toggle, not when the
     * listener is built.
     */
    public final int mode;
    public final Object context;
    public final Object target;

    public PanelSwitchListener(Object context, Object target, int mode) {
        this.mode = mode;
        this.context = context;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int mode = this.mode;
        Object target = this.target;
        Object context = this.context;
        switch (mode) {
            case 0: {
                // The tab's key is the element added to or removed from the blocked set. Adding an
                // existing key or removing an absent one leaves the set's contents unchanged.
                String tabKey = ((BottomTab) context).key;
                ExpandableCard expandableCard = (ExpandableCard) target;
                // The old set is read first, then replaced with a new set from Kotlin's plus or
                // minus, so code still holding the earlier set never sees it change.
                Set set = AppConfig.blockedTabs;
                // The blocked set is reassigned on every toggle, not changed in place.
                AppConfig.blockedTabs = isChecked ? SetsKt.plus(set, tabKey) : SetsKt.minus(set, tabKey);
                SharedPreferences sharedPreferences = AppConfig.prefs;
                // Without prefs the new set is kept in memory only.
                if (sharedPreferences != null) {
                    // The keys are sorted before joining, so a given set is always saved as the
                    // same string whatever its iteration order; for example {b, a} is saved as
                    // "a,b". A limit of -1 means the list is never truncated.
                    Set keys = AppConfig.blockedTabs;
                    Intrinsics.checkNotNullParameter(keys, "keys");
                    // Persisted as one string under a versioned key, with "," between tab keys.
                    sharedPreferences.edit().putString("bottom_tabs_blocked_v1", CollectionsKt.joinToString(CollectionsKt.sorted(keys), ",", "", "", -1, "...", new FunctionByKind(20))).apply();
                }
                // The card summary is refreshed from the new set before applyChanges applies it to
                // the host.
                expandableCard.refreshSummary();
                AppConfig.applyChanges();
                return;
            }
            case 1: {
                // The flag is set and saved before syncIndividualSwitches gets the list and this
                // switch, so the sync sees the new value.
                ArrayList arrayList = (ArrayList) context;
                Switch switchView = (Switch) target;
                AppConfig.individualTabs = isChecked;
                AppConfig.saveBoolean("bottom_tabs_individual", isChecked);
                AppConfig.syncIndividualSwitches(arrayList, switchView);
                AppConfig.applyChanges();
                return;
            }
            case 2: {
                Activity activity = (Activity) context;
                TaskRunner taskRunner = (TaskRunner) target;
                // While switches are synced in code, isUpdating makes this branch ignore the
                // change, so a sync cannot start or cancel a test. taskRunner still runs below.
                if (!CrashTestHelper.isUpdating) {
                    if (isChecked) {
                        // syncSwitches runs before any of the checks below, so it happens even
                        // when no dialog opens.
                        CrashTestHelper.syncSwitches();
                        // If a test is already pending, turning the switch on adds nothing.
                        if (CrashTestHelper.crashRunnable == null) {
                            Reference dialogRef = CrashTestHelper.dialogRef;
                            // A weak reference that has been cleared counts the same as having no
                            // dialog.
                            AnimatedDialog animatedDialog = dialogRef != null ? (AnimatedDialog) dialogRef.get() : null;
                            // Skip if the confirmation dialog is already on screen.
                            if (animatedDialog == null || !animatedDialog.isShowing()) {
                                // No confirmation dialog is shown unless crash capture is ready.
                                if (!CrashReporter.onActivityOpened(activity)) {
                                    // The toast says crash capture is not ready, or this is not
                                    // the host's main process, and that the test was blocked. A
                                    // duration of 1 is Toast.LENGTH_LONG.
                                    Toast.makeText(activity, "异常捕获未就绪或不在宿主主进程，已阻止测试闪退", 1).show();
                                } else {
                                    ValueProvider valueProvider = new ValueProvider(4);
                                    // Confirming runs SettingsClickAction mode 0. It checks readiness
                                    // again and schedules the crash about 1.5 s later.
                                    SettingsClickAction settingsClickAction = new SettingsClickAction(activity, 0);
                                    CrashDialog crashDialog = new CrashDialog(activity, "确认测试闪退？", "仅测试一次 · 开关自动关闭", true);
                                    AnimatedDialog dialog = crashDialog.dialog;
                                    // The dismiss listener is attached before show(), so every way
                                    // of closing the dialog reaches it.
                                    dialog.setOnDismissListener(new DismissHandler(0, valueProvider));
                                    // These texts promise that the switch is not persisted and
                                    // turns itself off before firing, and that switching it off
                                    // cancels a pending test. The cancel branch below and
                                    // SettingsClickAction must keep those promises.
                                    crashDialog.addHighlight("没事不要开启", "请先保存当前操作。确认后约 1.5 秒，红果会闪退一次。", true);
                                    crashDialog.addTitledText("不会循环闪退", "开关不持久保存，触发前自动关闭；重新打开软件仍为关闭，不会循环闪退。");
                                    crashDialog.addTitledText("等待期间可以取消", "关闭测试开关即可取消尚未执行的测试。");
                                    crashDialog.addTitledText("验证保存与提醒", "通过 Java 未捕获异常验证堆栈保存和下次启动提醒，不验证 native 崩溃、ANR 或系统强杀。");
                                    crashDialog.addBody("本次记录会标注为用户主动测试，不代表自然故障。");
                                    // A fresh flag for each dialog, shared with ActionBinder
                                    // together with the confirm action and the dialog.
                                    Ref.BooleanRef booleanHolder = new Ref.BooleanRef();
                                    // Cancel runs TaskRunner mode 3 on the dialog. Confirm goes
                                    // through ActionBinder, which holds the SettingsClickAction.
                                    crashDialog.addActions("取消", "确认闪退一次", new TaskRunner(3, crashDialog), new ActionBinder(booleanHolder, settingsClickAction, crashDialog, 0));
                                    dialog.show();
                                    Window window = dialog.getWindow();
                                    if (window != null) {
                                        // The width is the dialog's computed width; height -2
                                        // wraps the content.
                                        window.setLayout(crashDialog.dialogWidth, -2);
                                    }
                                    // Kept weakly, so a later toggle can find the open dialog
                                    // without keeping it alive.
                                    CrashTestHelper.dialogRef = new WeakReference(dialog);
                                }
                            }
                        }
                    } else {
                        // Cancel a pending crash test.
                        Runnable runnable = CrashTestHelper.crashRunnable;
                        // The queued task is removed before the marker is cleared, so a cancelled
                        // test never fires after the switch is off.
                        if (runnable != null) {
                            ((Handler) CrashTestHelper.lruCache.getValue()).removeCallbacks(runnable);
                        }
                        // Cleared whether or not a task was queued, so the null check on turning
                        // the switch on lets a new test start later.
                        CrashTestHelper.crashRunnable = null;
                        // Runs after the marker is cleared, so the sync sees that no test is
                        // pending.
                        CrashTestHelper.syncSwitches();
                    }
                }
                // Runs on every toggle, including ones ignored while isUpdating is set.
                taskRunner.invoke();
                return;
            }
            default: {
                Activity activity = (Activity) context;
                ExpandableCard expandableCard = (ExpandableCard) target;
                // The field is set before applyStatusBar runs below, so the activity gets the new
                // choice and not the old one.
                AppConfig.statusBarShowOnPause = isChecked;
                AppConfig.saveBoolean("status_bar_show_on_pause", isChecked);
                AppConfig.recordEvent("status-pause-switch", null);
                // The new setting is applied to this activity right away, as well as saved.
                AppConfig.applyStatusBar(activity);
                expandableCard.refreshSummary();
                return;
            }
        }
    }
}
