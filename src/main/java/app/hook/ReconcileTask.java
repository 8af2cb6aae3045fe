/*
 * Applies the expected switch state three times: on the first run, then 160 ms after it, then 320
 * ms after that. The chain continues only while this task remains AppConfig.reconcileTask and its
 * activity stays current, and it ends with finishReconcile.
 */
package app.hook;

import kotlin.Pair;
import kotlin.jvm.internal.Ref.IntRef;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ReconcileTask implements Runnable {
    public final WeakReference<Object> activityRef;
    public final String prefix;
    public final IntRef retryCounter;

    public ReconcileTask(WeakReference<Object> activityRef,
                         String prefix,
                         IntRef retryCounter) {
        this.activityRef = activityRef;
        this.prefix = prefix;
        this.retryCounter = retryCounter;
    }

    @Override
    public final void run() {
        // If a newer task has replaced this one, or reconciliation is no longer active, the chain
        // stops quietly without calling finishReconcile.
        if (AppConfig.reconcileTask != this) return;
        if (!AppConfig.reconcileActive || activityRef.get() != AppConfig.currentActivity)
            return;
        Pair row = AppConfig.currentSwitchRow();
        Boolean backendValue;
        // Backend value: the row's stored switch state, or AppConfig.defaultOverride when there is
        // no row or no stored state.
        if (row == null || (backendValue = AppConfig.readSwitchState(row.getFirst())) == null) {
            backendValue = AppConfig.defaultOverride();
        }
        Boolean cachedValue = AppConfig.cachedOverride;
        // The cached override counts only for the row it came from. With no cachedSource, it
        // survives only when there is no row. With a cachedSource, its referent must be the
        // current row's first element by identity; a cleared referent or a missing row drops it.
        if (cachedValue != null) {
            Reference cachedSource = AppConfig.cachedSource;
            if (cachedSource == null) {
                if (row != null) cachedValue = null;
            } else {
                Object source = cachedSource.get();
                if (source == null || source != (row != null ? row.getFirst() : null)) {
                    cachedValue = null;
                }
            }
        }
        // Precedence: backend value, then the surviving cache, then the row mode, then
        // DEFAULT_SHOW.
        Boolean switchValue = backendValue;
        if (switchValue == null) {
            if (cachedValue != null) {
                switchValue = cachedValue;
            } else if (row != null) {
                // row mode: 1 = off, 2 = on, anything else = undecided
                int mode = ((Number) row.getSecond()).intValue();
                switchValue = mode == 1 ? Boolean.FALSE : mode == 2 ? Boolean.TRUE : null;
            }
        }
        boolean expected = switchValue != null
                ? switchValue
                : AppConfig.DEFAULT_SHOW;
        AppConfig.applyReconcile(prefix + "/reconcile-" + retryCounter.element, expected);
        // applyReconcile may install another task; if so, this one stops before rescheduling.
        if (AppConfig.reconcileTask != this) return;
        int next = retryCounter.element + 1;
        retryCounter.element = next;
        // Counter 0 applies reconcile-0 and reposts after 160 ms; counter 1 applies reconcile-1
        // and reposts after 320 ms; counter 2 applies reconcile-2 and finishes.
        if (next < 3)
            AppConfig.mainHandler.postDelayed(this, next == 1 ? 160L : 320L);
        else AppConfig.finishReconcile();
    }
}
