/*
 * Stand-in for the host's comment list state (com.phoenix.read): its 12-argument constructor
 * (position 4 holds the comment area's scroll bar) and its printed form, by which the module
 * finds it.
 */
package com.dragon.read.component.shortvideo.impl.comment;

import com.dragon.community.base.sdk.load.KmpCSSLoadStatus;
import com.dragon.read.rpc.model.UgcScrollBarV2;

import java.util.List;

public final class SeriesCommentListState {
    public final KmpCSSLoadStatus pageLoadStatus;
    public final List<Object> comments;
    public final UgcScrollBarV2 scrollBar;

    public SeriesCommentListState(KmpCSSLoadStatus pageLoadStatus, KmpCSSLoadStatus moreLoadStatus, boolean hasMore,
            List<Object> comments, UgcScrollBarV2 scrollBar, long total, boolean refreshing, boolean empty,
            String cursor, boolean showInput, boolean folded, String source) {
        this.pageLoadStatus = pageLoadStatus;
        this.comments = comments;
        this.scrollBar = scrollBar;
    }

    @Override
    public String toString() {
        return "SeriesCommentListState(pageLoadStatus=" + pageLoadStatus + ", scrollBar=" + scrollBar + ")";
    }
}
