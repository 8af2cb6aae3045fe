/*
 * Stand-in for the host app's identity under Robolectric: Robolectric runs one application (the
 * module app's manifest), so the host's Context and its stand-in activities report the host's
 * package, com.phoenix.read (its media folder too), and the package manager knows its versionCode.
 */
package start;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

import java.io.File;

import org.robolectric.Shadows;

public final class HostApp extends ContextWrapper {
    public static final String PACKAGE = "com.phoenix.read";
    public static final long VERSION = 74767L;
    private static HostApp instance;

    private HostApp(Context base) {
        super(base);
    }

    /** The host application's Context, over the Robolectric application. */
    public static synchronized HostApp get(Context any) {
        Context app = any.getApplicationContext() instanceof HostApp ? ((HostApp) any.getApplicationContext()).getBaseContext() : any.getApplicationContext();
        if (instance == null || instance.getBaseContext() != app) {
            instance = new HostApp(app);
            PackageInfo info = new PackageInfo();
            info.packageName = PACKAGE;
            info.versionName = "6.6.6";
            info.setLongVersionCode(VERSION);
            info.applicationInfo = app.getApplicationInfo();
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
        return instance;
    }

    @Override
    public String getPackageName() {
        // Fixed here, whereas ContextWrapper would ask its base, which reports the module app's
        // package.
        return PACKAGE;
    }

    @Override
    public File[] getExternalMediaDirs() {
        File[] dirs = super.getExternalMediaDirs();
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] != null) dirs[i] = new File(dirs[i].getParentFile(), PACKAGE);
        }
        return dirs;
    }

    @Override
    public Context getApplicationContext() {
        // Returns itself, unlike ContextWrapper, which returns its base's application context.
        return this;
    }
}
