/*
 * Stand-in for the host's rounded frame (com.phoenix.read): a plain frame the module finds by its
 * class name.
 */
package com.dragon.read.component.shortvideo.impl.v2.view.holder;

import android.content.Context;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    public RoundFrameLayout(Context context) {
        super(context);
    }
}
