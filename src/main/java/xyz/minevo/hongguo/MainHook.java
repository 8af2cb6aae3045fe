package xyz.minevo.hongguo;

import io.github.libxposed.api.XposedModule;

/**
 * The module's entry, named in META-INF/xposed/java_init.list: the framework creates it and calls
 * onPackageLoaded when the host package loads; it reads the settings and sets the parts going.
 */
public final class MainHook extends XposedModule {
    @Override
    public void onPackageLoaded(PackageLoadedParam param) {
        String packageName = param.getPackageName();
        if (!packageName.equals("com.phoenix.read") && !packageName.equals("com.phoenix.read.oversea.gp")) {
            return;
        }
    }
}
