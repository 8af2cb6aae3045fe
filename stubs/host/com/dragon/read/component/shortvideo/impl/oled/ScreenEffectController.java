/*
 * Stand-in for the host's screen effect controller (com.phoenix.read): the one method that takes
 * the list of screen actions (and reads the "screen_brightness" setting), with the action types
 * whose printed form the module matches.
 */
package com.dragon.read.component.shortvideo.impl.oled;

import java.util.ArrayList;
import java.util.List;

public class ScreenEffectController {
    public String settingKey;
    public List<Object> applied = new ArrayList<>();

    public void submitActions(List<Object> actions) {
        settingKey = "screen_brightness";
        applied = new ArrayList<>(actions);
    }

    public static final class ApplyBrightnessAction {
        @Override
        public String toString() {
            return "ApplyBrightnessAction(level=1.0)";
        }
    }

    public static final class ApplyColorAction {
        @Override
        public String toString() {
            return "ApplyColorAction(dark=true)";
        }
    }
}
