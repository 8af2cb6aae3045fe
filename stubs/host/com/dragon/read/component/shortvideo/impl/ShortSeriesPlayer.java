/*
 * Stand-in for the host's series video player (com.phoenix.read): its playback state, 1 playing
 * and 2 paused.
 */
package com.dragon.read.component.shortvideo.impl;

public class ShortSeriesPlayer {
    private int playbackState;

    public void play() {
        playbackState = 1;
    }

    public void pause() {
        playbackState = 2;
    }

    public int getPlaybackState() {
        return playbackState;
    }
}
