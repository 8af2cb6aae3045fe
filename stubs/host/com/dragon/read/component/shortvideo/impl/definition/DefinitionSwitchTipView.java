/*
 * Stand-in for the host's quality notice in the player (the tip shown when the quality switches):
 * a view that shows itself.
 */
package com.dragon.read.component.shortvideo.impl.definition;

import android.content.Context;
import android.widget.FrameLayout;

public class DefinitionSwitchTipView extends FrameLayout {
    public DefinitionSwitchTipView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
