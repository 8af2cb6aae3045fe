/*
 * Stand-in for the host app's landscape transform helper (com.phoenix.read): the method that logs
 * "transformToLand scrollState:", which the adaptation scan finds.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

public class LandTransformHelper {
    public String lastLog;

    public void transformToLand(int scrollState) {
        lastLog = "transformToLand scrollState:" + scrollState;
    }
}
