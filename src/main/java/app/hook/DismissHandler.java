/*
 * A dialog dismiss listener that, for kind 0, invokes the stored ValueProvider at once. For any
 * other kind it posts an ActivityLifecycleTask for the stored activity to the main handler, so
 * that work runs after the dismiss callback returns.
 */
package app.hook;

import android.app.Activity;
import android.content.DialogInterface;

import app.ui.ValueProvider;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public DismissHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                ((ValueProvider) this.target).invoke();
                return;
            default:
                AppConfig.mainHandler.post(new ActivityLifecycleTask(2, (Activity) this.target, false));
                return;
        }
    }
}
