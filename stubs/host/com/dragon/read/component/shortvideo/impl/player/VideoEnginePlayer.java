/*
 * Stand-in for the host's short-video player (com.phoenix.read): its engine, its video data, its
 * surface holder and view, and the engine's frame callbacks that the module hooks.
 */
package com.dragon.read.component.shortvideo.impl.player;

import android.view.View;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.ss.ttvideoengine.TTVideoEngine;

public class VideoEnginePlayer {
    public final TTVideoEngine engine;
    private final SaasVideoData videoData;
    private final View view;
    private final SurfaceHolder surfaceHolder;

    public VideoEnginePlayer(TTVideoEngine engine, SaasVideoData videoData, View view, View renderer) {
        this.engine = engine;
        this.videoData = videoData;
        this.view = view;
        this.surfaceHolder = new SurfaceHolder(renderer);
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public View getView() {
        return view;
    }

    public void onPrepare(TTVideoEngine engine) {
    }

    public void onRenderStart(TTVideoEngine engine) {
    }

    public void onVideoSecondFrame(TTVideoEngine engine) {
    }

    public void onFirstAVSyncFrame(TTVideoEngine engine) {
    }

    public void onCurrentPlaybackTimeUpdate(TTVideoEngine engine, int time) {
    }

    public void onPlaybackStateChanged(TTVideoEngine engine, int state) {
    }

    /** The player's render surface. */
    public static final class SurfaceHolder {
        private final View view;

        SurfaceHolder(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
