/*
 * Stand-in for the host's short-video service: opens a series page. opened counts the launches.
 */
package com.dragon.read.component.shortvideo.impl;

import com.dragon.read.component.shortvideo.api.model.ShortSeriesLaunchArgs;

public class NsShortVideoImpl {
    public int opened;

    public void openShortSeriesActivity(ShortSeriesLaunchArgs args) {
        opened++;
    }
}
