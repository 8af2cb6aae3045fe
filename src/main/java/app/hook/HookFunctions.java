/*
 * Returns its input unchanged for every kind, so two inputs share a key only when they are equal;
 * kind is stored but invoke never reads it.
 */
package app.hook;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function picked by kind. Kind 10, the only one constructed, is the identity:
 * the key selector that makes distinctBy drop repeated view-contract classes.
 */
public final class HookFunctions implements Function1 {
    public final int kind;

    public HookFunctions(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        return input;
    }
}
