/*
 * Intercepts a feed refresh call and removes filtered items from its item list before the host
 * sees them. Each call ends in one of three ways: the call passes through untouched, the call
 * proceeds with a filtered copy of the arguments, or the call is skipped when nothing is left. In
 * the skipped case the host list is cleared, and the refill is left to HookUtil.scheduleRefresh
 * with the per-list state kept in owners.
 */
package app.hook;

import android.os.Handler;

import app.feed.HookUtil;
import io.github.libxposed.api.XposedInterface;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Filters the item list passed as argument 0 before the intercepted call runs.
 */
public final class FeedRefreshFilter implements Function1 {
    public final Field targetField;
    public final Method sizeMethod;
    public final Class<?> listClass;
    public final Handler handler;
    public final Method notifyMethod;
    public final Method addMethod;
    public final Method clearMethod;
    public final Method removeMethod;
    public final Field listField;
    /**
     * WeakHashMap holds its keys weakly, so an entry disappears once its key is collected.
     */
    public final WeakHashMap<Object, Object> owners;
    public final ArrayList<Object> pendingList;

    public FeedRefreshFilter(
            Field targetField,
            Method removeMethod,
            Method sizeMethod,
            Class<?> listClass,
            WeakHashMap<Object, Object> owners,
            Method clearMethod,
            Handler handler,
            Field listField,
            Method addMethod,
            ArrayList<Object> pendingList,
            Method notifyMethod
    ) {
        this.targetField = targetField;
        this.removeMethod = removeMethod;
        this.sizeMethod = sizeMethod;
        this.listClass = listClass;
        this.owners = owners;
        this.clearMethod = clearMethod;
        this.handler = handler;
        this.listField = listField;
        this.addMethod = addMethod;
        this.pendingList = pendingList;
        this.notifyMethod = notifyMethod;
    }

    @Override
    public final Object invoke(Object chain) {
        try {
            // A non-Chain argument throws ClassCastException, which the catch rethrows unchanged.
            XposedInterface.Chain interceptorChain = (XposedInterface.Chain) chain;
            Intrinsics.checkNotNullParameter(interceptorChain, "chain");
            // Passes through unchanged when the hook is disabled, there is no receiver, the field
            // does not hold a listClass instance, or argument 0 is not a List.
            if (!HookUtil.isHookActive()) return interceptorChain.proceed();
            Object owner = interceptorChain.getThisObject();
            if (owner == null) return interceptorChain.proceed();
            // A failed field read propagates through sneakyThrow rather than passing the call
            // through.
            Object list = targetField.get(owner);
            if (list == null || !listClass.isInstance(list)) return interceptorChain.proceed();
            Object firstArg = interceptorChain.getArg(0);
            List<?> items = firstArg instanceof List
                    ? (List<?>) firstArg
                    : null;
            if (items == null) return interceptorChain.proceed();
            // Filtering, the state lookup and the log run before the removed check, so passes that
            // drop nothing are logged too.
            FilterResult result = HookUtil.filterItems(items);
            List<?> clean = result.items;
            RefillState state = HookUtil.toggleStateFor(owners, list);
            HookUtil.logFilter("refresh", items, result);
            // When nothing was filtered, the original arguments go through untouched.
            if (result.removed == 0) return interceptorChain.proceed();
            // When every item is filtered out, the original call never runs and null is returned.
            // dirty records whether sizeMethod reports 0 before the rebuild.
            if (clean.isEmpty()) {
                removeMethod.invoke(owner, false);
                // Argument 3 is cleared only when it is present; a null skips this step.
                Object lock = interceptorChain.getArg(3);
                if (lock != null) clearMethod.invoke(lock);
                // areEqual compares the boxed result with Integer 0, so only an Integer 0 gives
                // true; a Long 0 or any other value gives false.
                state.dirty = Intrinsics.areEqual(sizeMethod.invoke(owner), 0);
                // The rebuild is posted through handler using this list's state, instead of
                // running inside the skipped call.
                HookUtil.scheduleRefresh(
                        handler, listClass, listField, addMethod, pendingList, notifyMethod, list, state);
                // The host method never runs, so a caller expecting a result gets null.
                return null;
            }
            // When some items are filtered, the call proceeds on a copied argument array with only
            // argument 0 replaced.
            state.state.reset();
            // Copies the arguments so the chain's own list stays as it was. For example, with
            // [five items, a, b] and two items removed, proceed gets [three kept items, a, b].
            Object[] args = interceptorChain.getArgs().toArray(new Object[0]);
            args[0] = clean;
            return interceptorChain.proceed(args);
        } catch (Throwable thrown) {
            // Any failure, from reflection or from the host call itself, reaches the caller
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from reflection and the chain unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so checked exceptions are thrown without a throws clause; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

}
