/*
 * Stand-in for the video engine's quality constants (the player SDK's Resolution): 480p, 720p and
 * 1080p, under the names the module ranks.
 */
package com.ss.ttvideoengine;

public enum Resolution {
    Standard,
    High,
    SuperHigh
}
