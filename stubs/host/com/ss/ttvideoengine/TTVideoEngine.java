/*
 * Stand-in for the host's video engine (the player SDK's TTVideoEngine): only what the module
 * reads, calls or hooks. resolution keeps the last quality the engine was set to.
 */
package com.ss.ttvideoengine;

public class TTVideoEngine {
    private final String videoId;
    private boolean mute;
    private int playbackState;
    public Resolution resolution;

    public TTVideoEngine(String videoId) {
        this.videoId = videoId;
    }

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

    public int getPlaybackState() {
        return playbackState;
    }

    public void configResolution(Resolution resolution) {
        this.resolution = resolution;
    }
}
