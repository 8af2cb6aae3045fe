/*
 * Stand-in for the host app's resolution controller (com.phoenix.read): a void (Resolution,
 * Resolution) method and a method returning BizArea, by which the adaptation scan finds it.
 */
package com.dragon.read.component.shortvideo.impl.definition;

import com.dragon.read.component.shortvideo.api.docker.viewmamanager.BizArea;
import com.ss.ttvideoengine.Resolution;

public class ResolutionController {
    public void onResolutionChanged(Resolution from, Resolution to) {
    }

    public BizArea getBizArea() {
        return null;
    }
}
