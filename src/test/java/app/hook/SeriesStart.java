/*
 * Prepares the series player for orientation tests. It adds an accelerometer and turns auto-rotate
 * on, loads the host and waits for the adaptation scan. It then resets the framework and loads the
 * modules again, so this second load runs with the table the scan filled. Finally it builds
 * ShortSeriesActivity with window focus and runs onResume through the framework so the module's
 * resume hook sees it. hold then feeds the module's orientation listener a fixed angle in 100 ms
 * steps.
 */
package app.hook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;

import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import start.Host;
import start.HostApp;

/**
 * The module loaded in the stand-in host (with an accelerometer and auto-rotate on) on the start
 * that follows the adaptation scan (names from the table), and the series player resumed in focus.
 */
final class SeriesStart {
    private SeriesStart() {
    }

    static ShortSeriesActivity start() throws Throwable {
        HostApp app = HostApp.get(RuntimeEnvironment.getApplication());
        // The sensor and the auto-rotate setting are put in place before Host.load, so they
        // already exist when the module loads.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 1);
        Host.load();
        AdaptationScan.current.thread.join(60000);
        // Framework state from the first load is cleared before the modules are loaded again with
        // the host's package, version, class loader and application.
        XposedFramework.reset();
        XposedFramework.loadModules(HostApp.PACKAGE, HostApp.VERSION, Host.class.getClassLoader(), app);
        ShortSeriesActivity series = Robolectric.buildActivity(ShortSeriesActivity.class).setup().windowFocusChanged(true).get();
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), series);
        return series;
    }

    /** Orientation readings every 100 ms for the given time, as the sensor gives them. */
    static void hold(int degrees, int millis) {
        // The number of readings is millis / 100 rounded up: hold(90, 250) sends readings at t =
        // 0, 100 and 200, three in all, and idles 300 ms.
        for (int t = 0; t < millis; t += 100) {
            AutoFullscreenManager.orientationListener.onOrientationChanged(degrees);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
