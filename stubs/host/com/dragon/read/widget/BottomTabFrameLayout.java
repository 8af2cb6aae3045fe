/*
 * Stand-in for the host's bottom tab frame (com.phoenix.read): a plain frame the module finds by
 * its class name.
 */
package com.dragon.read.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class BottomTabFrameLayout extends FrameLayout {
    public BottomTabFrameLayout(Context context) {
        super(context);
    }
}
