/*
 * A delayed task whose job is chosen by mode. Both jobs compare the captured token with
 * AppConfig.settleToken and the weakly held activity with AppConfig.currentActivity. A task posted
 * before a newer change, or for another activity, therefore does nothing. Weak references keep a
 * pending task from holding the activity or the switch alive.
 */
package app.hook;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class SettleRunnable implements Runnable {
    // 0: delayed save of a switch value, 1: settle check for the watched switch
    public final int mode;
    public final long token;
    public final WeakReference activityRef;
    public final Object value;
    public final String key;

    /**
     * Settle-check constructor. Here value holds a WeakReference to the watched switch, which run
     * casts back.
     */
    public SettleRunnable(long token, WeakReference ref, WeakReference value, String key) {
        this.mode = 1;
        this.token = token;
        this.activityRef = ref;
        this.value = value;
        this.key = key;
    }

    /**
     * Delayed-save constructor. Here value holds the Boolean to store under key.
     */
    public SettleRunnable(WeakReference ref, long token, String key, Boolean value) {
        this.mode = 0;
        this.activityRef = ref;
        this.token = token;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                WeakReference ref = this.activityRef;
                long token = this.token;
                String key = this.key;
                Boolean value = (Boolean) this.value;
                if (ref.get() == AppConfig.currentActivity && token == AppConfig.settleToken) {
                    AppConfig appConfig = AppConfig.INSTANCE;
                    AppConfig.saveSetting(key, value);
                }
                return;
            default:
                long t = this.token;
                Reference settleActivity = this.activityRef;
                Reference watchedSwitch = (WeakReference) this.value;
                String key2 = this.key;
                Object current = null;
                // The pending slot is cleared before any check, so it is emptied even when the
                // checks below fail.
                AppConfig.pendingSettle = null;
                if (t == AppConfig.settleToken && AppConfig.watching && settleActivity.get() == AppConfig.currentActivity) {
                    Set watchedViews = AppConfig.watchedViews.keySet();
                    Intrinsics.checkNotNullExpressionValue(watchedViews, "<get-keys>(...)");
                    boolean hasAttachedWatchedView = false;
                    // Looks for any watched view still attached to a window. An empty set counts
                    // as none attached, and the loop stops at the first attached view.
                    if (!watchedViews.isEmpty()) {
                        Iterator it = watchedViews.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                hasAttachedWatchedView = false;
                                break;
                            }
                            Object next = it.next();
                            if (((View) next).isAttachedToWindow()) {
                                hasAttachedWatchedView = true;
                                break;
                            }
                        }
                    }
                    // A settle is recorded only when no watched view is attached and the row's
                    // current switch is the same object as the captured one. A null binding leaves
                    // current null, which matches only if the weak reference has been cleared.
                    if (!hasAttachedWatchedView) {
                        AppConfig appConfig2 = AppConfig.INSTANCE;
                        Pair switchBinding = AppConfig.currentSwitchRow();
                        if (switchBinding != null) {
                            current = switchBinding.getFirst();
                        }
                        if (current == watchedSwitch.get()) {
                            Boolean value2 = current == null ? null : AppConfig.readSwitchState(current);
                            if (value2 == null) {
                                value2 = AppConfig.defaultOverride();
                            }
                            // The switch's own reading comes first, then defaultOverride, then
                            // true. For example, key "x" with neither a reading nor an override
                            // records "x/settled" as true.
                            boolean state = true;
                            if (value2 != null) {
                                state = value2.booleanValue();
                            }
                            AppConfig.recordEvent(key2 + "/settled", state);
                        }
                    }
                }
                return;
        }
    }
}
