/*
 * Stand-in for the host's feed fast-play manager (com.phoenix.read): the video containers it
 * holds weakly and its one start entry, which pre-plays the next video on a player.
 */
package com.dragon.read.component.shortvideo.impl.feed;

import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.impl.player.VideoEnginePlayer;

import java.lang.ref.WeakReference;

public class VideoFeedFastPlayManager {
    public WeakReference<FrameLayout> previousContainer = new WeakReference<>(null);
    public WeakReference<FrameLayout> currentContainer = new WeakReference<>(null);

    public void startFastPlay(VideoEnginePlayer player) {
        player.engine.prepared = true;
    }
}
