/*
 * Loads the module through the framework's entry list for the host package. It then checks that
 * exactly one module was created and that it is a MainHook, that loading recorded the host's
 * package and version code in AppConfig, and that at least one hook was installed.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.github.libxposed.api.XposedFramework;
import io.github.libxposed.api.XposedModule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hook.AppConfig;
import start.HostApp;

@RunWith(RobolectricTestRunner.class)
public class MainHookTest {
    @Test
    public void frameworkCreatesMainHookFromTheEntryListAndLoadsItForTheHost() throws Exception {
        HostApp host = HostApp.get(org.robolectric.RuntimeEnvironment.getApplication());
        List<XposedModule> modules = XposedFramework.loadModules(HostApp.PACKAGE, HostApp.VERSION, getClass().getClassLoader(), host);
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof MainHook);
        assertEquals("com.phoenix.read", AppConfig.targetPackage);
        assertEquals(74767L, AppConfig.versionCode);
        assertTrue(XposedFramework.allHooks().size() > 0);
    }
}
