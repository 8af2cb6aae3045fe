/*
 * Closes the AnimatedDialog it was built with. The switch has only a default branch, so every kind
 * value takes the same dismiss path.
 */
package app.ui;

import android.view.View;

/**
 * Kind 1: a cancel button that closes its dialog (the auto-close minutes sheet).
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final AnimatedDialog dialog;
    public final int kind;

    public DialogDismissListener(AnimatedDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
