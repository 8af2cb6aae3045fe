/*
 * Stand-in for the host's landscape player activity (com.phoenix.read): the page the rotation
 * helper opens (back closes it); it shows the fullscreen player; its own double tap (through its
 * gesture detector) is counted in hostDoubleTaps.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import start.HostActivity;

public class ShortSeriesLandActivity extends HostActivity {
    public i player;
    public int hostDoubleTaps;
    private GestureDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new i(this);
        setContentView(player.getView());
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                hostDoubleTaps++;
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
