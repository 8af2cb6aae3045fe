/*
 * Retries a send once, using reflection on a target object that is held weakly. The retry runs
 * only if the shared state still marks a retry as pending for the same generation, and it clears
 * that flag under the state's lock. It then checks that hooks are active, that the target is still
 * alive and that its view is shown. Next it reads a data object from dataField, calls
 * prepareMethod on it, and collects the result of each extra method. Those results become the
 * arguments passed to sendMethod on the target. Any reflective failure is logged and never
 * rethrown.
 */
package app.hook;

import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.ui.AppLogger;
import app.ui.Util;
import app.feed.HookUtil;

import kotlin.collections.CollectionsKt;

public final class BatchFilterRetry implements Runnable {
    public final RefillState owner;
    public final Long generation;
    public final WeakReference<?> targetRef;
    public final Class<?> targetClass;
    public final Field dataField;
    public final Method prepareMethod;
    public final List<Method> extraMethods;
    public final Method sendMethod;

    public BatchFilterRetry(
            RefillState owner,
            Long generation,
            WeakReference<?> targetRef,
            Class<?> targetClass,
            Field dataField,
            Method prepareMethod,
            List<Method> extraMethods,
            Method sendMethod
    ) {
        this.owner = owner;
        this.generation = generation;
        this.targetRef = targetRef;
        this.targetClass = targetClass;
        this.dataField = dataField;
        this.prepareMethod = prepareMethod;
        this.extraMethods = extraMethods;
        this.sendMethod = sendMethod;
    }

    @Override
    public void run() {
        ResetCounter state = owner.state;
        // generation is unboxed here, so it must be non-null.
        long latestGeneration = generation;
        synchronized (state) {
            // A retry scheduled for an older generation returns without touching the flag.
            // Checking and clearing inside one lock lets at most one retry proceed for a given
            // generation.
            if (!state.pending || latestGeneration != state.generation) {
                return;
            }
            // The flag is cleared before the remaining checks. A run that returns early below
            // (hooks inactive, target collected, view not shown) therefore still uses up the
            // pending retry.
            state.pending = false;
        }
        if (!HookUtil.isHookActive()) {
            return;
        }
        Object target = targetRef.get();
        if (target == null) {
            return;
        }
        try {
            // getMethod finds only public methods, and this lookup by name is repeated on every
            // run.
            Method viewGetter = targetClass.getMethod("getView");
            Object view = viewGetter.invoke(target);
            if (!(view instanceof View) || !((View) view).isShown()) {
                return;
            }

            Object data = dataField.get(target);
            if (data == null) {
                return;
            }
            prepareMethod.invoke(data);
            // The results are passed by position in list order, so extraMethods must match
            // sendMethod's parameter order. collectionSizeOrDefault only presizes the list.
            List<Object> arguments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(extraMethods, 10));
            for (Method m : extraMethods) {
                arguments.add(m.invoke(data));
            }

            sendMethod.invoke(target, (Object[]) arguments.toArray(new Object[0]));
            AppLogger.info("\u4fe1\u606f\u6d41\u6574\u6279\u88ab\u8fc7\u6ee4\uff0c\u5df2\u8bf7\u6c42\u539f\u751f\u8865\u8f7d | attempt=" + owner.state.count);
        } catch (Throwable error) {
            Util.logError("\u4fe1\u606f\u6d41\u8fc7\u6ee4\u8865\u8f7d\u5931\u8d25: ", error);
        }
    }
}
