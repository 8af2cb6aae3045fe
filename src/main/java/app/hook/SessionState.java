/*
 * Mutable per-session holder: an empty reason and tab key, an inactive flag, an empty cached tab
 * list, and two listeners.
 */
package app.hook;

import kotlin.collections.EmptyList;

public final class SessionState {
    public String reason = "";

    public final LayoutRefreshListener layoutListener = new LayoutRefreshListener(0);

    public boolean active;

    public Object cachedTabs = EmptyList.INSTANCE;

    public final AttachStateListener attachListener = new AttachStateListener(0);

    public String tabKey = "";
}
