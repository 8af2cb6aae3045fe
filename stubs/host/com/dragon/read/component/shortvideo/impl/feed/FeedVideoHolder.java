/*
 * Stand-in for the host's feed video holder (com.phoenix.read): its item view with the player,
 * the like button and the comment button (the host's right-side comment view, bound with the video
 * through the framework; a click opens the video's comment dialog), its double-tap and like methods
 * that the module hooks, and the player's speed controller.
 */
package com.dragon.read.component.shortvideo.impl.feed;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.comment.VideoCommentDialog;
import com.dragon.read.component.shortvideo.impl.rightview.RightActionViews;
import com.dragon.read.component.shortvideo.impl.v2.view.adapter.a;

import hostcall.Hooked;
import io.github.libxposed.api.XposedFramework;

public class FeedVideoHolder {
    public final FrameLayout itemView;
    public final ShortVideoPlayerView player;
    public final a speed;
    public final DiggView digg;
    public final View commentButton;
    public final VideoGestureListener gestures = new VideoGestureListener(this);

    public FeedVideoHolder(Activity activity, SaasVideoData data) throws Throwable {
        itemView = new FrameLayout(activity);
        player = (ShortVideoPlayerView) XposedFramework.construct(ShortVideoPlayerView.class.getConstructor(android.content.Context.class, SaasVideoData.class), activity, data);
        speed = (a) XposedFramework.construct(a.class.getConstructor(ShortVideoPlayerView.class), player);
        digg = new DiggView(activity);
        commentButton = new RightActionViews.CommentView(activity);
        commentButton.setOnClickListener(v -> Hooked.call(Dialog.class, "show", new VideoCommentDialog(activity, player.videoData)));
        Hooked.call(RightActionViews.CommentView.class, "bindData", commentButton, data);
        itemView.addView(player, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams button = new FrameLayout.LayoutParams(60, 60);
        button.topMargin = 200;
        itemView.addView(digg, button);
        FrameLayout.LayoutParams comment = new FrameLayout.LayoutParams(60, 60);
        comment.topMargin = 280;
        itemView.addView(commentButton, comment);
    }

    public void handleDoubleTap(MotionEvent e) {
        Hooked.call(FeedVideoHolder.class, "like", this);
    }

    public void like() {
        Hooked.call(DiggView.class, "like", digg);
    }
}
