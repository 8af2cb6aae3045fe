/*
 * Rewrites the subtitle of a row held in a shared ObjectRef with AutoCloseManager's remaining-time
 * description for the stored enabled flag. The row is read on each call, so a later assignment to
 * the ref is picked up.
 */
package app.hook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RowTextUpdater implements Function0 {
    public final boolean enabled;
    public final Ref.ObjectRef rowHolder;

    public RowTextUpdater(Ref.ObjectRef objectHolder, boolean z) {
        this.rowHolder = objectHolder;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        ViewGroup viewGroup;
        Object obj = this.rowHolder.element;
        TextView textView = null;
        // An unset row throws UninitializedPropertyAccessException naming "row"; nothing here
        // catches it.
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("row");
            throw null;
        }
        // The row's first child must be a ViewGroup and its second child a TextView; any other
        // shape makes the call a silent no-op.
        View childAt = ((LinearLayout) obj).getChildAt(0);
        if (childAt instanceof ViewGroup) {
            viewGroup = (ViewGroup) childAt;
        } else {
            viewGroup = null;
        }
        View childAt2 = viewGroup != null ? viewGroup.getChildAt(1) : null;
        if (childAt2 instanceof TextView) {
            textView = (TextView) childAt2;
        }
        if (textView != null) {
            textView.setText(AutoCloseManager.describeRemaining(this.enabled));
        }
        return Unit.INSTANCE;
    }
}
