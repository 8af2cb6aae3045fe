/*
 * Stand-in for the host's fullscreen video holder (com.phoenix.read): its component locator l and
 * its video g, which the module reads.
 */
package kt4;

import com.dragon.read.component.shortvideo.impl.fullscreen.FullscreenComponents;
import com.dragon.read.component.shortvideo.impl.fullscreen.FullscreenVideo;

public class a extends zv4.a {
    public final FullscreenComponents l;
    public final FullscreenVideo g;

    public a(FullscreenComponents l, FullscreenVideo g) {
        this.l = l;
        this.g = g;
    }
}
