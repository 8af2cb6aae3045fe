/*
 * Stand-in for the host's rotation manager of the series player (com.phoenix.read):
 * transformToLand opens the landscape page for the video. The host starts the page through the
 * stand-in framework, which reaches the module's hooks on the start call.
 */
package com.dragon.read.component.shortvideo.impl.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.github.libxposed.api.XposedFramework;

public class RotationHelper {
    private final Activity activity;

    public RotationHelper(Activity activity) {
        this.activity = activity;
    }

    public void transformToLand(FullscreenParams params, String from, int orientation) throws Throwable {
        Log.i("RotationHelper", "transformToLand scrollState:" + from + " orientation=" + orientation);
        Intent intent = new Intent(activity, ShortSeriesLandActivity.class).putExtra("orientation", orientation);
        XposedFramework.call(Activity.class.getMethod("startActivity", Intent.class), activity, intent);
    }
}
