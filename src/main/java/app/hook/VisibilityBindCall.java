/*
 * Wraps one hooked call as a Kotlin Function0 so it can run inside another function's bracket.
 * Invoking it proceeds the chain once and returns the original result. The other fields are only
 * stored.
 */
package app.hook;

import android.view.View;

import io.github.libxposed.api.XposedInterface;

import kotlin.jvm.functions.Function0;

/**
 * The block that CapturingHooker kind 1 runs inside ViewStateCache.withTrackedCall: it calls the
 * hooked binding method and returns its result. The view, its visibility and its saved state are
 * kept for reference only.
 */
public final class VisibilityBindCall implements Function0 {
    public final AppConfig config;
    public final XposedInterface.Chain chain;
    public final View view;
    public final int visibility;
    public final SavedViewState savedState;

    public VisibilityBindCall(AppConfig config, XposedInterface.Chain chain, View view, int visibility, SavedViewState savedState) {
        this.config = config;
        this.chain = chain;
        this.view = view;
        this.visibility = visibility;
        this.savedState = savedState;
    }

    @Override
    public final Object invoke() {
        try {
            // Each invoke calls proceed again, so running the block twice would call the original
            // twice.
            return this.chain.proceed();
        } catch (Throwable thrown) {
            // Rethrown unchanged, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable,
     * checked or not, escapes without wrapping. The RuntimeException return type only lets the
     * caller write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
