/*
 * Layout listener that asks ImmersiveMode to refresh the owner's activity whenever a view's bounds
 * actually move or resize; passes with all four edges unchanged are ignored.
 */
package app.hook;

import android.app.Activity;
import android.view.View;

public final class LayoutChangeGuard implements View.OnLayoutChangeListener {
    public final SystemBarsState owner;

    public LayoutChangeGuard(SystemBarsState owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        ImmersiveMode.refresh((Activity) this.owner.activityRef.get(), true);
    }
}
