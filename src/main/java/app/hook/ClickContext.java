/*
 * Immutable bundle of everything one fullscreen comment click resolves to. All fields are final
 * and set once in the constructor, so code that performs the click only reads them. Any of the
 * Method or listener fields may be null, and must be checked before use.
 */
package app.hook;

import android.view.View;

import java.lang.reflect.Method;

/**
 * What a fullscreen comment request clicks: the comment component (target) found through the video
 * holder, its currently selected control, and the view and listener that open the comment list.
 * In the plain-view form the selected control is its own parent view, and the three click getters
 * are null.
 */
public final class ClickContext {
    public final Object target;
    public final Object holder;
    public final Object selected;
    public final View parent;
    public final View innerView;
    public final Method onClickGetter;
    public final Object listener;
    public final Method listenerGetter;

    public ClickContext(Object target, Object holder, Object selected, View parent, View innerView, Method onClickGetter, Object listener, Method listenerGetter) {
        this.target = target;
        this.holder = holder;
        this.selected = selected;
        this.parent = parent;
        this.innerView = innerView;
        this.onClickGetter = onClickGetter;
        this.listener = listener;
        this.listenerGetter = listenerGetter;
    }
}
