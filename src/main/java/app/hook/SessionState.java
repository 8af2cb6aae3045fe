package app.hook;

import kotlin.collections.EmptyList;

/**
 * Both string fields start as empty strings, not null.
 */
public final class SessionState {
    public String videoId = "";

    public final LayoutChangeListener2 stats = new LayoutChangeListener2(0);

    public boolean isActive;

    public Object player = EmptyList.INSTANCE;

    public final AttachStateListener tracker = new AttachStateListener(0);

    public String playPath = "";
}
