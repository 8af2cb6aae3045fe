/*
 * Immutable record of reflected members that lead from a player to its video data: the player's
 * holderField gives the holder, videoField gives the video, and videoDataGetter is then called on
 * that video. Because the fields are final, a stored entry never changes once it is in the map.
 */
package app.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host members of one fullscreen player, kept per player in FullscreenCommentHook.hookInfoMap: the
 * holder field on the player, the video field on the holder, the video's getVideoData, the
 * resolved comment-click members and the player's boolean state getter.
 */
public final class CommentHookInfo {
    public final Field holderField;
    public final Field videoField;
    public final Method videoDataGetter;
    public final ReflectiveViewHooks hooks;
    public final Method stateGetter;

    public CommentHookInfo(Field holderField, Field videoField, Method videoDataGetter, ReflectiveViewHooks hooks, Method stateGetter) {
        this.holderField = holderField;
        this.videoField = videoField;
        this.videoDataGetter = videoDataGetter;
        this.hooks = hooks;
        this.stateGetter = stateGetter;
    }
}
