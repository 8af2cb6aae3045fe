package app.hook;

import java.lang.ref.WeakReference;

/**
 * Keeps the info strongly but the owner only weakly, so this holder never keeps the owner alive.
 */
public final class WeakInfoHolder {
    public final CommentVideoIdentity info;
    public final WeakReference<Object> ownerRef;

    public WeakInfoHolder(Object owner, CommentVideoIdentity info) {
        this.info = info;
        ownerRef = new WeakReference<>(owner);
    }
}
