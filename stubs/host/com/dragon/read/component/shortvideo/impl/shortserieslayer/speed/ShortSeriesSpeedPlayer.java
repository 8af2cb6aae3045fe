/*
 * Stand-in for the host app's speed player (com.phoenix.read): found by the adaptation scan through
 * setPlaySpeed; its method that enters multiple speed uses "enterMultipleSpeed".
 */
package com.dragon.read.component.shortvideo.impl.shortserieslayer.speed;

public class ShortSeriesSpeedPlayer {
    public String lastEvent;

    public void setPlaySpeed(int speed) {
    }

    public void showSpeedPanel() {
        lastEvent = "enterMultipleSpeed";
    }
}
