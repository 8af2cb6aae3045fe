/*
 * Stand-in for the player SDK's media view (com.ss.android.videoshop.mediaview.LayerHostMediaLayout):
 * a frame the module finds by its class name, with the callbacks it hooks.
 */
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.widget.FrameLayout;

public class LayerHostMediaLayout extends FrameLayout {
    public LayerHostMediaLayout(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onVideoPause() {
    }
}
