/*
 * Holds a HomeChannel snapshot with a mutable index and offset for a ViewGroup, which is
 * referenced weakly so this record never keeps that group alive.
 */
package app.hook;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class GroupState {
    public final HomeChannel snapshot;
    public final WeakReference<ViewGroup> groupRef;
    public int index;
    public float offset;

    public GroupState(ViewGroup group, HomeChannel snapshot, int index, float offset) {
        this.snapshot = snapshot;
        this.index = index;
        this.offset = offset;
        this.groupRef = new WeakReference<>(group);
    }
}
