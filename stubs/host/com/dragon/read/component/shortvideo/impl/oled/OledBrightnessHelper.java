/*
 * Stand-in for the host app's OLED brightness helper (com.phoenix.read): the void (List) method
 * that uses "screen_brightness", which the adaptation scan finds.
 */
package com.dragon.read.component.shortvideo.impl.oled;

import java.util.List;

public class OledBrightnessHelper {
    public String key;

    public void applyBrightness(List<?> items) {
        key = "screen_brightness";
    }
}
