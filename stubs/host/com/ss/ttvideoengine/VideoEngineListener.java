/*
 * Stand-in for the video engine's listener (the player SDK's VideoEngineListener): the engine
 * reports its playback state to it (1 playing, 2 paused).
 */
package com.ss.ttvideoengine;

public interface VideoEngineListener {
    void onPlaybackStateChanged(TTVideoEngine engine, int playbackState);
}
