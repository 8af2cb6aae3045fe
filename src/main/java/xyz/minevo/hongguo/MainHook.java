package xyz.minevo.hongguo;

import android.content.Context;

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
    }

    // The panel's entries: the host settings page and the home sidebar; and the host activities'
    // resume, which registers the ControlReceiver (AppConfig.startDelayedInit) and asks for updates.
    private void installPanelEntries(ClassLoader classLoader) {
        install("settings entry", () -> SettingsHookInstaller.installSettingsHook(this, classLoader));
        install("settings entry click", () -> installSettingsRowClick(classLoader));
        install("sidebar entry", () -> SidebarInjector.hookSidebarModules(this, classLoader));
        install("activity resume", this::installResume);
    }

    // A tap on a row of the host settings page: the module's "模块设置" row opens the panel
    // (HookInterceptor2 type 8). The listener class is a guess: nothing in the module names it.
    private void installSettingsRowClick(ClassLoader classLoader) {
        try {
            Class<?> listener = Class.forName("com.dragon.read.kmp.mine.settings.ui.KmpSettingsItemHolder$ClickListener", false, classLoader);
            hook(listener.getDeclaredMethod("onClick", android.view.View.class)).setId("settingsRowClick")
                    .setExceptionMode(io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE).intercept(new app.hook.HookInterceptor2(new app.hook.NativeSettingsSpec()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Activity.onResume (HookInterceptor2 type 5): current activity, delayed init, update check.
    private void installResume() {
        try {
            hook(android.app.Activity.class.getDeclaredMethod("onResume")).setId("activityResume")
                    .setExceptionMode(io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE).intercept(new app.hook.HookInterceptor2(5));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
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
