/*
 * Finds leftover video renderer views in feed containers and removes them once the active player's
 * renderer is confirmed. install locates the feed's preplay manager through the short-video
 * service, stores it in feedManager and hooks its start method plus several native frame callbacks
 * of the player class. createOverlay snapshots a player, surface, renderer, play key and identity
 * into a PayloadHolder; register keeps it, keyed weakly by renderer view, only while it still
 * matches live player state. refreshOverlay then runs on the main thread: it tries
 * cleanStaleRenderer at once and otherwise attaches one pre-draw callback per activity with a
 * delayed cleanup task. The static maps and feedManager are shared by all of these paths.
 */
package app.hook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import xyz.minevo.hongguo.MainHook;

import app.ui.AppLogger;
import app.ui.ComputeIfAbsentFunction;
import app.ui.Util;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import app.util.HookUtil;

public final class PreplayOverlayManager {
    public static final PreplayOverlayManager INSTANCE = new PreplayOverlayManager();

    /**
     * Weak keys let an entry disappear once its renderer view is collected, and the stored
     * payloads reference the player, surface and renderer only weakly.
     */
    public static final WeakHashMap<View, PayloadHolder> overlays = new WeakHashMap<>();
    /**
     * Allows at most one pending pre-draw callback per activity; refreshOverlay checks this map
     * before adding another.
     */
    public static final WeakHashMap<Activity, PreDrawCallback> pendingDrawListeners = new WeakHashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by install; while it is null, findVideoContainers returns an empty list, so
     * refreshOverlay and cleanStaleRenderer stop early.
     */
    public static Object feedManager;

    /**
     * Returns null unless the feature is enabled, the player's cached field currently holds this
     * exact surface, the player yields an identity, the surface yields a play key, and the
     * player's surface holder view is a SurfaceView or TextureView.
     */
    public static PayloadHolder createOverlay(Object player, Object surface) throws IllegalAccessException, InvocationTargetException {
        if (!AppConfig.enabled || player == null || surface == null || readPlayerField(player) != surface) {
            return null;
        }
        CommentVideoIdentity identity = ReflectHelper.readInfo(player);
        if (identity == null) {
            return null;
        }

        String playKey = getPlayKey(surface);
        if (playKey == null) {
            return null;
        }

        Object holder = ReflectCache.callNoArg(player, "getSurfaceHolder");
        Object view = holder != null ? ReflectCache.callNoArg(holder, "getView") : null;
        View renderer = view instanceof View ? (View) view : null;
        if (renderer == null || !(renderer instanceof SurfaceView) && !(renderer instanceof TextureView)) {
            return null;
        }
        // Every reference is weak, so a stored payload does not keep the player, surface or view
        // alive.
        return new PayloadHolder(new WeakReference<>(player), new WeakReference<>(surface), new WeakReference<>(renderer), playKey, identity);
    }

    /**
     * The field is resolved once per player class through the shared cache and then read on this
     * instance; a lookup that found no field yields null.
     */
    public static Object readPlayerField(Object player) throws IllegalAccessException {
        ConcurrentHashMap fieldCache = ReflectCache.playerFieldCache;
        Object cached = fieldCache.computeIfAbsent(player.getClass(), new ComputeIfAbsentFunction(new ClassWalkFunction(29, false), 6));
        Field field = ((FieldLookupResult) cached).field;
        return field != null ? field.get(player) : null;
    }

    /**
     * The payload is stored only if it still validates against its own renderer, which guards
     * against state changing after creation; any throwable is logged and swallowed.
     */
    public static void register(PayloadHolder playload) {
        if (!AppConfig.enabled) {
            return;
        }
        try {
            View renderer = (View) playload.renderer.get();
            if (renderer != null && isOverlayValid(playload, renderer)) {
                overlays.put(renderer, playload);
                refreshOverlay();
            }
        } catch (Throwable throwable) {
            Util.logMessage("首帧预播残留校验失败: ", throwable.getClass().getSimpleName(), ": ", throwable.getMessage());
        }
    }

    /**
     * A non-blank String video ID wins, so "abc" becomes "vid:abc"; otherwise a non-blank String
     * play path gives "path:" plus the path, and null means neither was usable.
     */
    public static String getPlayKey(Object playerBase) throws IllegalAccessException, InvocationTargetException {
        Object id = ReflectCache.callNoArg(playerBase, "getVideoID");
        if (id instanceof String) {
            String stringId = (String) id;
            if (!StringsKt.isBlank(stringId)) {
                return "vid:" + stringId;
            }
        }
        Object path = ReflectCache.callNoArg(playerBase, "getCurrentPlayPath");
        if (path instanceof String) {
            String stringPath = (String) path;
            if (!StringsKt.isBlank(stringPath)) {
                return "path:" + stringPath;
            }
        }
        return null;
    }

