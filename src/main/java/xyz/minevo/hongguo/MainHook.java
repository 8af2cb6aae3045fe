package xyz.minevo.hongguo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import app.hook.ActionItem;
import app.hook.ActivityLifecycleDispatcher;
import app.hook.AdaptationScan;
import app.hook.AppConfig;
import app.hook.AutoCloseManager;
import app.hook.AutoFullscreenManager;
import app.hook.BottomGapHook;
import app.hook.BottomTabHook;
import app.hook.CapturingFunction;
import app.hook.CapturingHooker;
import app.hook.ChainHook;
import app.hook.ClassWalkFunction;
import app.hook.ConfigChangeCallbacks;
import app.hook.ConfigObserver;
import app.hook.DelayedAction;
import app.hook.DoubleTapHooker;
import app.hook.FeedRefreshFilter;
import app.hook.FieldLookupResult;
import app.hook.FullscreenCommentHook;
import app.hook.FunctionByIndex;
import app.hook.HookLoadTask;
import app.hook.HookMethodMatcher;
import app.hook.HookerByType;
import app.hook.ListArgInterceptor;
import app.hook.ListHookInterceptor;
import app.hook.MethodHooker;
import app.hook.MethodResolver;
import app.hook.MuteGuard;
import app.hook.NativeSettingsSpec;
import app.hook.OrientationTracker;
import app.hook.PauseStateHooker;
import app.hook.PreplayOverlayManager;
import app.hook.RecordHookInstaller;
import app.hook.ReflectionRuleLambda;
import app.hook.ResolutionHook;
import app.hook.SerialFieldResolver;
import app.hook.SettingsHookInstaller;
import app.hook.ShortSeriesHook;
import app.hook.SidebarInjector;
import app.hook.SolidBackgroundHook;
import app.hook.SpeedControlHooker;
import app.hook.TabManager;
import app.hook.TapBlockHooker;
import app.hook.ViewTask;
import app.ui.AppLogger;
import app.ui.CrashReporter;
import app.ui.FunctionHooker;
import app.ui.LoggingAndUpdateTask;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import kotlin.jvm.internal.Ref;
import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.MethodData;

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
        // The log folder goes in the media folder of the host's Context (Android/media/<host package>).
        File[] mediaDirs = context != null ? context.getExternalMediaDirs() : null;
        AppLogger.mediaDir = mediaDirs != null && mediaDirs.length > 0 ? mediaDirs[0] : null;
        new LoggingAndUpdateTask(0, packageName).run();
        CrashReporter.install(this, packageName, packageName);
        AppLogger.info("模块已加载 | " + packageName + " " + param.getVersionCode());
        install("core", () -> installCore(classLoader, context));
        install("panel entries", () -> installPanelEntries(classLoader));
        install("tabs and channels", () -> installTabsAndChannels(classLoader));
        install("double-tap comments", () -> installDoubleTapComments(classLoader));
        install("speed", () -> installSpeed(classLoader));
        install("playback", () -> installPlayback(classLoader, packageName));
        install("auto close", () -> installAutoClose(packageName));
        install("auto fullscreen", () -> installAutoFullscreen(classLoader, context));
        install("status bar", () -> installStatusBar(classLoader));
        install("quality", () -> installQuality(classLoader));
        install("feed filter", () -> installFeedFilter(classLoader));
        install("page patches", () -> installPagePatches(classLoader));
        install("player controls", () -> installPlayerControls(classLoader));
        if (bridge != null) {
            bridge.close();
            bridge = null;
        }
    }

    // One DexKit bridge for the installers that query the host's classes: opened on first use,
    // closed once every part is installed.
    private DexKitBridge bridge;

    private DexKitBridge bridge(ClassLoader classLoader) {
        if (bridge == null) {
            bridge = DexKitBridge.create(classLoader, true);
        }
        return bridge;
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

    // The panel's entries: the host settings page and the home sidebar; and the host activities'
    // resume, which registers the ControlReceiver (AppConfig.startDelayedInit) and asks for updates.
    private void installPanelEntries(ClassLoader classLoader) {
        install("settings entry", () -> SettingsHookInstaller.installSettingsHook(this, classLoader));
        install("settings entry click", () -> installSettingsRowClick(classLoader));
        install("sidebar entry", () -> SidebarInjector.hookSidebarModules(this, classLoader));
        install("activity resume", this::installResume);
    }

    // A tap on a row of the host settings page: the module's "模块设置" row opens the panel
    // (HookerByType type 8). The listener class is a guess: nothing in the module names it.
    private void installSettingsRowClick(ClassLoader classLoader) {
        try {
            Class<?> listener = Class.forName("com.dragon.read.kmp.mine.settings.ui.KmpSettingsItemHolder$ClickListener", false, classLoader);
            hookOn(listener.getDeclaredMethod("onClick", View.class), "settingsRowClick", new HookerByType(new NativeSettingsSpec()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Activity.onResume (HookerByType type 5): current activity, delayed init, update check,
    // and the throttled DIAG dump.
    private void installResume() {
        try {
            hookOn(Activity.class.getDeclaredMethod("onResume"), "activityResume", new HookerByType(5));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    // Bottom tabs, home channels, opacity and the video blank-area colour.
    private void installTabsAndChannels(ClassLoader classLoader) {
        BottomTabHook.hookBarLayout(this, classLoader);
        SolidBackgroundHook.instance.install(this, classLoader);
        try {
            // The host's own visibility and alpha writes meet the tab, channel and opacity rules.
            hookOn(View.class.getDeclaredMethod("setVisibility", int.class), "viewVisibility", new HookerByType(3));
            hookOn(View.class.getDeclaredMethod("setAlpha", float.class), "viewAlpha", new HookerByType(12));
            // A channel strip that lays out asks for a scan of its home page.
            Class<?> strip = Class.forName("com.dragon.read.widget.tab.SlidingTabLayout", false, classLoader);
            hookOn(strip.getDeclaredMethod("onLayout", boolean.class, int.class, int.class, int.class, int.class), "homeChannelLayout", chain -> {
                        Object result = chain.proceed();
                        TabManager.scheduleScan((View) chain.getThisObject());
                        return result;
                    });
        } catch (ReflectiveOperationException e) {
            AppLogger.error("首页频道 Hook 未命中", e);
        }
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
            Class<?> handler = hostClass(classLoader, name);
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
        hookEach(GestureDetector.class, "onTouchEvent", "doubleTapDetector", method -> new CapturingHooker(handlers, firstTapUp, detectors));
        Class<?> holder = hostClass(classLoader, FEED_HOLDER);
        Class<?> likeView = hostClass(classLoader, LIKE_VIEW);
        if (holder != null && likeView != null) {
            hookEach(holder, "handleDoubleTap", "doubleTapHolder", method -> new MethodHooker(method, 4));
            hookEach(holder, "like", "doubleTapHolderLike", method -> new HookerByType(16));
            hookEach(likeView, "like", "doubleTapLike", method -> new HookerByType(14));
            hookEach(likeView, "digg", "doubleTapDigg", method -> new HookerByType(15));
        }
        Class<?> lottie = hostClass(classLoader, "com.airbnb.lottie.LottieAnimationView");
        if (lottie != null) {
            hookEach(lottie, "playAnimation", "doubleTapLottie", method -> new MethodHooker(method, 1));
        }
        Class<?> player = hostClass(classLoader, SHORT_PLAYER);
        if (player != null) {
            hookEach(player, "pause", "shortPlayerPause", method -> new FunctionHooker(new ChainHook(player, 1), 1));
            hookEach(player, "resume", "shortPlayerResume", method -> new FunctionHooker(new ChainHook(player, 2), 2));
            hookEach(player, "onPlayStateChanged", "shortPlayerState", method -> new FunctionHooker(new ChainHook(player, 3), 3));
        }
        hookEach(Dialog.class, "show", "commentDialogShow", method -> chain -> {
            Object result = chain.proceed();
            AppConfig.onDialogShown((Dialog) chain.getThisObject());
            return result;
        });
        hookEach(Dialog.class, "dismiss", "commentDialogDismiss", method -> new FunctionHooker(new FunctionByIndex(29), 0));
    }

    // Default speed and long-press priority: the speed controller's gesture scope (confirmed by
    // the controller's own change-source field), and the controller and player as the host creates
    // them.
    private void installSpeed(ClassLoader classLoader) {
        Class<?> controller = hostClass(classLoader, SPEED_CONTROLLER);
        Class<?> player = hostClass(classLoader, SHORT_PLAYER);
        if (controller == null) {
            return;
        }
        Class<?> source = hostClass(classLoader, "com.dragon.read.component.shortvideo.api.controller.PlaybackSpeedChangeSource");
        for (Method method : controller.getDeclaredMethods()) {
            if (HookMethodMatcher.matches("speedControllerScopeMethod", method)) {
                Ref.BooleanRef found = new Ref.BooleanRef();
                new CapturingFunction(found, method, 3).invoke(bridge(classLoader));
                if (found.element) {
                    hookOn(method, "speedGesture_" + method.getName(), new SpeedControlHooker(true, source));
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
        try {
            Class<?> engine = Class.forName(VIDEO_ENGINE, false, classLoader);
            Class<?> holder = Class.forName(VIDEO_HOLDER, false, classLoader);
            // The holder's field that holds its engine: the first of the engine's type.
            Field engineField = ((FieldLookupResult) new ClassWalkFunction(0, false).invoke(holder)).field;
            MuteGuard.setMuteMethod = engine.getMethod("setIsMute", boolean.class);
            hookOn(MuteGuard.setMuteMethod, "startupPause_setIsMute", new HookerByType(21));
            hookOn(engine.getMethod("play"), "startupPause_play", new HookerByType(22));
            // The engine's listener setter: the holder that sets itself there owns the engine.
            for (Method method : engine.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 1 && types[0] != Object.class && types[0].isAssignableFrom(holder)) {
                    hookOn(method, "startupPause_" + method.getName(), new CapturingHooker(holder, method, engineField));
                }
            }
            hookOn(Activity.class.getMethod("dispatchTouchEvent", MotionEvent.class), "startupPause_touch", new HookerByType(23));
            Method create = Instrumentation.class.getMethod("callActivityOnCreate", Activity.class, Bundle.class);
            hookOn(create, "startupPause_callActivityOnCreate", new MethodHooker(create, 2));
            // The holder hears its engine's play (1) and pause (2).
            AppConfig.stateMember = holder.getMethod("onPlaybackStateChanged", engine, int.class);
            hookOn(AppConfig.stateMember, "pauseState_SingleVideoHolder", new MethodHooker(AppConfig.stateMember, 0));
            hookOn(AppConfig.stateMember, "pauseState_" + AppConfig.stateMember.getName(), new PauseStateHooker(holder, 0));
        } catch (ReflectiveOperationException e) {
            AppLogger.error("安装失败 | startup pause", e);
        }
    }

    private static final String VIDEO_ENGINE = "com.ss.ttvideoengine.TTVideoEngine";
    private static final String VIDEO_HOLDER = "com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder";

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

    // The status bar: the host's status-bar helper (FunctionByIndex 21, 27, 28), the fragment views
    // of the keep list (MethodHooker's default mode), the icon colour's flag and colour calls
    // (HookerByType 24-26), the window state saved after a resume (MethodHooker mode 2) and a
    // dialog's window attached over the series page (HookerByType type 0); the activity relay's
    // resume (HookerByType type 5, installPanelEntries) applies the per-screen rules.
    private void installStatusBar(ClassLoader classLoader) {
        hookDeclared(Instrumentation.class, "callActivityOnResume", new Class[]{Activity.class}, "statusBar_callActivityOnResume", method -> new MethodHooker(method, 2));
        Class<?> util = hostClass(classLoader, "com.dragon.read.base.util.StatusBarUtil");
        hookDeclared(util, "getStatusBarHeight", new Class[]{Context.class}, "statusBar_height", method -> new FunctionHooker(new FunctionByIndex(21), 2));
        hookDeclared(util, "setFullScreen", new Class[]{Activity.class, boolean.class}, "statusBar_fullScreen", method -> new FunctionHooker(new FunctionByIndex(27), 2));
        hookDeclared(util, "setLightStatusBar", new Class[]{Activity.class, boolean.class}, "statusBar_light", method -> new FunctionHooker(new FunctionByIndex(28), 2));
        Class<?> fragment = hostClass(classLoader, "androidx.fragment.app.Fragment");
        hookDeclared(fragment, "onViewCreated", new Class[]{View.class, Bundle.class}, "statusBar_fragmentViewCreated", method -> new MethodHooker(method, 6));
        hookDeclared(fragment, "onDestroyView", new Class[0], "statusBar_fragmentDestroyView", method -> new MethodHooker(method, 6));
        hookDeclared(View.class, "setSystemUiVisibility", new Class[]{int.class}, "statusBar_systemUiVisibility", method -> new HookerByType(24));
        hookDeclared(hostClass(classLoader, "android.view.InsetsController"), "setSystemBarsAppearance", new Class[]{int.class, int.class}, "statusBar_barsAppearance", method -> new HookerByType(25));
        hookDeclared(hostClass(classLoader, "com.android.internal.policy.PhoneWindow"), "setStatusBarColor", new Class[]{int.class}, "statusBar_color", method -> new HookerByType(26));
        hookDeclared(Dialog.class, "onAttachedToWindow", new Class[0], "statusBar_seriesDialog", method -> new HookerByType(0));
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
            hookOn(method, id, hooker.apply(method));
        } catch (NoSuchMethodException e) {
            AppLogger.warn("Hook 未命中 | " + id);
        }
    }

    // Max quality: the engine's quality call is given the best quality its video offers (recorded
    // when the holder takes the video model); the quality notice view stays GONE.
    private void installQuality(ClassLoader classLoader) {
        try {
            Class<?> engine = Class.forName(VIDEO_ENGINE, false, classLoader);
            Class<?> resolution = Class.forName("com.ss.ttvideoengine.Resolution", false, classLoader);
            hookOn(engine.getMethod("configResolution", resolution), "maxQuality_configResolution", new FunctionHooker(new FunctionByIndex(20), 20));
            Class<?> holder = Class.forName(VIDEO_HOLDER, false, classLoader);
            Field engineField = ((FieldLookupResult) new ClassWalkFunction(0, false).invoke(holder)).field;
            for (Method method : holder.getDeclaredMethods()) {
                if (method.getParameterCount() == 1 && offersQualities(method.getParameterTypes()[0])) {
                    hookOn(method, "maxQuality_" + method.getName(), new FunctionHooker(new ResolutionHook(engineField, 0), 0));
                }
            }
            Class<?> notice = Class.forName("com.dragon.read.component.shortvideo.impl.definition.DefinitionSwitchTipView", false, classLoader);
            hookOn(notice.getMethod("show"), "qualityNotice_show", new HookerByType(1));
        } catch (ReflectiveOperationException e) {
            AppLogger.error("安装失败 | quality", e);
        }
    }

    // A video model: it lists the qualities it offers.
    private static boolean offersQualities(Class<?> type) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals("getSupportResolutions") && method.getParameterCount() == 0) return true;
        }
        return false;
    }

    // The personal video list: its first page, more, deep load and the presenter's refresh entry.
    // A batch filtered to nothing asks the list to load more with its request's cursor and count.
    private void installFeedFilter(ClassLoader classLoader) {
        try {
            Class<?> list = Class.forName(PROFILE + "ProfileVideoList", false, classLoader);
            Class<?> request = Class.forName(PROFILE + "ProfileVideoRequest", false, classLoader);
            Class<?> presenter = Class.forName(PROFILE + "ProfileVideoPresenter", false, classLoader);
            Field requestField = list.getDeclaredField("request");
            requestField.setAccessible(true);
            Field listField = presenter.getDeclaredField("list");
            listField.setAccessible(true);
            Method prepare = request.getMethod("prepare");
            Method loaded = request.getMethod("getLoadedCount");
            ArrayList requestArgs = new ArrayList<>(Arrays.asList(request.getMethod("getCursor"), request.getMethod("getCount")));
            Method loadMore = list.getMethod("loadMore", String.class, int.class);
            Method firstPage = list.getMethod("onFirstPage", int.class, List.class);
            Method more = list.getMethod("onLoadMore", List.class);
            Method refresh = MethodResolver.findEntryMethod(presenter);
            // One refill state per list, shared by the four hooks.
            WeakHashMap states = new WeakHashMap();
            Handler handler = AppConfig.mainHandler;
            hookOn(firstPage, "feedFilter_first", new FunctionHooker(new ListArgInterceptor(states, handler, list, requestField, prepare, requestArgs, loadMore), 0));
            hookOn(more, "feedFilter_more", new FunctionHooker(new ListHookInterceptor(requestField, loaded, firstPage, states, handler, list, prepare, requestArgs, loadMore), 0));
            hookOn(list.getMethod("onDeepLoad", int.class, boolean.class, List.class, List.class), "feedFilter_deep",
                    new FunctionHooker(new ListHookInterceptor(more, requestField, loaded, states, handler, list, prepare, requestArgs, loadMore), 0));
            hookOn(refresh, "feedFilter_refresh", new FunctionHooker(new FeedRefreshFilter(listField, presenter.getMethod("setRefreshing", boolean.class),
                    presenter.getMethod("getItemCount"), list, states, MethodResolver.resolveCallbackMethod(refresh), handler, requestField, prepare, requestArgs, loadMore), 0));
        } catch (ReflectiveOperationException e) {
            AppLogger.error("安装失败 | feed filter", e);
        }
    }

    private static final String PROFILE = "com.dragon.read.component.shortvideo.impl.profile.";

    // History bottom gap, preplay residue and the other page patches.
    private void installPagePatches(ClassLoader classLoader) {
        BottomGapHook.INSTANCE.hookHistoryEditPage(this, classLoader);
        PreplayOverlayManager.INSTANCE.install(this, classLoader, PREPLAY_PLAYER);
        install("feed bottom space", this::installFeedBottomSpace);
        // The brightness and comment-area targets are found by the module's own queries.
        install("brightness boost", () -> installBrightnessBlock(bridge(classLoader), classLoader));
        install("comment promotion", () -> installCommentPromotion(bridge(classLoader), classLoader));
    }

    // The host player whose engine frame callbacks end a preplay (PreplayOverlayManager).
    private static final String PREPLAY_PLAYER = "com.dragon.read.component.shortvideo.impl.player.VideoEnginePlayer";

    // Each child measure and each child added: the reserved bottom margin of the feed ("kr9" or the
    // pager container) is reclaimed and the tab-mask strip ("arv"/"bottom_tab_mask") goes GONE.
    private void installFeedBottomSpace() {
        try {
            hookOn(ViewGroup.class.getDeclaredMethod("measureChildWithMargins", View.class, int.class, int.class, int.class, int.class), "feedBottomMargin", new FunctionHooker(new FunctionByIndex(1), 1));
            hookOn(ViewGroup.class.getDeclaredMethod("onViewAdded", View.class), "feedTabMask", new FunctionHooker(new FunctionByIndex(10), 10));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    // The host's screen action list (the void (List) method that reads "screen_brightness"):
    // ApplyBrightnessAction items are dropped (HookerByType type 10).
    private void installBrightnessBlock(DexKitBridge bridge, ClassLoader classLoader) {
        FindMethod query = new FindMethod();
        new ReflectionRuleLambda(5).invoke(query);
        for (MethodData data : bridge.findMethod(query)) {
            try {
                hookOn(data.getMethodInstance(classLoader), "oledBrightBlock", new HookerByType(10));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // The comment list state (the class printing "SeriesCommentListState(pageLoadStatus="): its
    // constructor loses the comment area's promotion bar (CapturingHooker kind 0).
    private void installCommentPromotion(DexKitBridge bridge, ClassLoader classLoader) {
        FindClass query = new FindClass();
        new ReflectionRuleLambda(14).invoke(query);
        for (ClassData data : bridge.findClass(query)) {
            Class<?> state;
            try {
                state = data.getInstance(classLoader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Constructor<?> constructor = SerialFieldResolver.INSTANCE.findConstructor(state);
            List<Field> fields = constructor == null ? null : SerialFieldResolver.INSTANCE.resolveSerialFieldNames(constructor.getParameterTypes()[4]);
            if (fields == null) {
                AppLogger.warn("评论活动栏未适配 | " + state.getName());
                continue;
            }
            hookOn(constructor, "commentPromotion", new CapturingHooker(constructor, new ArrayList<>(fields), state.getSimpleName(), 0));
        }
    }

    // The player's right-side buttons and layers, the full-height player with its seek-bar layer,
    // and the activity lifecycle relay.
    private void installPlayerControls(ClassLoader classLoader) {
        install("right controls", () -> installRightControls(classLoader));
        install("full height", () -> installFullHeight(classLoader));
        install("lifecycle relay", this::installLifecycleRelay);
        install("feed settle", () -> installFeedSettle(classLoader));
    }

    // The feed page settles (the control batches and the show-on-pause run from then on): the
    // feed list's scroll going idle under the pager (HookerByType 17), a child attached to the
    // list (18), and a view added to a header or to the list (13).
    private void installFeedSettle(ClassLoader classLoader) {
        Class<?> list = hostClass(classLoader, "androidx.recyclerview.widget.RecyclerView");
        hookDeclared(list, "onScrollStateChanged", new Class[]{int.class}, "feedSettle_scrollState", method -> new HookerByType(17));
        hookDeclared(list, "onChildAttachedToWindow", new Class[]{View.class}, "feedSettle_childAttached", method -> new HookerByType(18));
        hookDeclared(ViewGroup.class, "onViewAdded", new Class[]{View.class}, "feedSettle_viewAdded", method -> new HookerByType(13));
    }

    // The host's right-side button views, in ActionItem order; each one's bindData(Object) shows it.
    private static final String[] RIGHT_CONTROL_VIEWS = {
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$AuthorView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$LikeView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$CommentView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$CollectView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$ShareView",
            "com.dragon.read.component.shortvideo.impl.rightview.RightActionViews$RelatedView"};

    // Binding a right-side button meets the user's choice (CapturingHooker kind 1); the media
    // view's pause registers its layer (FunctionByIndex 0); a secondary window's first draw gives
    // back the views hidden in it (ViewPreDrawListener).
    private void installRightControls(ClassLoader classLoader) {
        try {
            for (ActionItem item : ActionItem.values()) {
                Method bind = Class.forName(RIGHT_CONTROL_VIEWS[item.ordinal()], false, classLoader).getDeclaredMethod("bindData", Object.class);
                hookOn(bind, "rightControl_" + item.name(), new CapturingHooker(AppConfig.INSTANCE, bind, item, 1));
            }
            Class<?> media = Class.forName("com.ss.android.videoshop.mediaview.LayerHostMediaLayout", false, classLoader);
            for (Method method : media.getDeclaredMethods()) {
                if (method.getName().equals("onVideoPause")) {
                    hookOn(method, "layerVideoPause", new FunctionHooker(new FunctionByIndex(0), 0));
                }
            }
            hookOn(Class.forName("android.view.WindowManagerImpl").getDeclaredMethod("addView", View.class, ViewGroup.LayoutParams.class), "secondaryWindowDraw", chain -> {
                        Object result = chain.proceed();
                        AppConfig.watchFirstDraw((View) chain.getArg(0));
                        return result;
                    });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // A media view attached to its window gets full height (ViewTask 1); the seek-bar layer's
    // attach re-applies its bottom margins (FunctionByIndex 19).
    private void installFullHeight(ClassLoader classLoader) {
        try {
            Class<?> media = Class.forName("com.ss.android.videoshop.mediaview.LayerHostMediaLayout", false, classLoader);
            hookOn(media.getDeclaredMethod("onAttachedToWindow"), "fullHeightAttach", chain -> {
                Object result = chain.proceed();
                View view = (View) chain.getThisObject();
                view.post(new ViewTask(view, 1));
                return result;
            });
            Class<?> seekBar = Class.forName("com.dragon.read.component.shortvideo.impl.shortserieslayer.progressbarlayer.ExpandSeekBarDragFrameLayout", false, classLoader);
            hookOn(seekBar.getDeclaredMethod("onAttachedToWindow"), "seekBarInset", new FunctionHooker(new FunctionByIndex(19), 19));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The activities' lifecycle and window changes reach the relay (ActivityLifecycleTask kinds 2-11):
    // HookerByType types 2, 4, 6, 7, 9, 11, 27, FunctionByIndex 22-26 and CapturingFunction case 5.
    private void installLifecycleRelay() {
        Class<?> activity = Activity.class;
        Class<?> config = Configuration.class;
        try {
            Object[][] lifecycle = {
                    {activity.getDeclaredMethod("onCreate", Bundle.class), 2},
                    {activity.getDeclaredMethod("onStart"), 4},
                    {activity.getDeclaredMethod("onPause"), 6},
                    {activity.getDeclaredMethod("onStop"), 7},
                    {activity.getDeclaredMethod("onRestart"), 9},
                    {activity.getDeclaredMethod("onWindowFocusChanged", boolean.class), 11},
                    {activity.getDeclaredMethod("onDestroy"), 27}};
            for (Object[] row : lifecycle) {
                Method method = (Method) row[0];
                hookOn(method, "lifecycle_" + method.getName(), new HookerByType((Integer) row[1]));
            }
            Object[][] windows = {
                    {activity.getDeclaredMethod("onMultiWindowModeChanged", boolean.class), 22},
                    {activity.getDeclaredMethod("onPictureInPictureModeChanged", boolean.class), 23},
                    {activity.getDeclaredMethod("onConfigurationChanged", config), 24},
                    {activity.getDeclaredMethod("onDestroy"), 25},
                    {Instrumentation.class.getDeclaredMethod("callActivityOnPause", Activity.class), 26}};
            for (Object[] row : windows) {
                Method method = (Method) row[0];
                int index = (Integer) row[1];
                hookOn(method, "relay_" + index + "_" + method.getName(), new FunctionHooker(new FunctionByIndex(index), index));
            }
            for (String name : new String[]{"onMultiWindowModeChanged", "onPictureInPictureModeChanged"}) {
                hookOn(activity.getDeclaredMethod(name, boolean.class, config), "windowChange_" + name, new FunctionHooker(new CapturingFunction(name, activity.getName()), 5));
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }
}
