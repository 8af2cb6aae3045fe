/*
 * Stand-in for the host app's danmaku entrance (com.phoenix.read): the built-in profile names it,
 * and the adaptation scan's query finds it by its two strings.
 */
package com.dragon.read.component.shortvideo.danmaku;

import android.content.Context;
import android.view.View;

public class PublishDanmakuEntranceView extends View {
    public String lastEvent;

    public PublishDanmakuEntranceView(Context context) {
        super(context);
    }

    public void updateEntranceState(boolean on) {
        if (!on) {
            lastEvent = "updateDanmakuEntranceState, off state";
        }
    }

    public void onEntranceClick() {
        lastEvent = "click_danmu_button";
    }
}
