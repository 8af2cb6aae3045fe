/*
 * Stand-in for the host's fullscreen parameters of a video (com.phoenix.read): vertical videos
 * have no landscape page.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

public class FullscreenParams {
    public boolean vertical;
}
