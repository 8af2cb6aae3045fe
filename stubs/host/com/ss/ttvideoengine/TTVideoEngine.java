/*
 * Stand-in for the host's video engine (the player SDK's TTVideoEngine): only what the module
 * reads, calls or hooks: its video id and play path, mute, play, pause and its playback state (1
 * playing, 2 paused), whether it is prepared, its time, and resolution, the last quality the
 * engine was set to.
 */
package com.ss.ttvideoengine;

public class TTVideoEngine {
    private final String videoId;
    private boolean mute;
    private int playbackState;
    public Resolution resolution;
    public boolean prepared;
    public int playbackTime;

    public TTVideoEngine(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Ignores the listener, so state changes are never reported, unlike the SDK engine, which
     * calls its onPlaybackStateChanged.
     */
    public void setVideoEngineListener(VideoEngineListener listener) {
    }

    public String getVideoID() {
        return videoId;
    }

    public String getCurrentPlayPath() {
        return null;
    }

    public boolean isMute() {
        return mute;
    }

    public void setIsMute(boolean mute) {
        this.mute = mute;
    }

    // 1 playing, 2 paused.
    public void play() {
        playbackState = 1;
    }

    public void pause() {
        playbackState = 2;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void configResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getCurrentPlaybackTime() {
        return playbackTime;
    }
}
