/*
 * Stand-in for the host's fullscreen comment component (com.phoenix.read): its selected comment
 * entry, its comment dialog and whether that dialog shows, which the module reads.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

import android.app.Dialog;

public class CommentComponent {
    public final CommentEntryView selected;
    public Dialog dialog;

    public CommentComponent(CommentEntryView selected) {
        this.selected = selected;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
