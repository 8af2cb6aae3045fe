/*
 * Stand-in for the host's series player activity (com.phoenix.read): it shows one video holder
 * under the series page fragment, and lists its fragments the way the support library does. Only
 * what the module reads, calls or hooks.
 */
package com.dragon.read.component.shortvideo.impl;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import start.HostActivity;

public class ShortSeriesActivity extends HostActivity {
    public ShortSeriesHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        holder = new ShortSeriesHolder(this);
        content.addView(holder.itemView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(content);
        getFragmentManager().beginTransaction().add(content.getId(), new ShortSeriesFragment()).commitNow();
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
