/*
 * Stand-in for the host's like button (com.phoenix.read): its like and digg actions that the
 * module hooks; a digg marks the video liked and plays the like animation.
 */
package com.dragon.read.component.shortvideo.impl.feed;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import hostcall.Hooked;

public class DiggView extends LottieAnimationView {
    public boolean liked;

    public DiggView(Context context) {
        super(context);
    }

    public void like() {
        Hooked.call(DiggView.class, "digg", this);
    }

    public void digg() {
        liked = true;
        Hooked.call(LottieAnimationView.class, "playAnimation", this);
    }
}
