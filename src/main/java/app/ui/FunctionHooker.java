/*
 * Bridges Xposed hook callbacks to the Kotlin functions that implement them. intercept null-checks
 * the chain, hands it to the handler, and returns the handler's result as the result of the hooked
 * call. A handler that wants the original behaviour must therefore call chain.proceed itself.
 * Exceptions thrown by the handler pass out of intercept unchanged, and the index chooses no
 * behaviour of its own.
 */
package app.ui;

import io.github.libxposed.api.XposedInterface;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Function1 to an Xposed hooker. Whatever the handler returns becomes the result of the
 * hooked call.
 */
public final class FunctionHooker implements XposedInterface.Hooker {
    public final int index;
    public final Function1 handler;

    /**
     * The handler is the first argument and the index the second, the reverse of the field order.
     */
    public FunctionHooker(Function1 handler, int index) {
        this.index = index;
        this.handler = handler;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        // Every index, including out-of-range ones, does the same thing. The cases differ only in
        // the parameter name reported by the null check: "it" for 0 and 1, "chain" for the rest.
        switch (index) {
            case 0:
                // A null chain throws from checkNotNullParameter before the handler runs.
                Intrinsics.checkNotNullParameter(chain, "it");
                // There is no try block, so anything the handler throws leaves intercept and
                // reaches the hooking framework.
                return handler.invoke(chain);
            case 1:
                Intrinsics.checkNotNullParameter(chain, "it");
                return handler.invoke(chain);
            case 2:
                Intrinsics.checkNotNullParameter(chain, "chain");
                Object invoke = handler.invoke(chain);
                return invoke;
            case 3:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 4:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 5:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 6:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 7:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 8:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 9:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 10:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 11:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            case 12:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
            default:
                Intrinsics.checkNotNullParameter(chain, "chain");
                return handler.invoke(chain);
        }
    }
}
