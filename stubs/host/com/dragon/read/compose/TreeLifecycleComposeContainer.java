/*
 * Stand-in for the host's compose container (com.phoenix.read): a plain frame the module finds by
 * the declared type of a fragment field.
 */
package com.dragon.read.compose;

import android.content.Context;
import android.widget.FrameLayout;

public class TreeLifecycleComposeContainer extends FrameLayout {
    public TreeLifecycleComposeContainer(Context context) {
        super(context);
    }
}
