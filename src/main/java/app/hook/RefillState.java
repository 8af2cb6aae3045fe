/*
 * A mutable holder. dirty starts false, and only callers ever change it.
 */
package app.hook;

/**
 * Pairs a ResetCounter, created once and never replaced, with a dirty flag.
 */
public final class RefillState {
    public final ResetCounter state = new ResetCounter();
    public boolean dirty;
}
