/*
 * Stand-in for the list view the host bundles (androidx RecyclerView), the list inside the feed
 * pager: only the child-attach and scroll-state callbacks that the module hooks, and the library's
 * part that calls them when an item is laid out and the scroll to it settles.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import hostcall.Hooked;

/**
 * Extends FrameLayout here. The library's RecyclerView extends ViewGroup directly and places items
 * through a LayoutManager.
 */
public class RecyclerView extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    public RecyclerView(Context context) {
        super(context);
    }

    /** Lays out an item view: it is added (the platform's onViewAdded) and attached, then the scroll settles. */
    public void layoutItem(View child) {
        addView(child, new LayoutParams(-1, -1));
        Hooked.call(ViewGroup.class, "onViewAdded", this, child);
        Hooked.call(RecyclerView.class, "onChildAttachedToWindow", this, child);
        Hooked.call(RecyclerView.class, "onScrollStateChanged", this, SCROLL_STATE_SETTLING);
        post(() -> Hooked.call(RecyclerView.class, "onScrollStateChanged", this, SCROLL_STATE_IDLE));
    }

    public void onChildAttachedToWindow(View child) {
    }

    public void onScrollStateChanged(int state) {
    }
}
