/*
 * Stand-in for the host's comment dialog helper (com.phoenix.read): onShowCommentDialog, which the
 * module hooks, opens the comment dialog of the video for the fullscreen comment component.
 */
package com.dragon.read.component.shortvideo.impl.rightview.comment;

import android.app.Activity;
import android.app.Dialog;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.comment.VideoCommentDialog;
import com.dragon.read.component.shortvideo.impl.fullscreen.CommentComponent;

import hostcall.Hooked;

public class CommentDialogHelper {
    public static final CommentDialogHelper INSTANCE = new CommentDialogHelper();

    public void onShowCommentDialog(Activity activity, SaasVideoData data, CommentComponent component) {
        component.dialog = new VideoCommentDialog(activity, data);
        Hooked.call(Dialog.class, "show", component.dialog);
    }
}
