package xyz.minevo.hongguo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import app.hook.AppConfig;
import app.hook.AutoCloseManager;
import app.hook.BottomGapHook;
import app.hook.BottomTabHook;
import app.hook.ChainHook;
import app.hook.DelayedAction;
import app.hook.DoubleTapHooker;
import app.hook.FullscreenCommentHook;
import app.hook.HookDispatcher2;
import app.hook.HookDispatcher3;
import app.hook.HookInterceptor2;
import app.hook.HookInterceptor7;
import app.hook.HookLoadTask;
import app.hook.HookMethodMatcher;
import app.hook.MethodHooker;
import app.hook.RecordHookInstaller;
import app.hook.SettingsHookInstaller;
import app.hook.ShortSeriesHook;
import app.hook.SidebarInjector;
import app.hook.SolidBackgroundHook;
import app.hook.SpeedControlHooker;
import app.hook.TapBlockHooker;
import app.ui.AppLogger;
import app.ui.BackgroundTask2;
import app.ui.CrashReporter;
import app.ui.HookInterceptor;
import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import kotlin.jvm.internal.Ref;
import org.luckypray.dexkit.DexKitBridge;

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

    // Double tap opens comments: in the feed through the host's double-tap handler (its like, the
    // like animation, the player's pause and the leftover taps guarded meanwhile), in the
    // fullscreen player through the activity's touch dispatch; the comment dialog's show and
    // dismiss keep the dialog mode.
    private void installDoubleTapComments(ClassLoader classLoader) {
        FullscreenCommentHook.INSTANCE.installHooks(this, classLoader);
        Ref.LongRef takenOver = new Ref.LongRef();
        takenOver.element = -1L;
        Ref.ObjectRef firstTapPage = new Ref.ObjectRef();
        Ref.LongRef firstTapUp = new Ref.LongRef();
        firstTapUp.element = -1L;
        Set<GestureDetector> detectors = Collections.newSetFromMap(new WeakHashMap<>());
        int[] handlerHooks = new int[1];
        DoubleTapHooker touch = new DoubleTapHooker(takenOver, new Ref.ObjectRef(), new Ref.FloatRef(), new Ref.FloatRef(),
                new Ref.BooleanRef(), firstTapPage, detectors, new Ref.ObjectRef(), handlerHooks, new Ref.LongRef(), firstTapUp);
        hookEach(Activity.class, "dispatchTouchEvent", "doubleTapTouch", method -> touch);
        new HookLoadTask(new LinkedHashSet(), DOUBLE_TAP_HANDLERS, classLoader, this, handlerHooks, firstTapPage).run();
        ArrayList<Class<?>> handlers = new ArrayList<>();
        for (String name : DOUBLE_TAP_HANDLERS) {
            Class<?> handler = findHostClass(classLoader, name);
            if (handler == null) {
                continue;
            }
            handlers.add(handler);
            for (Method method : handler.getDeclaredMethods()) {
                if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == MotionEvent.class) {
                    hookOn(method, "doubleTapControl_" + method.getName(), new MethodHooker(method, 3));
                }
                if (method.getName().equals("onLongPress") || method.getName().equals("onSingleTapConfirmed")) {
                    hookOn(method, "doubleTapGuard_" + method.getName(), new TapBlockHooker(handler, method, method.getName().equals("onLongPress") ? 0 : 1));
                }
            }
        }
        hookEach(GestureDetector.class, "onTouchEvent", "doubleTapDetector", method -> new HookDispatcher2(handlers, firstTapUp, detectors));
        Class<?> holder = findHostClass(classLoader, FEED_HOLDER);
        Class<?> likeView = findHostClass(classLoader, LIKE_VIEW);
        if (holder != null && likeView != null) {
            hookEach(holder, "handleDoubleTap", "doubleTapHolder", method -> new MethodHooker(method, 4));
            hookEach(holder, "like", "doubleTapHolderLike", method -> new HookInterceptor2(16));
            hookEach(likeView, "like", "doubleTapLike", method -> new HookInterceptor2(14));
            hookEach(likeView, "digg", "doubleTapDigg", method -> new HookInterceptor2(15));
        }
        Class<?> lottie = findHostClass(classLoader, "com.airbnb.lottie.LottieAnimationView");
        if (lottie != null) {
            hookEach(lottie, "playAnimation", "doubleTapLottie", method -> new MethodHooker(method, 1));
        }
        Class<?> player = findHostClass(classLoader, SHORT_PLAYER);
        if (player != null) {
            hookEach(player, "pause", "shortPlayerPause", method -> new HookInterceptor(new ChainHook(player, 1), 1));
            hookEach(player, "resume", "shortPlayerResume", method -> new HookInterceptor(new ChainHook(player, 2), 2));
            hookEach(player, "onPlayStateChanged", "shortPlayerState", method -> new HookInterceptor(new ChainHook(player, 3), 3));
        }
        hookEach(Dialog.class, "show", "commentDialogShow", method -> chain -> {
            Object result = chain.proceed();
            AppConfig.onDialogShown((Dialog) chain.getThisObject());
            return result;
        });
        hookEach(Dialog.class, "dismiss", "commentDialogDismiss", method -> new HookInterceptor(new HookInterceptor7(29), 0));
    }

    // Default speed and long-press priority: the speed controller's gesture scope (confirmed by
    // the controller's own change-source field), and the controller and player as the host creates
    // them.
    private void installSpeed(ClassLoader classLoader) {
        Class<?> controller = findHostClass(classLoader, SPEED_CONTROLLER);
        Class<?> player = findHostClass(classLoader, SHORT_PLAYER);
        if (controller == null) {
            return;
        }
        Class<?> source = findHostClass(classLoader, "com.dragon.read.component.shortvideo.api.controller.PlaybackSpeedChangeSource");
        try (DexKitBridge bridge = DexKitBridge.create(classLoader, true)) {
            for (Method method : controller.getDeclaredMethods()) {
                if (HookMethodMatcher.matches("speedControllerScopeMethod", method)) {
                    Ref.BooleanRef found = new Ref.BooleanRef();
                    new HookDispatcher3(found, method, 3).invoke(bridge);
                    if (found.element) {
                        hookOn(method, "speedGesture_" + method.getName(), new SpeedControlHooker(true, source));
                    }
                }
            }
        }
        hookCreated(controller, "speedControllerCreated", 3, 0L);
        hookCreated(controller, "speedControllerCreatedLate", 4, 180L);
        if (player != null) {
            hookCreated(player, "speedPlayerCreated", 6, 0L);
        }
    }

    // The host's names in this build (74767) for what the double tap and the speed hook.
    private static final List<String> DOUBLE_TAP_HANDLERS = Collections.singletonList("com.dragon.read.component.shortvideo.impl.feed.VideoGestureListener");
    private static final String FEED_HOLDER = "com.dragon.read.component.shortvideo.impl.feed.FeedVideoHolder";
    private static final String LIKE_VIEW = "com.dragon.read.component.shortvideo.impl.feed.DiggView";
    private static final String SHORT_PLAYER = "com.dragon.read.component.shortvideo.impl.feed.ShortVideoPlayerView";
    private static final String SPEED_CONTROLLER = "com.dragon.read.component.shortvideo.impl.v2.view.adapter.a";

    private static Class<?> findHostClass(ClassLoader classLoader, String name) {
        try {
            return Class.forName(name, false, classLoader);
        } catch (ClassNotFoundException e) {
            AppLogger.warn("宿主类缺失 | " + name);
            return null;
        }
    }

    private void hookOn(Executable target, String id, XposedInterface.Hooker hooker) {
        hook(target).setId(id).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(hooker);
    }

    // Every method of that name declared in type, each with the hooker made for it.
    private void hookEach(Class<?> type, String name, String id, Function<Method, XposedInterface.Hooker> hooker) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                hookOn(method, id, hooker.apply(method));
            }
        }
    }

    // After the host creates one, the default speed goes on it (DelayedAction kind, after delay ms).
    private void hookCreated(Class<?> type, String id, int kind, long delay) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            hookOn(constructor, id, chain -> {
                Object result = chain.proceed();
                AppConfig.mainHandler.postDelayed(new DelayedAction(kind, chain.getThisObject()), delay);
                return result;
            });
        }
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
