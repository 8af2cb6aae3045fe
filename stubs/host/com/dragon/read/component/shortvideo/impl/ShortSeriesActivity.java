/*
 * Stand-in for the host's series player activity (com.phoenix.read): it shows one video holder
 * with its engine (the holder listens to the engine, through the framework) under the series page
 * fragment, and lists its fragments the way the support library does. Only what the module reads,
 * calls or hooks.
 */
package com.dragon.read.component.shortvideo.impl;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder;
import com.ss.ttvideoengine.TTVideoEngine;

import hostcall.Hooked;
import start.HostActivity;

public class ShortSeriesActivity extends HostActivity {
    public TTVideoEngine engine;
    public SingleVideoHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        engine = new TTVideoEngine("v1");
        holder = new SingleVideoHolder(this, engine, new SaasVideoData("s1", "v1", ""));
        Hooked.call(TTVideoEngine.class, "setVideoEngineListener", engine, holder);
        content.addView(holder.itemView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(content);
        getFragmentManager().beginTransaction().add(content.getId(), new ShortSeriesFragment()).commitNow();
    }

    /**
     * Returns the platform FragmentManager. An androidx FragmentActivity returns the androidx
     * FragmentManager here, which is a different type.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
