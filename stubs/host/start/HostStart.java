/*
 * The host's part (one short example): the stand-in framework loads the module as it would for
 * com.phoenix.read 74767, a host activity starts under Robolectric, and the host's resume call
 * goes through the framework as the host would make it. Run: mvn test -Dtest=HostStart
 */
package start;

import android.app.Activity;
import android.app.Instrumentation;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostStart {
    @Test
    public void run() throws Throwable {
        Host.load();
        System.out.println("[host] hooks recorded: " + XposedFramework.allHooks().size());
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), activity);
        System.out.println("[host] " + activity.getClass().getName() + " resumed through the framework");
    }
}
