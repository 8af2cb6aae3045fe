/*
 * Stand-in for the animation view the host bundles (com.airbnb.lottie): only playAnimation, which
 * the module hooks for the like animation.
 */
package com.airbnb.lottie;

import android.content.Context;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public int plays;

    public LottieAnimationView(Context context) {
        super(context);
    }

    /**
     * Only counts calls, unlike the library, which starts the animation.
     */
    public void playAnimation() {
        plays++;
    }
}
