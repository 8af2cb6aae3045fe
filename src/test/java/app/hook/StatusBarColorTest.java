package app.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Window;
import android.view.WindowInsetsController;

import com.dragon.read.component.biz.impl.mine.settings.SettingsActivity;

import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class StatusBarColorTest {
    @Test
    public void aWhiteBarGetsDarkIconsAndABlackOneLightIcons() throws Throwable {
        Host.load();
        SettingsActivity settings = StatusStart.open(SettingsActivity.class);
        Window window = settings.getWindow();
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, paint(window, Color.WHITE));
        assertEquals(0, paint(window, Color.BLACK));
    }

    // The host paints its status bar; the light-status-bar bit that the window then has.
    private static int paint(Window window, int color) throws Throwable {
        XposedFramework.call(window.getClass().getMethod("setStatusBarColor", int.class), window, color);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return window.getDecorView().getWindowInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
    }
}
