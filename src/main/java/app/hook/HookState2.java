package app.hook;

/**
 * Pairs a HookState3, created once and never replaced, with a dirty flag.
 */
public final class HookState2 {
    public final HookState3 state = new HookState3();
    public boolean dirty;
}
