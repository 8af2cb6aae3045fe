package app.hook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import com.dragon.read.component.shortvideo.impl.ShortSeriesActivity;
import com.dragon.read.component.shortvideo.impl.ShortSeriesHolder;
import com.dragon.read.component.shortvideo.impl.fullscreen.RotationHelper;

import io.github.libxposed.api.XposedFramework;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import start.Host;
import start.HostApp;

/**
 * The module loaded in the stand-in host (with an accelerometer and auto-rotate on) and the series
 * player resumed in focus, with what other parts of the module give it in the full start: the
 * host profile's names that the adaptation scan finds, and the holder bound to its player as the
 * startup pause's player hook records it.
 */
final class SeriesStart {
    private SeriesStart() {
    }

    static ShortSeriesActivity start() throws Throwable {
        HostApp app = HostApp.get(RuntimeEnvironment.getApplication());
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 1);
        Host.load();
        Names names = new Names("test", HostApp.PACKAGE, "6.6.6", "", "", Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), 0);
        set(names, "fullscreenWatchClass", RotationHelper.class.getName());
        set(names, "fullscreenEnterMethod", "transformToLand");
        set(names, "fullscreenDataField", "fullscreenParams");
        AppConfig.methodNames = names;
        ShortSeriesActivity series = Robolectric.buildActivity(ShortSeriesActivity.class).setup().windowFocusChanged(true).get();
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), series);
        MuteGuard.sessions.put(series.holder.player, new MemberCacheEntry(new WeakReference<>(series.holder), null, ShortSeriesHolder.class.getField("player")));
        return series;
    }

    /** Orientation readings every 100 ms for the given time, as the sensor gives them. */
    static void hold(int degrees, int millis) {
        for (int t = 0; t < millis; t += 100) {
            AutoFullscreenManager.orientationListener.onOrientationChanged(degrees);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
