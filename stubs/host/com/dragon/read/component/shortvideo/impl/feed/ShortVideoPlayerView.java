/*
 * Stand-in for the host's short-video player (com.phoenix.read): the video it plays (read by the
 * module), pause/resume/state that the module hooks, the speed setter it calls (the adaptation
 * scan finds the speed player by it), the speed panel it enters ("enterMultipleSpeed"), and its
 * layers (title and controls) that the host's long press hides.
 */
package com.dragon.read.component.shortvideo.impl.feed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;

public class ShortVideoPlayerView extends FrameLayout {
    public SaasVideoData videoData;
    public float playSpeed = 1.0f;
    public boolean paused;
    public final View titleLayer;
    public final View controlLayer;

    public ShortVideoPlayerView(Context context, SaasVideoData videoData) {
        super(context);
        this.videoData = videoData;
        titleLayer = new View(context);
        controlLayer = new View(context);
        addView(titleLayer, new LayoutParams(-1, 80));
        addView(controlLayer, new LayoutParams(-1, 80));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    // 1 playing, 2 paused.
    public void onPlayStateChanged(int state) {
        paused = state == 2;
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
    }

    public String lastEvent;

    public void showSpeedPanel() {
        lastEvent = "enterMultipleSpeed";
    }

    public void hideLayers() {
        titleLayer.setVisibility(View.INVISIBLE);
        controlLayer.setAlpha(0f);
    }
}
