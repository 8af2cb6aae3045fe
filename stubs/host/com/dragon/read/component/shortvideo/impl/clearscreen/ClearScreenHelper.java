/*
 * Stand-in for the host app's clear-screen helper (com.phoenix.read): the method that reports the
 * clear-screen switch, which the adaptation scan finds by its two event strings.
 */
package com.dragon.read.component.shortvideo.impl.clearscreen;

public class ClearScreenHelper {
    public String lastEvent;

    public void onClearScreen(boolean on) {
        lastEvent = on ? "clear_screen_on" : "clear_screen_off";
    }
}
