/*
 * Stand-in for the host app's video scale helper (com.phoenix.read): the void (View) method that
 * calls calcScaleSize, which the adaptation scan finds.
 */
package com.dragon.read.component.shortvideo.impl.v2.view;

import android.view.View;

public class VideoScaleHelper {
    public void onVideoLayout(View view) {
        calcScaleSize(view.getWidth(), view.getHeight());
    }

    public float calcScaleSize(int width, int height) {
        return height == 0 ? 1f : (float) width / height;
    }
}
