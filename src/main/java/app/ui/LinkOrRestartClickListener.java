/*
 * Performs one of two click actions chosen by kind, reading owner and value through casts that
 * must match that kind. A mismatch throws ClassCastException on click, and any other kind does
 * nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.hook.ActivityLifecycleTask;
import app.hook.DexQueryDialog;

/**
 * Kind 1: a tribute row opens its entry's URL. Kind 2: the adaptation dialog's "重启" button closes
 * the dialog and restarts the host through the restart helper.
 */
public final class LinkOrRestartClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object value;
    public final int kind;

    public LinkOrRestartClickListener(Object owner, Object value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                ((Activity) this.owner).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TributeEntry) this.value).url)));
                return;
            case 2:
                ((DexQueryDialog) this.owner).markDismissed();
                // The restart task runs directly on the click thread, and only after the dialog
                // has been marked dismissed.
                new ActivityLifecycleTask(1, (Activity) this.value, false).run();
                return;
            default:
        }
    }
}
