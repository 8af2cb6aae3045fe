/*
 * Stand-in for the host app's video info header (com.phoenix.read): the built-in profile names it,
 * and the adaptation scan's queries find it by its Context constructor and getShowAnimator.
 */
package com.dragon.read.component.shortvideo.impl.infoheader;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

public class ShortSeriesInfoHeaderView extends View {
    public ShortSeriesInfoHeaderView(Context context) {
        super(context);
    }

    public Animator getShowAnimator() {
        return null;
    }
}
