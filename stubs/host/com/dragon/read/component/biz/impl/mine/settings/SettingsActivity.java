/*
 * Stand-in for the host's settings page (com.phoenix.read): the module knows the settings pages by
 * their package.
 */
package com.dragon.read.component.biz.impl.mine.settings;

import android.os.Bundle;
import android.widget.FrameLayout;

import start.HostActivity;

public class SettingsActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
