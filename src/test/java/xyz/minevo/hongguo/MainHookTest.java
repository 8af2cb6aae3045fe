package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.github.libxposed.api.XposedFramework;
import io.github.libxposed.api.XposedModule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainHookTest {
    @Test
    public void frameworkCreatesAndLoadsMainHookFromTheEntryList() throws Exception {
        List<XposedModule> modules = XposedFramework.loadModules("com.phoenix.read", 74767L,
                getClass().getClassLoader(), RuntimeEnvironment.getApplication());
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof MainHook);
    }
}
