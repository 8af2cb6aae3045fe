package app.hook;

import app.ui.AnimatedDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The action of a sheet's finish button: it closes the dialog and runs the follow-up action once
 * the dialog is gone. Only kind 2 is constructed.
 */
public final class ActionAdapter implements Function0 {
    public final AnimatedDialog dialog;
    public final Function0 action;
    public final int kind;

    public ActionAdapter(AnimatedDialog dialog, Function0 action, int i) {
        this.kind = i;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // The dialog runs the action from its dismiss path, after the exit animation.
        this.dialog.dismissWithAction(this.action);
        return Unit.INSTANCE;
    }
}
