package app.hook;

import kotlin.jvm.functions.Function0;

/**
 * Returns a.c_2.a_3 for true and a.c_2.b_3 for false on every call.
 */
public final class BoolChoiceSupplier implements Function0 {
    public final boolean value;

    public BoolChoiceSupplier(boolean z) {
        this.value = z;
    }

    @Override
    public final Object invoke() {
        return this.value ? a.c_2.a_3 : a.c_2.b_3;
    }
}
