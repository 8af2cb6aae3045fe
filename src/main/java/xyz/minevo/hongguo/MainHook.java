package xyz.minevo.hongguo;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;
import java.util.function.Function;

import app.hook.ActivityLifecycleDispatcher;
import app.hook.AppConfig;
import app.hook.AutoCloseManager;
import app.hook.AutoFullscreenManager;
import app.hook.BottomGapHook;
import app.hook.BottomTabHook;
import app.hook.ConfigChangeCallbacks;
import app.hook.ConfigObserver;
import app.hook.FullscreenCommentHook;
import app.hook.HookInterceptor2;
import app.hook.HookInterceptor7;
import app.hook.MethodHooker;
import app.hook.OrientationTracker;
import app.hook.RecordHookInstaller;
import app.hook.SettingsHookInstaller;
import app.hook.ShortSeriesHook;
import app.hook.SidebarInjector;
import app.hook.SolidBackgroundHook;
import app.ui.AppLogger;
import app.ui.BackgroundTask2;
import app.ui.CrashReporter;
import app.ui.HookInterceptor;
import io.github.libxposed.api.XposedInterface;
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

    // Landscape opens the host's landscape page: the orientation listener, the auto-rotate observer,
    // the activity callbacks that accept the page (kind 1) and the configuration callbacks; the
    // rotation method comes from the host profile (AutoFullscreenManager.findRotationMethod). The
    // page that the module's rotation call starts carries the module's token.
    private void installAutoFullscreen(ClassLoader classLoader, Context context) {
        AutoFullscreenManager.appContext = context;
        AutoFullscreenManager.orientationListener = new OrientationTracker(context);
        AutoFullscreenManager.rotationObserver = new ConfigObserver(AppConfig.mainHandler);
        Context app = context;
        while (!(app instanceof Application) && app instanceof ContextWrapper) {
            app = ((ContextWrapper) app).getBaseContext();
        }
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityLifecycleDispatcher(1));
        }
        context.registerComponentCallbacks(new ConfigChangeCallbacks());
        hookDeclared(Activity.class, "startActivity", new Class[]{Intent.class}, "autoFullscreen_startActivity", method -> chain -> {
            Intent intent = (Intent) chain.getArg(0);
            String token = AutoFullscreenManager.pendingToken;
            if (AutoFullscreenManager.restoring && token != null && intent != null) {
                intent.putExtra(AutoFullscreenManager.TOKEN_EXTRA, token);
            }
            return chain.proceed();
        });
    }

    // The status bar: the host's status-bar helper (HookInterceptor7 21, 27, 28), the fragment views
    // of the keep list (MethodHooker's default mode), the icon colour's flag and colour calls
    // (HookInterceptor2 24-26), the window state saved after a resume (MethodHooker mode 2) and the
    // activity relay's resume (HookInterceptor2 type 5), which applies the per-screen rules.
    private void installStatusBar(ClassLoader classLoader) {
        hookDeclared(Activity.class, "onResume", new Class[0], "statusBar_Activity_onResume", method -> new HookInterceptor2(5));
        hookDeclared(Instrumentation.class, "callActivityOnResume", new Class[]{Activity.class}, "statusBar_callActivityOnResume", method -> new MethodHooker(method, 2));
        Class<?> util = hostClass(classLoader, "com.dragon.read.base.util.StatusBarUtil");
        hookDeclared(util, "getStatusBarHeight", new Class[]{Context.class}, "statusBar_height", method -> new HookInterceptor(new HookInterceptor7(21), 2));
        hookDeclared(util, "setFullScreen", new Class[]{Activity.class, boolean.class}, "statusBar_fullScreen", method -> new HookInterceptor(new HookInterceptor7(27), 2));
        hookDeclared(util, "setLightStatusBar", new Class[]{Activity.class, boolean.class}, "statusBar_light", method -> new HookInterceptor(new HookInterceptor7(28), 2));
        Class<?> fragment = hostClass(classLoader, "androidx.fragment.app.Fragment");
        hookDeclared(fragment, "onViewCreated", new Class[]{View.class, Bundle.class}, "statusBar_fragmentViewCreated", method -> new MethodHooker(method, 6));
        hookDeclared(fragment, "onDestroyView", new Class[0], "statusBar_fragmentDestroyView", method -> new MethodHooker(method, 6));
        hookDeclared(View.class, "setSystemUiVisibility", new Class[]{int.class}, "statusBar_systemUiVisibility", method -> new HookInterceptor2(24));
        hookDeclared(hostClass(classLoader, "android.view.InsetsController"), "setSystemBarsAppearance", new Class[]{int.class, int.class}, "statusBar_barsAppearance", method -> new HookInterceptor2(25));
        hookDeclared(hostClass(classLoader, "com.android.internal.policy.PhoneWindow"), "setStatusBarColor", new Class[]{int.class}, "statusBar_color", method -> new HookInterceptor2(26));
    }

    private static Class<?> hostClass(ClassLoader classLoader, String name) {
        try {
            return Class.forName(name, false, classLoader);
        } catch (ClassNotFoundException e) {
            AppLogger.warn("Hook 未命中 | " + name);
            return null;
        }
    }

    // Hooks one declared method with the hooker made for it; a missing one is logged and the other
    // hooks go on.
    private void hookDeclared(Class<?> type, String name, Class<?>[] params, String id, Function<Method, XposedInterface.Hooker> hooker) {
        if (type == null) {
            return;
        }
        try {
            Method method = type.getDeclaredMethod(name, params);
            hook(method).setId(id).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(hooker.apply(method));
        } catch (NoSuchMethodException e) {
            AppLogger.warn("Hook 未命中 | " + id);
        }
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
