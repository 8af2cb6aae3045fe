/*
 * Stand-in for the host's fullscreen video (com.phoenix.read): only getVideoData, which the module
 * calls.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;

public class FullscreenVideo {
    private final SaasVideoData data;

    public FullscreenVideo(SaasVideoData data) {
        this.data = data;
    }

    public SaasVideoData getVideoData() {
        return data;
    }
}
