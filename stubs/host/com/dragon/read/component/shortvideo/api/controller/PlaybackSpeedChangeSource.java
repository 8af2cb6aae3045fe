/*
 * Stand-in for the host's speed change source (com.phoenix.read): the gesture sources that the
 * module's SpeedControlHooker reads by name, and the speed panel's own source.
 */
package com.dragon.read.component.shortvideo.api.controller;

public enum PlaybackSpeedChangeSource {
    SPEED_PANEL, LONG_PRESS, HORIZONTAL_DRAG, SPEED_LOCK, LONG_PRESS_RELEASE, PLAYER_RESTORE
}
