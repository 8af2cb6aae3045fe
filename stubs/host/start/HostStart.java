/*
 * The host's part (one short example): starts a host activity under Robolectric, lets the
 * stand-in framework load the module as it would for com.phoenix.read 74767, then calls host
 * methods through the framework as the host would. Run: mvn test -Dtest=HostStart
 */
package start;

import android.app.Activity;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HostStart {
    @Test
    public void run() throws Throwable {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class);
        Activity activity = controller.get();
        XposedFramework.loadModules("com.phoenix.read", 74767L, activity.getClassLoader(), activity.getApplicationContext());
        controller.setup();
        System.out.println("[host] " + activity.getClass().getName() + " resumed; hooks recorded: " + XposedFramework.allHooks().size());
    }
}
