package app.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Mode 0 plays the enter animation; any other mode finishes a dismissal and is used as the exit
 * animation's end action.
 */
public final class ShowOrDismissTask implements Runnable {
    public final int mode;
    public final AnimatedDialog dialog;

    public ShowOrDismissTask(AnimatedDialog animatedDialog, int mode) {
        this.mode = mode;
        this.dialog = animatedDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                AnimatedDialog animatedDialog = this.dialog;
                View view = animatedDialog.contentView;
                // A late post must not override a dismissal, so this skips when the view is gone,
                // the dialog is hidden, or the exit animation is running.
                if (view == null || !animatedDialog.isShowing() || animatedDialog.dismissing) {
                    return;
                }
                view.animate().cancel();
                view.animate().alpha(1.0f).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(190L).setInterpolator(new DecelerateInterpolator(1.7f)).start();
                return;
            default:
                this.dialog.dismissInternal();
                return;
        }
    }
}
