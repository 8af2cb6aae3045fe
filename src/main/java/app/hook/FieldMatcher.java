/*
 * Provides two unrelated bodies through one Function1. One is an Instrumentation hook that clears
 * auto-close state when an activity pauses or is destroyed. The other fills a DexKit method query.
 * The kind is fixed at construction; name means the hooked method name in one case and the class
 * name in the other.
 */
package app.hook;

import android.app.Activity;

import io.github.libxposed.api.XposedInterface;

import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.matchers.MethodMatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One Function1 for two jobs, chosen by kind (not DexKit's FieldMatcher). Kind 0 is the hook body
 * of Instrumentation.callActivityOnPause/callActivityOnDestroy for auto-close, name being the
 * hooked method. Kind 1 fills a DexKit method query for the mask method of the component class
 * called name: a void method of that class taking one boolean.
 */
public final class FieldMatcher implements Function1 {
    /**
     * 0 selects the lifecycle hook; every other value selects the query filler.
     */
    public final int kind;
    public final String name;
    public final boolean flag;

    public FieldMatcher(int kind, String name, boolean flag) {
        this.kind = kind;
        this.name = name;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                try {
                    XposedInterface.Chain chain = (XposedInterface.Chain) arg;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // The original callback runs first. If it throws, the cleanup below is skipped
                    // and the exception propagates.
                    Object result = chain.proceed();
                    // Like the lifecycle callbacks, which are registered only after the first
                    // attach: a paused or destroyed activity ends the gesture in progress, and a
                    // destroyed one is no longer watched.
                    AutoCloseManager.lastInteractionAtMs = null;
                    // Argument 0 of both Instrumentation methods is the Activity.
                    Object activity = chain.getArg(0);
                    // Only the destroy hook drops the activity. Calling equals on the constant
                    // also handles a null name.
                    if ("callActivityOnDestroy".equals(this.name) && activity instanceof Activity) {
                        AutoCloseManager.watchedActivities.remove(activity);
                    }
                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            default:
                // A non-FindMethod argument throws ClassCastException.
                FindMethod query = (FindMethod) arg;
                Intrinsics.checkNotNullParameter(query, "$this$methods");
                // Replaces any matcher already set. A void m(boolean) in that class matches, while
                // void m(boolean, int) or boolean m(boolean) does not.
                query.matcher = new MethodMatcher().declaredClass(this.name).returnType(Void.TYPE).paramTypes(Boolean.TYPE);
                return Unit.INSTANCE;
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast erases to Throwable, so checked exceptions pass without being declared or
        // wrapped.
        throw (T) thrown;
    }
}
