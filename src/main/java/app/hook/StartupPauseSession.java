package app.hook;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class StartupPauseSession {
    public final WeakReference ownerRef;
    public final MemberCacheEntry entry;
    /**
     * volatile, so a release set on one thread is seen by others without locking.
     */
    public volatile boolean released;
    public final CommentVideoIdentity listener;
    public final String tag;
    public final WeakReference targetRef;

    /**
     * The first reference becomes targetRef and the second ownerRef, which differs from the field
     * order. Only entry is null-checked.
     */
    public StartupPauseSession(WeakReference weakReference, WeakReference weakReference2, MemberCacheEntry entry, CommentVideoIdentity commentVideoIdentity, String str) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.targetRef = weakReference;
        this.ownerRef = weakReference2;
        this.entry = entry;
        this.listener = commentVideoIdentity;
        this.tag = str;
    }
}
