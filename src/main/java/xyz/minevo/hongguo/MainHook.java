package xyz.minevo.hongguo;

import android.content.Context;

import app.hook.AdaptationScan;
import app.hook.AppConfig;
import app.hook.AutoCloseManager;
import app.hook.BottomGapHook;
import app.hook.BottomTabHook;
import app.hook.FullscreenCommentHook;
import app.hook.RecordHookInstaller;
import app.hook.SettingsHookInstaller;
import app.hook.ShortSeriesHook;
import app.hook.SidebarInjector;
import app.hook.SolidBackgroundHook;
import app.ui.AppLogger;
import app.ui.BackgroundTask2;
import app.ui.CrashReporter;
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
        ClassLoader classLoader = param.getClassLoader();
        Context context = param.getContext();
        AppConfig.targetPackage = packageName;
        AppConfig.versionCode = param.getVersionCode();
        AppConfig.init(context);
        new BackgroundTask2(0, packageName).run();
        CrashReporter.install(this, packageName, packageName);
        AppLogger.info("模块已加载 | " + packageName + " " + param.getVersionCode());
        Context hostContext = context;
        install("core", () -> installCore(classLoader, hostContext));
        install("panel entries", () -> installPanelEntries(classLoader));
        install("tabs and channels", () -> installTabsAndChannels(classLoader));
        install("double-tap comments", () -> installDoubleTapComments(classLoader));
        install("speed", () -> installSpeed(classLoader));
        install("playback", () -> installPlayback(classLoader, packageName));
        install("auto close", () -> installAutoClose(packageName));
        install("auto fullscreen", () -> installAutoFullscreen(classLoader, hostContext));
        install("status bar", () -> installStatusBar(classLoader));
        install("quality", () -> installQuality(classLoader));
        install("feed filter", () -> installFeedFilter(classLoader));
        install("page patches", () -> installPagePatches(classLoader));
        install("player controls", () -> installPlayerControls(classLoader));
    }

    // One part that can't install (a host class or member missing in this build) leaves the others going.
    private static void install(String part, Runnable installer) {
        try {
            installer.run();
        } catch (Throwable e) {
            AppLogger.error("安装失败 | " + part, e);
        }
    }

    // Settings, adaptation scan, receivers and observers.
    private void installCore(ClassLoader classLoader, Context context) {
        AdaptationScan.start(this, classLoader, context);
    }

    // The panel's entries: the host settings page and the home sidebar.
    private void installPanelEntries(ClassLoader classLoader) {
        SettingsHookInstaller.installSettingsHook(this, classLoader);
        SidebarInjector.hookSidebarModules(this, classLoader);
    }

    // Bottom tabs, home channels, opacity and the video blank-area colour.
    private void installTabsAndChannels(ClassLoader classLoader) {
        BottomTabHook.hookBarLayout(this, classLoader);
        SolidBackgroundHook.instance.install(this, classLoader);
    }

    private void installDoubleTapComments(ClassLoader classLoader) {
        FullscreenCommentHook.INSTANCE.installHooks(this, classLoader);
    }

    private void installSpeed(ClassLoader classLoader) {
    }

    // Startup pause, no recent-history write, controls back on pause.
    private void installPlayback(ClassLoader classLoader, String packageName) {
        ShortSeriesHook.installPlayEntry(classLoader, packageName, packageName, this);
        RecordHookInstaller.hookRecordManager(this, classLoader, packageName);
    }

    private void installAutoClose(String packageName) {
        AutoCloseManager.init(this, packageName, packageName);
    }

    private void installAutoFullscreen(ClassLoader classLoader, Context context) {
    }

    private void installStatusBar(ClassLoader classLoader) {
    }

    private void installQuality(ClassLoader classLoader) {
    }

    private void installFeedFilter(ClassLoader classLoader) {
    }

    // History bottom gap, preplay residue and the other page patches.
    private void installPagePatches(ClassLoader classLoader) {
        BottomGapHook.INSTANCE.hookHistoryEditPage(this, classLoader);
    }

    private void installPlayerControls(ClassLoader classLoader) {
    }
}
