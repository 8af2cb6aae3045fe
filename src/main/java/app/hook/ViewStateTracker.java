/*
 * Holds the tracked view, its last identity and a weak map of saved states. reset clears all of
 * them and bumps generation, so tasks holding an older generation stop.
 */
package app.hook;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

// 视图状态追踪：记录当前视图、标识及其保存状态
public final class ViewStateTracker {
    public WeakReference viewRef = null;
    public CommentVideoIdentity lastState = null;
    public long generation = 0;
    public final WeakHashMap savedStates = new WeakHashMap();

    public final void reset() {
        generation++;
        viewRef = null;
        lastState = null;
        savedStates.clear();
    }
}
