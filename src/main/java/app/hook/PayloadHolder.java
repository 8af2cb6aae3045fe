/*
 * An immutable record. Because the player, surface and renderer are held weakly, any of them can
 * be collected while the record is still kept, so each get() may return null.
 */
package app.hook;

import java.lang.ref.WeakReference;

/**
 * One pre-play overlay record of PreplayOverlayManager: the player, its surface and the renderer
 * view (all weak), the play key ("vid:..." or "path:...") and the video identity seen when it was
 * made.
 */
public final class PayloadHolder {
    public final WeakReference player;
    public final WeakReference surface;
    public final WeakReference renderer;
    /**
     * Compared as a string, so two records for the same video have equal keys only when their
     * prefix and value match exactly.
     */
    public final String playKey;
    public final CommentVideoIdentity identity;

    public PayloadHolder(WeakReference player, WeakReference surface, WeakReference renderer, String playKey, CommentVideoIdentity identity) {
        this.player = player;
        this.surface = surface;
        this.renderer = renderer;
        this.playKey = playKey;
        this.identity = identity;
    }
}
