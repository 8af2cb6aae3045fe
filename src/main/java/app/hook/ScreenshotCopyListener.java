/*
 * Takes the finished PixelCopy of a screen area. If that sample is still current, it decides from
 * the bitmap's darkness whether icons should be light, then reapplies the flags. Each callback
 * clears samplePending and recycles the bitmap. An apply requested while the copy ran is scheduled
 * afterward.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.PixelCopy;

public final class ScreenshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final SystemBarsState flagsRef;
    public final long thisTime;
    public final Activity activity;
    public final Bitmap bmp;
    public final int statusColor;

    public ScreenshotCopyListener(SystemBarsState flagsRef, long thisTime, Activity activity, Bitmap bmp, int statusColor) {
        this.flagsRef = flagsRef;
        this.thisTime = thisTime;
        this.activity = activity;
        this.bmp = bmp;
        this.statusColor = statusColor;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        Activity activity = this.activity;
        Bitmap bmp = this.bmp;
        int statusColor = this.statusColor;
        SystemBarsState flagsRef = this.flagsRef;
        boolean z = false;
        flagsRef.samplePending = false;
        try {
            // The sample is used only if this state is still current and nothing changed since the
            // copy began (the timestamps match). The activity must also still allow immersion, and
            // the copy must have succeeded (result 0).
            if (ImmersiveMode.current == flagsRef && this.thisTime == flagsRef.lastChangeTime && ImmersiveMode.canImmerse(activity) && copyResult == 0) {
                flagsRef.lightIcons = MathUtil.isDarkImage(bmp, flagsRef.lightIcons, statusColor);
                ImmersiveMode.applyFlags(flagsRef);
            }
        } finally {
            // Recycling in finally frees the bitmap even if the darkness check or the flag update
            // throws.
            bmp.recycle();
        }
        if (ImmersiveMode.current == flagsRef && flagsRef.applyPending) {
            z = true;
        }
        if (z) {
            ImmersiveMode.scheduleApply(flagsRef);
        }
    }
}
