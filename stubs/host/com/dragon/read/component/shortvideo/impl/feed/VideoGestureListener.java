/*
 * Stand-in for the host's feed double-tap handler (com.phoenix.read): the gesture callbacks the
 * module hooks. A double tap likes the video, a confirmed single tap pauses or resumes, a long
 * press speeds up.
 */
package com.dragon.read.component.shortvideo.impl.feed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import hostcall.Hooked;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final FeedVideoHolder holder;

    public VideoGestureListener(FeedVideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Hooked.call(FeedVideoHolder.class, "handleDoubleTap", holder, e);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Hooked.call(ShortVideoPlayerView.class, holder.player.paused ? "resume" : "pause", holder.player);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        holder.speed.longPress();
    }
}
