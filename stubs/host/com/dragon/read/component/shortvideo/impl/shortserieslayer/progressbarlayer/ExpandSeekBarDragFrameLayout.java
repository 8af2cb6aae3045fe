/*
 * Stand-in for the host's seek-bar layer (com.phoenix.read): a frame the module finds by its class
 * name, with the callback it hooks.
 */
package com.dragon.read.component.shortvideo.impl.shortserieslayer.progressbarlayer;

import android.content.Context;
import android.widget.FrameLayout;

public class ExpandSeekBarDragFrameLayout extends FrameLayout {
    public ExpandSeekBarDragFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
