/*
 * Stand-in for the pager the host bundles (androidx ViewPager2), the feed pager: only its list,
 * the RecyclerView that holds the pages.
 */
package androidx.viewpager2.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Extends FrameLayout here; the library's ViewPager2 extends ViewGroup directly.
 */
public class ViewPager2 extends FrameLayout {
    public final RecyclerView recyclerView;

    public ViewPager2(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(-1, -1));
    }
}
