/*
 * Holds a weak reference to one short-video holder's view, so tracking it never keeps that view
 * alive.
 */
package app.hook;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A short-video holder seen by the module; it counts as gone once viewRef is cleared.
 */
public final class ShortVideoHolderState {
    public final WeakReference<View> viewRef;

    public ShortVideoHolderState(WeakReference<View> viewRef) {
        this.viewRef = viewRef;
    }
}
