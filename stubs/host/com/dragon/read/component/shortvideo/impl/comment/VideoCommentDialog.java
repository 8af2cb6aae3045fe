/*
 * Stand-in for the host's comment dialog (com.phoenix.read): shows the comment list of one video;
 * its list (tagged with the list's video key) comes up empty here, so the list's view model opens
 * the empty editor by itself (VideoCommentListViewModel.U1, which the module hooks).
 */
package com.dragon.read.component.shortvideo.impl.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dragon.community.kmp_video_comment.VideoCommentListViewModel;
import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;

import hostcall.Hooked;

public class VideoCommentDialog extends Dialog {
    public final SaasVideoData videoData;
    public final VideoCommentListViewModel list;

    public VideoCommentDialog(Context context, SaasVideoData videoData) {
        super(context);
        this.videoData = videoData;
        this.list = new VideoCommentListViewModel(new wu2.c(videoData.seriesId, videoData.vid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout listView = new FrameLayout(getContext());
        listView.setTag(list.a);
        setContentView(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Hooked.call(VideoCommentListViewModel.class, "U1", list);
    }
}
