/*
 * Dialog cancel listener that calls its controller's markDismissed only when the controller's
 * snapshot reports a terminal state; earlier cancels are ignored.
 */
package app.hook;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final DexQueryDialog controller;

    public CancelListener(DexQueryDialog controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface d) {
        if (!controller.snapshot.isTerminal()) return;
        controller.markDismissed();
    }
}
