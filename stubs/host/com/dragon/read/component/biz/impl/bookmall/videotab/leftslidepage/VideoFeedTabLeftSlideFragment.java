/*
 * Stand-in for the home page's left-slide (sidebar) fragment: its data manager, the content
 * method the module hooks to reach the sidebar state, and the row click callback "d" (row, Map)
 * that the module hooks. opened records the rows the host itself opened.
 */
package com.dragon.read.component.biz.impl.bookmall.videotab.leftslidepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dragon.read.leftslidepage.SidebarDataManager;
import com.dragon.read.leftslidepage.SidebarItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoFeedTabLeftSlideFragment {
    public static final List<SidebarItem> opened = new ArrayList<>();
    private final SidebarDataManager dataManager;

    public VideoFeedTabLeftSlideFragment(SidebarDataManager dataManager) {
        this.dataManager = dataManager;
    }

    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public static final class d {
        public void a(SidebarItem item, Map<String, Object> params) {
            opened.add(item);
        }
    }
}
