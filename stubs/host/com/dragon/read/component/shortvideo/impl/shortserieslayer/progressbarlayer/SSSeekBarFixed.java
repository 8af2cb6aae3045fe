/*
 * Stand-in for the host app's video seek bar (com.phoenix.read), which the adaptation scan finds by
 * its name.
 */
package com.dragon.read.component.shortvideo.impl.shortserieslayer.progressbarlayer;

import android.content.Context;
import android.widget.SeekBar;

public class SSSeekBarFixed extends SeekBar {
    public SSSeekBarFixed(Context context) {
        super(context);
    }
}
