/*
 * Combines three callbacks into one Function1 that takes a Boolean outcome and always returns
 * Unit.
 */
package app.hook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// 回调链：先通知 first，失败时调用 onFailure，最后通知 next
public final class CallbackChain implements Function1 {
    public final Function1 first;
    public final Function0 onFailure;
    public final Function1 next;

    public CallbackChain(Function1 first, Function0 onFailure, Function1 next) {
        this.first = first;
        this.onFailure = onFailure;
        this.next = next;
    }

    @Override
    public Object invoke(Object ok) {
        // The argument must be a Boolean: null fails on unboxing and any other type throws
        // ClassCastException before first runs; first must be non-null, while onFailure and next
        // may be null.
        boolean success = (Boolean) ok;
        first.invoke(ok);
        if (!success && onFailure != null) onFailure.invoke();
        if (next != null) next.invoke(ok);
        return Unit.INSTANCE;
    }
}
