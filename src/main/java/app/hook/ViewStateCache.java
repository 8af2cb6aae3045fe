/*
 * Keeps per-view state and tracks the view and mode of the call currently running on each thread.
 * The constructor index decides what the two untyped fields hold. With 1, they hold a WeakHashMap
 * from View to BindingState and a ThreadLocal of ViewRecord; with any other value, they hold a
 * ReferenceQueue and a HashSet. withTrackedCall, updateState and getState cast the fields to the
 * index-1 types, so they need an instance built with 1.
 */
package app.hook;

import android.view.View;

import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.WeakHashMap;

import app.ui.TaskRunner;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 按 View 弱键保存状态，并在线程内跟踪当前调用的视图与模式。
 */
public final class ViewStateCache {

    /**
     * Views are weak keys, so an entry disappears once its view is garbage-collected.
     */
    public final Object store;
    public final Object threadLocal;


    public ViewStateCache(int index) {
        switch (index) {
            case 1:
                this.store = new WeakHashMap<View, BindingState>();
                this.threadLocal = new ThreadLocal<ViewRecord>();
                return;
            default:
                this.store = new ReferenceQueue<>();
                this.threadLocal = new HashSet<>();
                return;
        }
    }

    /**
     * Returns a Pair of the block's result and the record's mode as read after the block finishes.
     * The thread's previous record is restored, or removed when there was none, on both the normal
     * path and the exception path.
     */
    public final Pair withTrackedCall(View view, int fallbackMode, Function0 block) {
        ThreadLocal threadLocal = (ThreadLocal) this.threadLocal;

        // The previous state is saved so nested calls on one thread each see their own ViewRecord,
        // and the outer call resumes its state afterward.
        ViewRecord previous = (ViewRecord) threadLocal.get();
        ViewRecord current = new ViewRecord(view, fallbackMode);
        threadLocal.set(current);

        Pair row;
        Integer integer;
        try {
            Object invoke = block.invoke();
            // Reading mode after the block lets code that changes the current record be reflected
            // in the result. For example, fallbackMode 0 changed to 2 during the block gives a
            // second value of 2.
            integer = current.mode;
            row = new Pair(invoke, integer);
        } catch (Throwable th) {
            if (previous == null) {
                threadLocal.remove();
            } else {
                threadLocal.set(previous);
            }
            throw th;
        }
        if (previous == null) {
            threadLocal.remove();
            return row;
        }
        threadLocal.set(previous);
        return row;
    }


    /**
     * Proceeds only for a view with state whose priority is 0. Unless useApiDirectly is set, a
     * repeated pressCount is rejected; for example, lastTime 7 with pressCount 7 returns false.
     * After running DismissClickListener, the tracked mode becomes the new priority, so later
     * calls return false once it is non-zero.
     */
    public boolean updateState(View view, long pressCount, boolean useApiDirectly, TaskRunner runner) {
        BindingState state = (BindingState) ((WeakHashMap<?, ?>) this.store).get(view);


        if (state != null && state.priority == 0) {
            if (!useApiDirectly) {
                Long previousCount = state.lastTime;
                if (previousCount != null && previousCount.longValue() == pressCount) return false;
            }

            // 写前登记；中途抛出则清掉，下次可重试
            state.lastTime = pressCount;
            try {
                Object result = withTrackedCall(view, state.priority, new DismissClickListener(runner, state, 4)).getSecond();
                state.priority = ((Number) result).intValue();
                return true;
            } catch (Throwable t) {
                state.lastTime = null;
                throw t;
            }
        }
        return false;
    }

    /**
     * Returns null for views that have no entry, which includes views already dropped from the
     * weak map.
     */
    public Integer getState(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        BindingState state = (BindingState) ((WeakHashMap<?, ?>) this.store).get(view);
        if (state != null) {
            return state.priority;
        }
        return null;
    }
}
