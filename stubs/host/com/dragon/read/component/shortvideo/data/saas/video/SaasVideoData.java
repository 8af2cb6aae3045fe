/*
 * Stand-in for the host's video data (com.phoenix.read): only what the module reads, the series,
 * video and post ids (ReflectHelper.extractInfo).
 */
package com.dragon.read.component.shortvideo.data.saas.video;

public class SaasVideoData {
    public String seriesId;
    public String vid;
    public String postId;

    public SaasVideoData(String seriesId, String vid, String postId) {
        this.seriesId = seriesId;
        this.vid = vid;
        this.postId = postId;
    }
}
