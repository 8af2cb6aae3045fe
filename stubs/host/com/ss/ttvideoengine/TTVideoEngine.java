/*
 * Stand-in for the host's video engine (the player SDK's TTVideoEngine): only what the module
 * reads, calls or hooks: its video id and play path, and whether it is prepared, its playback
 * state (1 playing, 2 paused) and time.
 */
package com.ss.ttvideoengine;

public class TTVideoEngine {
    private final String videoId;
    private int playbackState;
    public boolean prepared;
    public int playbackTime;

    public TTVideoEngine(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoID() {
        return videoId;
    }

    public String getCurrentPlayPath() {
        return null;
    }

    // 1 playing, 2 paused.
    public void play() {
        playbackState = 1;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getCurrentPlaybackTime() {
        return playbackTime;
    }
}
