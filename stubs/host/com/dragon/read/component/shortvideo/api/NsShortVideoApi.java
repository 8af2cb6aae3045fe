/*
 * Stand-in for the host's short-video service (com.phoenix.read): its instance and the feed's
 * fast-play manager, which the module looks up.
 */
package com.dragon.read.component.shortvideo.api;

import com.dragon.read.component.shortvideo.impl.feed.VideoFeedFastPlayManager;

public interface NsShortVideoApi {
    NsShortVideoApi IMPL = new NsShortVideoApi() {
        private final VideoFeedFastPlayManager manager = new VideoFeedFastPlayManager();

        @Override
        public VideoFeedFastPlayManager getVideoFeedFastPlayManager() {
            return manager;
        }
    };

    VideoFeedFastPlayManager getVideoFeedFastPlayManager();
}
