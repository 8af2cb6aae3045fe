/*
 * Holds what a successful view bind recorded: the hooked method, the call's first argument as
 * receiver, and the tracker's token as priority, with lastTime left null.
 */
package app.hook;

import java.lang.reflect.Method;

public final class BindingState {
    /**
     * lastTime starts null until a time is stored.
     */
    public Long lastTime;
    public final Method method;
    public final Object receiver;
    public int priority;

    public BindingState(Method method, Object receiver, int priority) {
        this.method = method;
        this.receiver = receiver;
        this.priority = priority;
        this.lastTime = null;
    }
}
