/*
 * Stand-in for the host app's rounded frame around the short-video picture (com.phoenix.read):
 * the two methods the module hooks.
 */
package com.dragon.read.component.shortvideo.impl.v2.view.holder;

import android.content.Context;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    public RoundFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
