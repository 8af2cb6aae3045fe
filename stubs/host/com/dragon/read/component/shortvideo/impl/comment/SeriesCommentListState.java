/*
 * Stand-in for the host app's comment list state (com.phoenix.read), which the adaptation scan
 * finds by the text of its toString.
 */
package com.dragon.read.component.shortvideo.impl.comment;

public class SeriesCommentListState {
    public Object pageLoadStatus;

    @Override
    public String toString() {
        return "SeriesCommentListState(pageLoadStatus=" + pageLoadStatus + ")";
    }
}
