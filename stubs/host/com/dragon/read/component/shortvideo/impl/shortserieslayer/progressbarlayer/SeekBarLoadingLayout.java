/*
 * Stand-in for the host app's seek-bar loading layout (com.phoenix.read), which the adaptation
 * scan finds by its getSeekBarLoadingLottieView method.
 */
package com.dragon.read.component.shortvideo.impl.shortserieslayer.progressbarlayer;

import android.view.View;

public class SeekBarLoadingLayout {
    public View getSeekBarLoadingLottieView() {
        return null;
    }
}
