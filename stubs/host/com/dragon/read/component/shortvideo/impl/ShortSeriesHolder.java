/*
 * Stand-in for the host's video holder in the series player (com.phoenix.read): its item view,
 * its player, the fullscreen parameters of its video and the rotation helper that opens the
 * landscape page.
 */
package com.dragon.read.component.shortvideo.impl;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.impl.fullscreen.FullscreenParams;
import com.dragon.read.component.shortvideo.impl.fullscreen.RotationHelper;

public class ShortSeriesHolder {
    public final View itemView;
    public final ShortSeriesPlayer player = new ShortSeriesPlayer();
    public final FullscreenParams fullscreenParams = new FullscreenParams();
    private final RotationHelper rotationHelper;

    public ShortSeriesHolder(Activity activity) {
        itemView = new FrameLayout(activity);
        rotationHelper = new RotationHelper(activity);
    }
}
