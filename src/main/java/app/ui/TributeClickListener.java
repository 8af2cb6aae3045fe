/*
 * Routes a click by kind to one call on target, which is cast only when the click arrives. Kinds
 * other than 1 to 3 ignore the click.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.hook.DexQueryDialog;
import app.hook.ExpandableCard;

/**
 * Kind 1: the tribute page's back button closes the page. Kind 2: the adaptation dialog's second
 * button ("稍后重启", "后台运行" or "关闭") closes the dialog for good; a running scan goes on.
 * Kind 3: a panel section's header.
 */
public final class TributeClickListener implements View.OnClickListener {
    /**
     * target must be an Activity for kind 1, a DexQueryDialog for kind 2 and an ExpandableCard for
     * kind 3.
     */
    public final int kind;
    public final Object target;

    public TributeClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                ((Activity) this.target).finish();
                return;
            case 2:
                ((DexQueryDialog) this.target).markDismissed();
                return;
            case 3:
                // A panel section's header opens or closes the section.
                ExpandableCard.toggleExpanded((ExpandableCard) this.target);
                return;
            default:
        }
    }
}
