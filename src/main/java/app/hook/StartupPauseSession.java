/*
 * Bundles what one startup pause needs: a cache entry, the video's identity and key, and weak
 * references to the target and the player. The weak references do not keep those objects alive, so
 * either may read as null later. The released flag is the only mutable state.
 */
package app.hook;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class StartupPauseSession {
    public final WeakReference playerRef;
    public final MemberCacheEntry entry;
    /**
     * volatile, so a release set on one thread is seen by others without locking.
     */
    public volatile boolean released;
    public final CommentVideoIdentity identity;
    public final String videoKey;
    /**
     * Filled from the constructor's first argument; get() returns null once the target has been
     * collected.
     */
    public final WeakReference targetRef;

    /**
     * The first reference becomes targetRef and the second playerRef, which differs from the field
     * order. Only entry is null-checked.
     */
    public StartupPauseSession(WeakReference targetRef, WeakReference playerRef, MemberCacheEntry entry, CommentVideoIdentity identity, String videoKey) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.targetRef = targetRef;
        this.playerRef = playerRef;
        this.entry = entry;
        this.identity = identity;
        this.videoKey = videoKey;
    }
}
