/*
 * Stand-in for the host's landscape player activity (com.phoenix.read): the page the rotation
 * helper opens; back closes it.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

import start.HostActivity;

public class ShortSeriesLandActivity extends HostActivity {
}
