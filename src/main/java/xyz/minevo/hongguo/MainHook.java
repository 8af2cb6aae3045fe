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
        app.hook.PreplayOverlayManager.INSTANCE.install(this, classLoader, PREPLAY_PLAYER);
        install("feed bottom space", this::installFeedBottomSpace);
        // The brightness and comment-area targets are found by the module's own queries.
        try (org.luckypray.dexkit.DexKitBridge bridge = org.luckypray.dexkit.DexKitBridge.create(classLoader, true)) {
            install("brightness boost", () -> installBrightnessBlock(bridge, classLoader));
            install("comment promotion", () -> installCommentPromotion(bridge, classLoader));
        }
    }

    // The host player whose engine frame callbacks end a preplay (PreplayOverlayManager).
    private static final String PREPLAY_PLAYER = "com.dragon.read.component.shortvideo.impl.player.VideoEnginePlayer";

    // Each child measure and each child added: the reserved bottom margin of the feed ("kr9" or the
    // pager container) is reclaimed and the tab-mask strip ("arv"/"bottom_tab_mask") goes GONE.
    private void installFeedBottomSpace() {
        try {
            hook(android.view.ViewGroup.class.getDeclaredMethod("measureChildWithMargins", android.view.View.class, int.class, int.class, int.class, int.class))
                    .setId("feedBottomMargin").setExceptionMode(io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new app.ui.HookInterceptor(new app.hook.HookInterceptor7(1), 1));
            hook(android.view.ViewGroup.class.getDeclaredMethod("onViewAdded", android.view.View.class))
                    .setId("feedTabMask").setExceptionMode(io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new app.ui.HookInterceptor(new app.hook.HookInterceptor7(10), 10));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    // The host's screen action list (the void (List) method that reads "screen_brightness"):
    // ApplyBrightnessAction items are dropped (HookInterceptor2 type 10).
    private void installBrightnessBlock(org.luckypray.dexkit.DexKitBridge bridge, ClassLoader classLoader) {
        org.luckypray.dexkit.query.FindMethod query = new org.luckypray.dexkit.query.FindMethod();
        new app.hook.ReflectionRuleLambda(5).invoke(query);
        for (org.luckypray.dexkit.result.MethodData data : bridge.findMethod(query)) {
            try {
                hook(data.getMethodInstance(classLoader)).setId("oledBrightBlock")
                        .setExceptionMode(io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE).intercept(new app.hook.HookInterceptor2(10));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // The comment list state (the class printing "SeriesCommentListState(pageLoadStatus="): its
    // constructor loses the comment area's promotion bar (HookDispatcher2 kind 0).
    private void installCommentPromotion(org.luckypray.dexkit.DexKitBridge bridge, ClassLoader classLoader) {
        org.luckypray.dexkit.query.FindClass query = new org.luckypray.dexkit.query.FindClass();
        new app.hook.ReflectionRuleLambda(14).invoke(query);
        for (org.luckypray.dexkit.result.ClassData data : bridge.findClass(query)) {
            Class<?> state;
            try {
                state = data.getInstance(classLoader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            java.lang.reflect.Constructor<?> constructor = app.hook.SerialFieldResolver.INSTANCE.findConstructor(state);
            java.util.List<java.lang.reflect.Field> fields = constructor == null ? null : app.hook.SerialFieldResolver.INSTANCE.resolveSerialFieldNames(constructor.getParameterTypes()[4]);
            if (fields == null) {
                AppLogger.warn("评论活动栏未适配 | " + state.getName());
                continue;
            }
            hook(constructor).setId("commentPromotion").setExceptionMode(io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new app.hook.HookDispatcher2(constructor, new java.util.ArrayList<>(fields), state.getSimpleName(), 0));
        }
    }

    // The player's right-side buttons and layers, the full-height player with its seek-bar layer,
    // and the activity lifecycle relay.
    private void installPlayerControls(ClassLoader classLoader) {
        install("right controls", () -> installRightControls(classLoader));
        install("full height", () -> installFullHeight(classLoader));
        install("lifecycle relay", this::installLifecycleRelay);
    }

    // The host's right-side button views, in ActionItem order; each one's bindData(Object) shows it.
    private static final String[] RIGHT_CONTROL_VIEWS = {
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$AuthorView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$LikeView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$CommentView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$CollectView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$ShareView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$RelatedView"};

    // Binding a right-side button meets the user's choice (HookDispatcher2 kind 1); the media
    // view's pause registers its layer (HookInterceptor7 0); a secondary window's first draw gives
    // back the views hidden in it (ViewPreDrawListener).
    private void installRightControls(ClassLoader classLoader) {
        io.github.libxposed.api.XposedInterface.ExceptionMode protective = io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE;
        try {
            for (app.hook.ActionItem item : app.hook.ActionItem.values()) {
                java.lang.reflect.Method bind = Class.forName(RIGHT_CONTROL_VIEWS[item.ordinal()], false, classLoader).getDeclaredMethod("bindData", Object.class);
                hook(bind).setId("rightControl_" + item.name()).setExceptionMode(protective)
                        .intercept(new app.hook.HookDispatcher2(AppConfig.INSTANCE, bind, item, 1));
            }
            Class<?> media = Class.forName("com.ss.android.videoshop.mediaview.LayerHostMediaLayout", false, classLoader);
            for (java.lang.reflect.Method method : media.getDeclaredMethods()) {
                if (method.getName().equals("onVideoPause")) {
                    hook(method).setId("layerVideoPause").setExceptionMode(protective)
                            .intercept(new app.ui.HookInterceptor(new app.hook.HookInterceptor7(0), 0));
                }
            }
            hook(Class.forName("android.view.WindowManagerImpl").getDeclaredMethod("addView", android.view.View.class, android.view.ViewGroup.LayoutParams.class))
                    .setId("secondaryWindowDraw").setExceptionMode(protective).intercept(chain -> {
                        Object result = chain.proceed();
                        AppConfig.watchFirstDraw((android.view.View) chain.getArg(0));
                        return result;
                    });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // A media view attached to its window gets full height (ViewTask 1); the seek-bar layer's
    // attach re-applies its bottom margins (HookInterceptor7 19).
    private void installFullHeight(ClassLoader classLoader) {
        io.github.libxposed.api.XposedInterface.ExceptionMode protective = io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE;
        try {
            Class<?> media = Class.forName("com.ss.android.videoshop.mediaview.LayerHostMediaLayout", false, classLoader);
            hook(media.getDeclaredMethod("onAttachedToWindow")).setId("fullHeightAttach").setExceptionMode(protective).intercept(chain -> {
                Object result = chain.proceed();
                android.view.View view = (android.view.View) chain.getThisObject();
                view.post(new app.hook.ViewTask(view, 1));
                return result;
            });
            Class<?> seekBar = Class.forName("com.dragon.read.component.shortvideo.impl.shortserieslayer.progressbarlayer.ExpandSeekBarDragFrameLayout", false, classLoader);
            hook(seekBar.getDeclaredMethod("onAttachedToWindow")).setId("seekBarInset").setExceptionMode(protective)
                    .intercept(new app.ui.HookInterceptor(new app.hook.HookInterceptor7(19), 19));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The activities' lifecycle and window changes reach the relay (ActivityTask2 kinds 2-11):
    // HookInterceptor2 types 2, 4, 6, 7, 9, 11, 27, HookInterceptor7 22-26 and HookDispatcher3 case 5.
    private void installLifecycleRelay() {
        io.github.libxposed.api.XposedInterface.ExceptionMode protective = io.github.libxposed.api.XposedInterface.ExceptionMode.PROTECTIVE;
        Class<?> activity = android.app.Activity.class;
        Class<?> config = android.content.res.Configuration.class;
        try {
            Object[][] lifecycle = {
                    {activity.getDeclaredMethod("onCreate", android.os.Bundle.class), 2},
                    {activity.getDeclaredMethod("onStart"), 4},
                    {activity.getDeclaredMethod("onPause"), 6},
                    {activity.getDeclaredMethod("onStop"), 7},
                    {activity.getDeclaredMethod("onRestart"), 9},
                    {activity.getDeclaredMethod("onWindowFocusChanged", boolean.class), 11},
                    {activity.getDeclaredMethod("onDestroy"), 27}};
            for (Object[] row : lifecycle) {
                java.lang.reflect.Method method = (java.lang.reflect.Method) row[0];
                hook(method).setId("lifecycle_" + method.getName()).setExceptionMode(protective)
                        .intercept(new app.hook.HookInterceptor2((Integer) row[1]));
            }
            Object[][] windows = {
                    {activity.getDeclaredMethod("onMultiWindowModeChanged", boolean.class), 22},
                    {activity.getDeclaredMethod("onPictureInPictureModeChanged", boolean.class), 23},
                    {activity.getDeclaredMethod("onConfigurationChanged", config), 24},
                    {activity.getDeclaredMethod("onDestroy"), 25},
                    {android.app.Instrumentation.class.getDeclaredMethod("callActivityOnPause", android.app.Activity.class), 26}};
            for (Object[] row : windows) {
                java.lang.reflect.Method method = (java.lang.reflect.Method) row[0];
                int index = (Integer) row[1];
                hook(method).setId("relay_" + index + "_" + method.getName()).setExceptionMode(protective)
                        .intercept(new app.ui.HookInterceptor(new app.hook.HookInterceptor7(index), index));
            }
            for (String name : new String[]{"onMultiWindowModeChanged", "onPictureInPictureModeChanged"}) {
                hook(activity.getDeclaredMethod(name, boolean.class, config)).setId("windowChange_" + name).setExceptionMode(protective)
                        .intercept(new app.ui.HookInterceptor(new app.hook.HookDispatcher3(name, activity.getName()), 5));
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }
}
