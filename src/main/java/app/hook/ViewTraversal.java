package app.hook;

import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function picked by kind. Kind 0 steps from a View to its parent View, for an
 * ancestor walk with generateSequence.
 */
public final class ViewTraversal implements Function1 {
    public final int kind;

    public ViewTraversal(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            default: {
                // A parent that is not a View, for example at the root, ends the walk with null.
                ViewParent parent = ((View) input).getParent();
                return parent instanceof View ? (View) parent : null;
            }
        }
    }
}
