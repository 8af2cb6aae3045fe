/*
 * Static wrappers around Window and WindowInsetsController that switch edge-to-edge layout, set
 * swipe-to-show system bar behavior, and set or clear the light appearance of the status and
 * navigation bars.
 */
package app.ui;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    /**
     * With false the content draws behind the system bars and has to handle insets itself.
     */
    public static void disableDecorFitsSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    // 24 = light status bars (8) | light navigation bars (16)
    public static void clearLightSystemBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 24);
    }

    /**
     * The mask of 24 means only the light status and navigation bits of appearance take effect.
     */
    public static void setLightSystemBars(WindowInsetsController windowInsetsController, int appearance) {
        windowInsetsController.setSystemBarsAppearance(appearance, 24);
    }

    // 2 = show transient bars by swipe
    public static void showTransientBarsBySwipe(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsBehavior(2);
    }

    /**
     * Clears whichever appearance flags mask selects and leaves the others unchanged.
     */
    public static void clearSystemBarsAppearance(WindowInsetsController windowInsetsController, int mask) {
        windowInsetsController.setSystemBarsAppearance(0, mask);
    }

    // 8 = light status bars
    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }

    public static void setLightStatusBars(WindowInsetsController windowInsetsController, int appearance) {
        windowInsetsController.setSystemBarsAppearance(appearance, 8);
    }
}
