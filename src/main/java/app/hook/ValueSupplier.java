/*
 * A callback with no input that clears RestartLauncher.launching and returns Unit; kind is not
 * read.
 */
package app.hook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Run by the restart helper's acknowledgement just before the host's activities are finished:
 * the restart is handed over to the helper, so the launch flag is released. Only kind 16 is
 * constructed.
 */
public final class ValueSupplier implements Function0 {
    public final int kind;

    public ValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Clearing the flag lets a later restart request start a new attempt.
        RestartLauncher.launching = false;
        return Unit.INSTANCE;
    }
}
