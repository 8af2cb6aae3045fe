/*
 * Stand-in for the host's video holder (one video of the feed pager): only what the module reads,
 * calls or hooks. It owns its video's engine and data, shows the engine's surface in its item
 * view, listens to its engine, takes the video model the engine fetched, and is bound to its
 * video data; the fullscreen parameters of its video and the rotation helper that opens the
 * landscape page; and the methods the adaptation scan's structural queries find in it (multiple
 * speed, corner reset, mask, controls, episode title).
 */
package com.dragon.read.component.shortvideo.impl.v2.view.holder;

import android.app.Activity;
import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.fullscreen.FullscreenParams;
import com.dragon.read.component.shortvideo.impl.fullscreen.RotationHelper;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.model.VideoModel;

public class SingleVideoHolder implements VideoEngineListener {
    public final View itemView;
    private final TTVideoEngine engine;
    private final SaasVideoData videoData;
    private final VideoSurface surface;
    public final FullscreenParams fullscreenParams = new FullscreenParams();
    private RotationHelper rotationHelper;
    public String lastEvent;
    public String episodeTitle;

    public SingleVideoHolder(Context context, TTVideoEngine engine, SaasVideoData videoData) {
        FrameLayout root = new FrameLayout(context);
        TextureView texture = new TextureView(context);
        root.addView(texture, new FrameLayout.LayoutParams(-1, -1));
        this.itemView = root;
        this.engine = engine;
        this.videoData = videoData;
        this.surface = new VideoSurface(texture);
        this.rotationHelper = new RotationHelper((Activity) context);
    }

    public VideoSurface getSurfaceHolder() {
        return surface;
    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
    }

    public void onVideoModelFetched(VideoModel model) {
    }

    public static final class VideoSurface {
        private final View view;

        VideoSurface(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    /** A holder of the list the host binds a video to later (bind is hooked). */
    public SingleVideoHolder(View itemView) {
        this.itemView = itemView;
        this.engine = null;
        this.videoData = null;
        this.surface = null;
    }

    public void bind(SaasVideoData data) {
    }

    public void showMultipleSpeed() {
        lastEvent = "enterMultipleSpeed";
    }

    public void resetCorner() {
        setRadius(0f);
    }

    private void setRadius(float radius) {
    }

    public void setMaskVisible(boolean visible) {
    }

    public void updateControls(boolean visible, boolean animate) {
        if (canShowControls(visible, animate)) {
            lastEvent = "controls";
        }
    }

    public static boolean canShowControls(boolean visible, boolean animate) {
        return visible || animate;
    }

    public void bindEpisode(int index) {
        episodeTitle = formatEpisode(index);
    }

    public String formatEpisode(int index) {
        return String.valueOf(index);
    }
}
