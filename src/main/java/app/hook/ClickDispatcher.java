/*
 * Runs the stored callback on each click; kind is stored, but both switch branches invoke the
 * callback the same way.
 */
package app.hook;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Function0 callback;

    public ClickDispatcher(Function0 task, int i) {
        this.kind = i;
        this.callback = task;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.callback.invoke();
                break;
            default:
                this.callback.invoke();
                break;
        }
    }
}
