package app.hook;

// 回调链：先通知 first，失败时调用 onFailure，最后通知 next
public final class CallbackChain implements k.l_2 {
    public final k.l_2 first;
    public final k.a_2 onFailure;
    public final k.l_2 next;

    public CallbackChain(k.l_2 first, k.a_2 onFailure, k.l_2 next) {
        this.first = first;
        this.onFailure = onFailure;
        this.next = next;
    }

    @Override
    public Object c(Object ok) {
        boolean success = (Boolean) ok;
        first.c(ok);
        // first and next always receive the same value; onFailure runs between them only when it
        // is false.
        if (!success && onFailure != null) onFailure.a();
        if (next != null) next.c(ok);
        return b.i.a;
    }
}
