/*
 * Keeps the depth per thread, so calls running on different threads never share a count.
 */
package app.hook;

/**
 * Per-thread nesting depth of the host's native hybrid account-info call (HookerByType type
 * 19). No entry means the thread is not inside that call.
 */
public final class ModelReflector {
    public static final ThreadLocal<Integer> counter = new ThreadLocal<>();
}
