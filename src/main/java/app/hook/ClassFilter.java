/*
 * Supplies small one-argument functions for DexKit class queries, class and view-tree walks and
 * key joining, all behind one Function1. The kind, fixed at construction, picks the body on every
 * call, so one class serves many call sites.
 */
package app.hook;

import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.luckypray.dexkit.query.matchers.MethodsMatcher;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One Function1 for several small lambdas, chosen by kind. A mismatched argument type throws
 * ClassCastException.
 * - 0, 1, 2: the method conditions of three DexKit class queries (ReflectionRuleLambda 23, 8 and 22:
 *   the FrameLayout subclass, the autoplay class and one more). Which methods these classes must
 *   have is not known, so they add none and the queries rest on their other conditions.
 * - 7, 8, 10, 14: class to superclass (null ends a hierarchy walk).
 * - 11: class to its declared fields, as a sequence; 12: keeps instance fields.
 * - 13: view to its parent view (null ends the walk).
 * - 17: a key as itself (joined channel keys).
 */
public final class ClassFilter implements Function1 {
    /**
     * Read on every invoke; values not listed in the switch fall through to the superclass body.
     */
    public final int kind;

    public ClassFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                MethodsMatcher methods = (MethodsMatcher) input;
                // Only a null check is made on the matcher, and returning Unit adds no method
                // conditions to it.
                Intrinsics.checkNotNullParameter(methods, "$this$methods");
                return Unit.INSTANCE;
            case 11:
                return ArraysKt.asSequence(((Class) input).getDeclaredFields());
            case 12:
                // Boxed to Boolean: true keeps instance fields, false drops static ones.
                return !Modifier.isStatic(((Field) input).getModifiers());
            case 13:
                ViewParent parent = ((View) input).getParent();
                // The root view's parent is not a View, so it yields null and the walk stops at
                // the top of the tree.
                return parent instanceof View ? (View) parent : null;
            case 17:
                return (String) input;
            default:
                // Kinds 7, 8, 10 and 14 and any unknown kind land here. A non-Class input throws
                // ClassCastException.
                return ((Class) input).getSuperclass();
        }
    }
}
