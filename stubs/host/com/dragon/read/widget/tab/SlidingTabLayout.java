/*
 * Stand-in for the host app's home channel strip (com.phoenix.read): only what the module reads,
 * calls or hooks. One tab view per title in the tab container; the indicator height is read in
 * px and set in dp.
 */
package com.dragon.read.widget.tab;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabContainer;
    private final List<String> titles = new ArrayList<>();
    private final List<Long> tagList = new ArrayList<>();
    private int currentTab;
    private float indicatorHeight;

    public SlidingTabLayout(Context context) {
        super(context);
        tabContainer = new LinearLayout(context);
        addView(tabContainer);
        setIndicatorHeight(2f);
    }

    /** The host binds its channels: one tab per title, with the channel's tag id. */
    public void setTitles(List<String> titles, List<Long> tags) {
        this.titles.clear();
        this.titles.addAll(titles);
        tagList.clear();
        tagList.addAll(tags);
        tabContainer.removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tabContainer.addView(tab);
        }
    }

    public LinearLayout getTabContainer() {
        return tabContainer;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<Long> getTagList() {
        return tagList;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public float getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(float dp) {
        indicatorHeight = dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
