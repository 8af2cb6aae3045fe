/*
 * Mutable per-ViewGroup state that holds the group only through a weak reference. value starts as
 * an empty list, the strings start empty, and buffer is a LayoutRefreshListener built with
 * argument 1.
 */
package app.hook;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import kotlin.collections.EmptyList;

public final class ViewStateHolder {
    public boolean enabled;
    public Object value = EmptyList.INSTANCE;
    public Float savedIndicatorHeight = null;
    public String label = "";
    public String text = "";
    public final WeakReference groupRef;
    public final LayoutRefreshListener buffer = new LayoutRefreshListener(1);

    public ViewStateHolder(ViewGroup group) {
        this.groupRef = new WeakReference(group);
    }
}
