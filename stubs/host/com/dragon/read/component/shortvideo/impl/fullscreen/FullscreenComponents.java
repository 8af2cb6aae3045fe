/*
 * Stand-in for the host's component locator of a fullscreen video (com.phoenix.read): a(type)
 * hands out the player's comment component, which the module checks.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

public class FullscreenComponents {
    private final CommentComponent comment;

    public FullscreenComponents(CommentComponent comment) {
        this.comment = comment;
    }

    public Object a(Class<?> type) {
        return type.isInstance(comment) ? comment : null;
    }
}
