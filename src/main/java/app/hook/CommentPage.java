/*
 * Pairs a comment video identity with the page that owns it. ownerRef.get() returns null once the
 * owner is collected, so readers must check it.
 */
package app.hook;

import java.lang.ref.WeakReference;

/**
 * Keeps the info strongly but the owner only weakly, so this holder never keeps the owner alive.
 */
public final class CommentPage {
    public final CommentVideoIdentity identity;
    public final WeakReference<Object> ownerRef;

    public CommentPage(Object owner, CommentVideoIdentity identity) {
        this.identity = identity;
        ownerRef = new WeakReference<>(owner);
    }
}
