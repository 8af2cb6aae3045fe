/*
 * Builds the "crash once" switch rows for the settings panel and keeps every switch created so far
 * in step with whether `crashRunnable` is set. `createDialog` registers each switch in a weak map,
 * so rows from discarded panels fall out once they are no longer referenced. `syncSwitches` then
 * pushes the current armed state to all remaining switches.
 */
package app.hook;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Switch;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import app.ui.TaskRunner;
import app.ui.ValueProvider;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class CrashTestHelper {
    public static boolean isUpdating;
    public static WeakReference dialogRef;
    /**
     * Non-null means a crash is armed; every switch's checked state mirrors this.
     */
    public static Runnable crashRunnable;
    public static final Lazy lruCache = LazyKt.lazy(new ValueProvider(5));
    /**
     * Used as a weak set of switches; the `Unit` values carry no meaning.
     */
    public static final WeakHashMap switchMap = new WeakHashMap();

    public static Pair createDialog(Activity activity, PanelPalette palette, TaskRunner taskRunner) {
        // The initial checked state reflects whether a crash is already armed when the row is
        // built.
        Pair row = HookUtils.createSwitchRow(activity, "测试闪退（仅一次）",
                "没事不要开启！确认后约 1.5 秒闪退一次；触发前自动关闭，重新打开不会再次闪退。",
                crashRunnable != null, palette, false, false);
        LinearLayout linearLayout = (LinearLayout) row.getFirst();
        Switch switchView = (Switch) row.getSecond();
        linearLayout.setTag("MINEVO_CRASH_TEST_ONCE");
        switchView.setTag("MINEVO_CRASH_TEST_ONCE_SWITCH");
        switchMap.put(switchView, Unit.INSTANCE);
        switchView.setOnCheckedChangeListener(new PanelSwitchListener(activity, taskRunner, 2));
        linearLayout.setOnClickListener(new ToggleClickListener(switchView, 2));
        return new Pair(linearLayout, switchView);
    }

    /**
     * Sets each registered switch to checked exactly when `crashRunnable` is non-null.
     */
    public static void syncSwitches() {
        // Guards against re-entry while the switches fire their listeners
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        try {
            Set set = switchMap.keySet();
            Intrinsics.checkNotNullExpressionValue(set, "<get-keys>(...)");
            // Iterates a snapshot list, so the map is not walked directly while `setChecked` runs
            // switch listeners.
            Iterator it = CollectionsKt.toList(set).iterator();
            while (it.hasNext()) {
                ((Switch) it.next()).setChecked(crashRunnable != null);
            }
        } finally {
            isUpdating = false;
        }
    }
}
