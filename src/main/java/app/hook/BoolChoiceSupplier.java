package app.hook;

import kotlin.jvm.functions.Function0;

/**
 * Returns Boolean.TRUE for true and Boolean.FALSE for false on every call.
 */
public final class BoolChoiceSupplier implements Function0 {
    public final boolean value;

    public BoolChoiceSupplier(boolean z) {
        this.value = z;
    }

    @Override
    public final Object invoke() {
        return this.value ? Boolean.TRUE : Boolean.FALSE;
    }
}
