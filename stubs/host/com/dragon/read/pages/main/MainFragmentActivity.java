/*
 * Stand-in for the host app's main activity (com.phoenix.read): only what the module reads,
 * calls or hooks.
 */
package com.dragon.read.pages.main;

import android.os.Bundle;
import android.widget.FrameLayout;

import start.HostActivity;

public class MainFragmentActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
