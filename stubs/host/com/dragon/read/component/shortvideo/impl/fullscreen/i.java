/*
 * Stand-in for the host's fullscreen player (com.phoenix.read): the video it shows, its comment
 * component and view, onBind/onAppear/release and the m3 state the module hooks or reads. A tap on
 * the comment entry asks CommentDialogHelper for the comments.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.rightview.comment.CommentDialogHelper;

import hostcall.Hooked;

public class i extends gd5.a {
    public SaasVideoData c;
    public final CommentComponent d;
    public final FrameLayout e;

    public i(Activity activity) {
        e = new FrameLayout(activity);
        d = new CommentComponent(new CommentEntryView(activity));
        FrameLayout.LayoutParams entry = new FrameLayout.LayoutParams(60, 60);
        entry.topMargin = 200;
        e.addView(d.selected, entry);
        d.selected.icon.setOnClickListener(v -> Hooked.call(CommentDialogHelper.class, "onShowCommentDialog", CommentDialogHelper.INSTANCE, activity, c, d));
    }

    public void onBind(Object data, int position) {
        c = (SaasVideoData) data;
        i = new kt4.a(new FullscreenComponents(d), new FullscreenVideo(c));
    }

    public void onAppear() {
    }

    public void release() {
        i = null;
    }

    // An overlay of the player's own is up.
    public boolean m3() {
        return false;
    }

    public View getView() {
        return e;
    }
}
