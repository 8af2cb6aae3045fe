/*
 * Stand-in for the host's mine-tab main layout (com.phoenix.read): a plain frame the module finds
 * by its class name.
 */
package com.dragon.read.component.biz.impl.mine.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class HongguoMineMainLayout extends FrameLayout {
    public HongguoMineMainLayout(Context context) {
        super(context);
    }
}
