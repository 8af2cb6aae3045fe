/*
 * Stand-in for the host's fullscreen overlay state (com.phoenix.read): the instance from h$a.a()
 * and its flag a (an overlay over the player), which the module reads.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

public class h {
    private static final h INSTANCE = new h();
    public boolean a;

    public static final class a {
        public static h a() {
            return INSTANCE;
        }
    }
}
