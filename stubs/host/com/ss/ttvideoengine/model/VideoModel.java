/*
 * Stand-in for the video engine's video model (the player SDK's VideoModel): the qualities one
 * video is offered in.
 */
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

public class VideoModel {
    private final Resolution[] resolutions;

    public VideoModel(Resolution... resolutions) {
        this.resolutions = resolutions;
    }

    public Resolution[] getSupportResolutions() {
        return resolutions;
    }
}
