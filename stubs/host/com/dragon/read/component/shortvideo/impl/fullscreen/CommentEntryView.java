/*
 * Stand-in for the host's comment entry in the fullscreen player (com.phoenix.read): the icon the
 * module clicks to open the comments.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CommentEntryView extends FrameLayout {
    public final View icon;

    public CommentEntryView(Context context) {
        super(context);
        icon = new View(context);
        addView(icon, new LayoutParams(60, 60));
    }
}