    /**
     * Collects FrameLayouts reached through WeakReference-typed fields of feedManager, with the
     * field list cached per manager class; fields that throw or hold anything else are skipped.
     */
    public static List<FrameLayout> findVideoContainers(Activity activity) {
        Object manager = feedManager;
        if (manager == null) {
            return Collections.emptyList();
        }

        ConcurrentHashMap fieldCache = ReflectCache.containerFieldCache;
        Object cached = fieldCache.computeIfAbsent(manager.getClass(), new ComputeIfAbsentFunction(new ClassWalkFunction(28, false), 5));
        List<Field> fields = (List<Field>) cached;
        List<FrameLayout> containers = new ArrayList<>();
        for (Field field : fields) {
            FrameLayout container;
            try {
                field.setAccessible(true);
                // Static fields are read with a null receiver, instance fields on the manager.
                Object instance = Modifier.isStatic(field.getModifiers()) ? null : manager;
                Object holder = field.get(instance);
                Object target = holder instanceof WeakReference ? ((WeakReference<?>) holder).get() : null;
                container = target instanceof FrameLayout ? (FrameLayout) target : null;
            } catch (Throwable throwable) {
                container = null;
            }
            if (container != null) {
                containers.add(container);
            }
        }

        // Keep only containers in this activity's window that host a video surface.
        List<FrameLayout> result = new ArrayList<>();
        // distinct removes a container referenced by several fields, so it is tested once.
        for (Object candidateObject : CollectionsKt.distinct(containers)) {
            FrameLayout candidate = (FrameLayout) candidateObject;
            // Containers in another window, such as a dialog, are excluded.
            if (candidate.getRootView() != activity.getWindow().getDecorView()) {
                continue;
            }
            for (int index = 0; index < candidate.getChildCount(); index++) {
                View child = candidate.getChildAt(index);
                if (child instanceof SurfaceView || child instanceof TextureView) {
                    result.add(candidate);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True only when isPrepared returns Boolean.TRUE, the playback state is the Integer 1 or 2,
     * and the playback time is a positive Integer; a non-Integer time counts as 0.
     */
    public static boolean isPlaybackReady(Object player) throws IllegalAccessException, InvocationTargetException {
        if (!Boolean.TRUE.equals(ReflectCache.callNoArg(player, "isPrepared"))) {
            return false;
        }
        Object state = ReflectCache.callNoArg(player, "getPlaybackState");
        if (!CollectionsKt.contains(Arrays.asList(1, 2), (state instanceof Integer) ? (Integer) state : null)) {
            return false;
        }
        Object playbackTime = ReflectCache.callNoArg(player, "getCurrentPlaybackTime");
        return ((playbackTime instanceof Integer) ? (Integer) playbackTime : 0) > 0;
    }

    /**
     * Requires the touch target's player, its renderer and its identity; then takes the first
     * tracked overlay with the same identity that still validates, has activeRenderer as an
     * ancestor and is attached and visible, and strips stale views from the first other video
     * container of the activity.
     */
    public static boolean cleanStaleRenderer(Activity activity, String phase) throws IllegalAccessException, InvocationTargetException {
        Object player = AppConfig.currentTouchTarget();
        if (player == null) return false;
        View activeRenderer = MuteGuard.getSurfaceView(player);
        if (activeRenderer == null) return false;
        CommentVideoIdentity activeIdentity = ReflectHelper.readInfo(player);
        if (activeIdentity == null) return false;

        List<Map.Entry<View, PayloadHolder>> candidates = new ArrayList<>();
        for (Map.Entry<View, PayloadHolder> entry : overlays.entrySet()) {
            PayloadHolder candidate = entry.getValue();
            View renderer = entry.getKey();
            if (candidate.identity.equals(activeIdentity)
                    && isOverlayValid(candidate, renderer)
                    && HookUtil.isAncestorOf(activeRenderer, renderer)
                    && HookUtil.isAttachedVisible(renderer)) {
                candidates.add(entry);
            }
        }
        // Only the first matching overlay is used, and the WeakHashMap gives no ordering among
        // several.
        Map.Entry<View, PayloadHolder> match = (Map.Entry<View, PayloadHolder>) CollectionsKt.firstOrNull(candidates);
        if (match == null) return false;
        View overlayRenderer = match.getKey();
        if (overlayRenderer == null) return false;

        List<FrameLayout> staleContainers = new ArrayList<>();
        containers:
        for (FrameLayout candidate : findVideoContainers(activity)) {
            // The active renderer itself never counts as a stale container.
            if (candidate == activeRenderer) {
                continue;
            }
            // A candidate that appears in the sequence generated from activeRenderer is skipped,
            // and the labeled continue moves on to the next container.
            for (Iterator iterator = SequencesKt.generateSequence(activeRenderer, new ViewClassMapper(0)).iterator(); iterator.hasNext();) {
                if (iterator.next() == candidate) {
                    continue containers;
                }
            }
            // Only containers that hold a SurfaceView or TextureView child are stale candidates.
            for (int index = 0; index < candidate.getChildCount(); index++) {
                View child = candidate.getChildAt(index);
                if (child instanceof SurfaceView || child instanceof TextureView) {
                    staleContainers.add(candidate);
                    break;
                }
            }
        }

        // One container is cleaned per call; any others wait for a later refresh.
        FrameLayout container = (FrameLayout) CollectionsKt.firstOrNull(staleContainers);
        if (container == null) return false;

        // Flag this thread while the stale renderers are being removed; the previous value is restored afterwards.
        boolean wasSuppressed = Objects.equals(AppConfig.guardFlag.get(), Boolean.TRUE);
        AppConfig.guardFlag.set(Boolean.TRUE);
        boolean removed = false;
        try {
            if (HookUtil.removeStaleViews(container, overlayRenderer, activeRenderer) > 0) {
                AppLogger.countEvent("preplayStaleRendererRemoved");
                AppLogger.info("已清理首帧预播残留 | container=" + AppConfig.describeContainer(container)
                        + " | active=" + overlayRenderer.getClass().getName() + " | handoff=" + phase + " | 不释放当前播放器");
                removed = true;
            }
        } finally {
            // Restoring the saved value instead of clearing it keeps an outer caller's TRUE in
            // place.
            AppConfig.guardFlag.set(wasSuppressed);
        }
        // True only when removeStaleViews reported at least one removed view.
        return removed;
    }

    /**
     * Cleanup runs only for the tracked, unfinished, focused activity outside picture-in-picture
     * and multi-window mode; any throwable is logged and reported as false.
     */
    public static boolean tryCleanStale(Activity activity, String phase) {
        try {
            if (!isActiveActivity(activity) || !activity.hasWindowFocus() || activity.isInPictureInPictureMode() || activity.isInMultiWindowMode()) {
                return false;
            }
            if (AppConfig.disabled) return false;
            return cleanStaleRenderer(activity, phase);
        } catch (Throwable throwable) {
            Util.logMessage("首帧预播残留清理跳过: ", throwable.getClass().getSimpleName(), ": ", throwable.getMessage());
            return false;
        }
    }

    /**
     * Dismisses every pending pre-draw callback and then drops all tracked overlays.
     */
    public static void releaseAll() {
        // Iterates over a copy of the pending callbacks.
        Iterator iterator = CollectionsKt.toList(pendingDrawListeners.values()).iterator();
        while (iterator.hasNext()) {
            ((PreDrawCallback) iterator.next()).dismiss();
        }
        overlays.clear();
    }

    /**
     * Calls made off the main looper re-post themselves, so map access and view work always happen
     * on the main thread.
     */
    public static void refreshOverlay() {
        if (!Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
            mainHandler.post(() -> refreshOverlay());
            return;
        }
        if (!AppConfig.enabled || !AppConfig.trackingActive || overlays.isEmpty()) {
            return;
        }
        Activity activity = AppConfig.currentActivity;
        if (activity == null || !isActiveActivity(activity)) {
            return;
        }

        // With no video containers there is nothing to clean, so any pending callback for the
        // activity is dismissed.
        if (findVideoContainers(activity).isEmpty()) {
            PreDrawCallback callback = pendingDrawListeners.get(activity);
            if (callback != null) {
                callback.dismiss();
            }
            return;
        }
        // A successful immediate cleanup makes waiting for the next draw unnecessary.
        if (tryCleanStale(activity, "frame-ready")) {
            PreDrawCallback callback = pendingDrawListeners.get(activity);
            if (callback != null) {
                callback.dismiss();
            }
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        // Adds no second callback for the same activity, and none while the decor view is detached
        // or its ViewTreeObserver is no longer alive.
        if (pendingDrawListeners.containsKey(activity) || !decorView.isAttachedToWindow() || !decorView.getViewTreeObserver().isAlive()) {
            return;
        }
        PreDrawCallback callback = new PreDrawCallback(activity, decorView);
        pendingDrawListeners.put(activity, callback);
        callback.observer.addOnPreDrawListener(callback);
        // The callback's cleanupTask is scheduled 700 ms later, whether or not a draw happens.
        mainHandler.postDelayed(callback.cleanupTask, 700L);
    }

    public static boolean isActiveActivity(Activity activity) {
        // Both feature flags must be on, and the activity must be the tracked current one and
        // neither finishing nor destroyed.
        return AppConfig.enabled && AppConfig.trackingActive && activity == AppConfig.currentActivity && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Repeats each createOverlay check against live state: the weak references are alive, the
     * renderer is this view, the identity and play key are equal, and the player's field still
     * holds this surface.
     */
    public static boolean isOverlayValid(PayloadHolder playload, View overlayView) throws IllegalAccessException, InvocationTargetException {
        Object player = playload.player.get();
        Object surface = playload.surface.get();
        if (player == null || surface == null || playload.renderer.get() != overlayView
                || !Objects.equals(ReflectHelper.readInfo(player), playload.identity)
                || readPlayerField(player) != surface
                || !Objects.equals(getPlayKey(surface), playload.playKey)) {
            return false;
        }
        Object currentHolder = ReflectCache.callNoArg(player, "getSurfaceHolder");
        // The holder's current view must be the same instance, not just an equal one.
        return (currentHolder != null ? ReflectCache.callNoArg(currentHolder, "getView") : null) == overlayView;
    }

    /**
     * Runs only for one package and version code; any failure is caught and logged, so the hooks
     * are simply absent and the host continues.
     */
    public final void install(MainHook hook, ClassLoader loader, String playerClassName) {
        if (Objects.equals(AppConfig.targetPackage, "com.phoenix.read") && AppConfig.versionCode == 74767L) {
            try {
                Class<?> serviceClass = Class.forName("com.dragon.read.component.shortvideo.api.NsShortVideoApi", false, loader);
                Object service = serviceClass.getField("IMPL").get(null);
                if (service == null) {
                    throw new IllegalStateException("短视频服务未初始化");
                }
                Object manager = serviceClass.getMethod("getVideoFeedFastPlayManager").invoke(service);
                if (manager == null) {
                    throw new IllegalStateException("首帧预播管理器不存在");
                }
                // A null result from findStartMethod aborts installation before feedManager is
                // set.
                Method starter = HookUtil.findStartMethod(manager.getClass());
                if (starter == null) {
                    throw new IllegalStateException("首帧预播入口不唯一");
                }
                feedManager = manager;

                ((XposedModule) hook).hook(starter).setId("preplayOverlayStart")
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new HookInterceptor(6, this));
                Method[] declaredMethods = Class.forName(playerClassName, false, loader).getDeclaredMethods();

                // Native frame callbacks: (TTVideoEngine), or (TTVideoEngine, int) for the time/state updates.
                List<Method> callbacks = new ArrayList<>();
                // A method qualifies by name, being non-static and returning void, and then by its
                // exact parameter list.
                for (Method candidate : declaredMethods) {
                    boolean takesInt = Arrays.asList("onCurrentPlaybackTimeUpdate", "onPlaybackStateChanged")
                            .contains(candidate.getName());
                    if (Arrays.asList("onPrepare", "onRenderStart", "onVideoSecondFrame", "onFirstAVSyncFrame",
                            "onCurrentPlaybackTimeUpdate", "onPlaybackStateChanged").contains(candidate.getName())
                            && !Modifier.isStatic(candidate.getModifiers())
                            && Objects.equals(candidate.getReturnType(), void.class)) {
                        Class<?>[] parameterTypes = candidate.getParameterTypes();
                        List<String> parameterNames = new ArrayList<>(parameterTypes.length);
                        for (Class<?> parameterType : parameterTypes) {
                            parameterNames.add(parameterType.getName());
                        }
                        // Type names are compared exactly, so onPlaybackStateChanged must be
                        // (TTVideoEngine, int) and onRenderStart must be (TTVideoEngine);
                        // overloads with other parameters are ignored.
                        if (parameterNames.equals(takesInt
                                ? Arrays.asList("com.ss.ttvideoengine.TTVideoEngine", "int")
                                : Collections.singletonList("com.ss.ttvideoengine.TTVideoEngine"))) {
                            callbacks.add(candidate);
                        }
                    }
                }
                // Finding no matching callback throws, and the catch below logs it.
                if (callbacks.isEmpty()) {
                    throw new IllegalArgumentException("原生首帧回调未查询到");
                }
                // The counter gives each frame hook its own id, for example preplayOverlayFrame_0
                // and preplayOverlayFrame_1.
                int index = 0;
                for (Method method : callbacks) {
                    ((XposedModule) hook).hook(method).setId("preplayOverlayFrame_" + index)
                            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                            .intercept(new AfterCallHooker(method, this, 9));
                    index++;
                }
                List<String> callbackNames = new ArrayList<>(callbacks.size());
                for (Method method : callbacks) {
                    callbackNames.add(method.getName());
                }
                AppLogger.info("首帧预播残留保护已安装 | manager=" + manager.getClass().getName() + " | start=" + starter.getName()
                        + " | handoff=before-draw | callbacks=" + callbackNames);
            } catch (Throwable throwable) {
                AppLogger.error("首帧预播残留保护未安装", throwable);
            }
        }
    }
}
