/*
 * Stand-in for the host app's short-video ViewHolder (com.phoenix.read): its item view and the
 * bind method the module hooks.
 */
package com.dragon.read.component.shortvideo.impl.v2.view.holder;

import android.view.View;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;

public class SingleVideoHolder {
    public final View itemView;

    public SingleVideoHolder(View itemView) {
        this.itemView = itemView;
    }

    public void bind(SaasVideoData data) {
    }
}
