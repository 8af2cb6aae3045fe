/*
 * The host's part of the start: the framework loads the module for com.phoenix.read 74767 with
 * the host's ClassLoader and Context (once per process), as it does when the host package loads.
 */
package start;

import io.github.libxposed.api.XposedFramework;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public final class Host {
    private static boolean loaded;

    private Host() {
    }

    public static synchronized HostApp load() throws Exception {
        if (RuntimeEnvironment.getApplication().getExternalMediaDirs().length == 0) {
            ShadowEnvironment.addExternalDir("emulated/0");
        }
        HostApp app = HostApp.get(RuntimeEnvironment.getApplication());
        if (!loaded) {
            XposedFramework.loadModules(HostApp.PACKAGE, HostApp.VERSION, Host.class.getClassLoader(), app);
            loaded = true;
        }
        return app;
    }
}
