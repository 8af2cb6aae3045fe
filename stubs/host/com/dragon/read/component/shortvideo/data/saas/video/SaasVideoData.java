/*
 * Stand-in for the host's video data model: the series, video and post ids the module reads.
 */
package com.dragon.read.component.shortvideo.data.saas.video;

public class SaasVideoData {
    public final String seriesId;
    public final String vid;
    public final String postId;

    public SaasVideoData(String seriesId, String vid, String postId) {
        this.seriesId = seriesId;
        this.vid = vid;
        this.postId = postId;
    }
}
