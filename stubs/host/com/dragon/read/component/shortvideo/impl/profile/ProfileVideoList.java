/*
 * Stand-in for the host's personal video list page: its adapter takes the first page (with the
 * position to show), more pages, and the deep-link load (a position, a replace flag and two
 * lists); loadMore asks the server for the next page. adapterItems, position and loadMoreCalls
 * show what the page got.
 */
package com.dragon.read.component.shortvideo.impl.profile;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ProfileVideoList {
    private final View view;
    private final ProfileVideoRequest request;
    public final List<Object> adapterItems = new ArrayList<>();
    public int position = -1;
    public int loadMoreCalls;

    public ProfileVideoList(View view, ProfileVideoRequest request) {
        this.view = view;
        this.request = request;
    }

    public View getView() {
        return view;
    }

    public void onFirstPage(int offset, List<Object> items) {
        adapterItems.clear();
        adapterItems.addAll(items);
        position = offset;
    }

    public void onLoadMore(List<Object> items) {
        adapterItems.addAll(items);
    }

    public void onDeepLoad(int position, boolean replace, List<Object> items, List<Object> more) {
        if (replace) adapterItems.clear();
        adapterItems.addAll(items);
        adapterItems.addAll(more);
        this.position = position;
    }

    public void loadMore(String cursor, int count) {
        loadMoreCalls++;
    }
}
