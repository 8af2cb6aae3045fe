/*
 * Xposed hook callback that filters the list passed as argument 1 of a hooked host method before
 * the host sees it. It keeps per-host state in the weak cache, remaps the integer position in
 * argument 0 onto the filtered list and proceeds with the altered arguments. When filtering
 * empties the list, it schedules a refresh through the stored handler, reflective members and
 * pending list.
 */
package app.hook;

import android.os.Handler;

import app.feed.HookUtil;
import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function1;

// 列表参数拦截器：过滤列表项后转发给宿主
public final class ListArgInterceptor implements Function1 {
    public final WeakHashMap cache;
    public final Handler handler;
    public final Class hostClass;
    public final Field hookField;
    public final Method restartMethod;
    public final ArrayList pending;
    public final Method scheduleMethod;

    public ListArgInterceptor(WeakHashMap cache, Handler handler, Class hostClass, Field hookField,
                   Method restartMethod, ArrayList pending, Method scheduleMethod) {
        this.cache = cache;
        this.handler = handler;
        this.hostClass = hostClass;
        this.hookField = hookField;
        this.restartMethod = restartMethod;
        this.pending = pending;
        this.scheduleMethod = scheduleMethod;
    }

    /**
     * Replaces argument 1 with the filtered list and remaps argument 0 to a position in that list.
     */
    // The body of invoke; the chain's checked exceptions pass through it unchanged.
    private Object filterAndProceed(Object chain) throws Throwable {
        XposedInterface.Chain c = (XposedInterface.Chain) chain;
        Object host = c.getThisObject();
        // Calls with no receiver pass through untouched.
        if (host == null) return c.proceed();
        RefillState state = (RefillState) HookUtil.toggleStateFor(cache, host);
        ResetCounter counter = state.state;
        // While the hook is off, the state is cleared so a later activation starts fresh, and the
        // host gets its original arguments.
        if (!HookUtil.isHookActive()) {
            counter.reset();
            state.dirty = false;
            return c.proceed();
        }
        Object query = c.getArg(1);
        List original = null;
        if (query instanceof List) {
            original = (List) query;
        }
        if (original == null) return c.proceed();
        FilterResult result = HookUtil.filterItems(original);
        List filtered = result.items;
        HookUtil.logFilter("first", original, result);
        // Dirty marks that the host is about to receive an empty list, and any surviving item
        // resets the counter. An input that yields an empty list with removed at 0 sets dirty but
        // schedules no refresh below.
        state.dirty = filtered.isEmpty();
        if (!filtered.isEmpty()) counter.reset();
        Object[] args = c.getArgs().toArray(new Object[0]);
        args[1] = filtered;
        Object offset = c.getArg(0);
        Integer savedOffset = offset instanceof Integer ? (Integer) offset : null;
        // A null or non-Integer argument 0 is passed on unchanged.
        if (savedOffset != null) args[0] = result.indexAtOrAfter(savedOffset.intValue());
        Object proceeded = c.proceed(args);
        // The refresh is scheduled only after the host call has returned.
        if (result.removed > 0 && filtered.isEmpty())
            HookUtil.scheduleRefresh(handler, hostClass, hookField, restartMethod, pending, scheduleMethod, host, state);
        return proceeded;
    }

    @Override
    public Object invoke(Object chain) {
        try {
            return filterAndProceed(chain);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the chain unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable leaves without being wrapped.
        throw (T) thrown;
    }
}
