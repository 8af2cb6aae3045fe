/*
 * Stand-in for the host's comment list view model (com.phoenix.read): its list key a (series and
 * video id) and U1, which opens the empty editor when the list is empty; the module reads a and
 * hooks U1.
 */
package com.dragon.community.kmp_video_comment;

public class VideoCommentListViewModel {
    public final wu2.c a;
    public boolean editorOpened;

    public VideoCommentListViewModel(wu2.c a) {
        this.a = a;
    }

    public void U1() {
        editorOpened = true;
    }
}
