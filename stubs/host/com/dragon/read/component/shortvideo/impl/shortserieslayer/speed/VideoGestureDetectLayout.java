/*
 * Stand-in for the host's gesture layer of the player (com.phoenix.read): a plain frame the
 * module finds by its class name.
 */
package com.dragon.read.component.shortvideo.impl.shortserieslayer.speed;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoGestureDetectLayout extends FrameLayout {
    public VideoGestureDetectLayout(Context context) {
        super(context);
    }
}
