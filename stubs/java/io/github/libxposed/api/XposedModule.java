/*
 * Stand-in for the hooking framework's libxposed API (io.github.libxposed.api), not the real
 * library: the module's base class. The framework creates the module from its entry list and
 * calls onPackageLoaded when the host package loads.
 */
package io.github.libxposed.api;

import android.content.Context;

import java.lang.reflect.Executable;

public abstract class XposedModule implements XposedInterface {
    @Override
    public final HookBuilder hook(Executable origin) {
        return XposedFramework.newHook(origin);
    }

    public void onPackageLoaded(PackageLoadedParam param) {
    }

    /** What the framework hands the module when the host package loads. */
    public static final class PackageLoadedParam {
        private final String packageName;
        private final long versionCode;
        private final ClassLoader classLoader;
        private final Context context;

        public PackageLoadedParam(String packageName, long versionCode, ClassLoader classLoader, Context context) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.classLoader = classLoader;
            this.context = context;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public ClassLoader getClassLoader() {
            return classLoader;
        }

        public Context getContext() {
            return context;
        }
    }
}
