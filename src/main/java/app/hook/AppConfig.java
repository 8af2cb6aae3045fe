/*
 * Holds the module's process-wide state as static members: settings loaded once from its own
 * SharedPreferences by init and load, the host's identity, the current activities, and weak
 * registries of host views and objects that the hooks fill and the refresh helpers read. The panel
 * built by openSettings writes a setting into its field, hands the pref key to its listener, and
 * asks the owning helper to re-apply. Shared maps are synchronized and copied under their lock
 * before being walked. View writes raise guardFlag and view work goes through mainHandler. Until
 * init runs, every setting holds its field default.
 */
package app.hook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.ui.AnimatedDialog;
import app.ui.AppLogger;
import app.ui.LayerToggleTask;
import app.ui.DeferredTask;
import app.ui.TaskRunner;

/**
 * The module's shared state: settings (loaded from the module's preferences on the host Context),
 * the host's identity, and the small helpers that the hooks and the panel share.
 */
public final class AppConfig {
    // ---- partB ----

    // ===== partB: core (prefs, master switch, host identity, handlers) =====

    // Kept so the decompiled `AppConfig x = AppConfig.INSTANCE;` locals still compile; every member is static.
    public static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    // Name of the module's SharedPreferences file on the host Context.
    public static final String PREFS_NAME = "examplemod_settings";

    // The module's settings, opened by init(Context); null until then (writers then keep values in memory only).
    public static SharedPreferences prefs;

    // Host application context, set by init(Context) and by the activity hooks.
    public static Context appContext;

    /**
     * Bound to the main looper when the class loads. Every runnable posted through it, such as
     * notifyChanged, resetPlayback, the speed retries and the deferred hides, therefore runs on
     * the UI thread whatever thread posted it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Host package name and versionCode (74767 / 74332 builds); set by MainHook or, failing that, by init(Context).
    public static String targetPackage;

    /**
     * 0 means not yet known. init queries the package manager only while it is 0, and a failed
     * query leaves it at 0, which the panel subtitle then shows.
     */
    public static long versionCode;

    // Master switch, pref "master_on"; toggled by setEnabled.
    public static boolean enabled = true;

    // Foreground activity, set by the onCreate/onResume hooks and cleared by resetCurrent.
    public static Activity currentActivity;

    // Set before the original runs in HookerByType type 9.
    public static Activity lastActivity;

    // Preferred over currentActivity when the panel is opened from the host (DeferredTask 23/24).
    public static Activity hostActivity;

    /**
     * Opens the prefs and loads every setting once per process; also fills the host identity when
     * MainHook has not. Later calls only fill what is still missing.
     */
    public static synchronized void init(Context context) {
        // A null context is ignored entirely. A caller such as setEnabled with a null context then
        // keeps its value in memory until a later init gets a real context.
        if (context == null) {
            return;
        }
        // The application context is kept rather than an activity, so the static appContext does
        // not hold an activity. The given context is used only when getApplicationContext returns
        // null.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // Each identity field is filled only while still unset. Values MainHook stored earlier
        // therefore win, and a second init with another context changes nothing.
        if (appContext == null) {
            appContext = app;
        }
        if (targetPackage == null) {
            targetPackage = app.getPackageName();
        }
        if (versionCode == 0L) {
            try {
                versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
            } catch (Throwable ignored) {
            }
        }
        // prefs doubles as the loaded flag. It is assigned only after load has returned, so a
        // repeated init stops here and load runs at most once per process.
        if (prefs != null) {
            return;
        }
        // Opened with MODE_PRIVATE on the host's context, so the file under PREFS_NAME lives in
        // the host's own data directory.
        SharedPreferences opened = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load(opened);
        prefs = opened;
    }

    // True once init(Context) has loaded the settings.
    public static boolean isLoaded() {
        return prefs != null;
    }

    public static void saveBoolean(String key, boolean value) {
        // prefs is read once into a local. Before init it is null and the value is not persisted,
        // though the caller's field change still holds for this process. apply() writes in the
        // background.
        SharedPreferences p = prefs;
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Sets and saves the master switch ("master_on"), then lets the timers and the hidden views
     * follow it.
     */
    public static void setEnabled(boolean on, Context context, String reason) {
        // The settings are loaded before the switch is written, so load cannot later overwrite the
        // new value with the stored one. With a null context init returns at once and the change
        // stays in memory.
        if (prefs == null) {
            init(context);
        }
        // The field is set before the save, the timer refresh and the change notice, so all of
        // them see the new state.
        enabled = on;
        saveBoolean("master_on", on);
        AppLogger.info("模块总开关 | enabled=" + on + " | source=" + reason);
        AutoCloseManager.refreshTimersWithDefaults(null, null, 3);
        notifyChanged();
    }

    public static int dp(Context context, float dp) {
        return HookUtils.dp(context, dp);
    }

    // Dark set under night mode (uiMode & 48 == 32), light set otherwise.
    public static PanelPalette palette(Activity activity) {
        // Example: uiMode 0x21 (33) masked with 48 gives 32, so DARK; uiMode 0x11 (17) gives 16,
        // so LIGHT. A null activity is always LIGHT.
        boolean night = activity != null && (activity.getResources().getConfiguration().uiMode & 48) == 32;
        return night ? PanelPalette.DARK : PanelPalette.LIGHT;
    }

    // ===== partB: lifecycle relay =====

    // Started activities: ++ in onStart, clamped -- in onStop (HookerByType types 4 and 7).
    public static int activeCount;

    // The app went to the background (DeferredTask 22); consumed by the next onStart.
    public static boolean needsReset;

    public static boolean deferred;

    // A resume task is queued (HookerByType type 4, ActivityLifecycleTask k3).
    public static boolean pendingResume;

    // The queued resume ran; cleared again after the app returns from the background.
    public static boolean resumeHandled;

    // Gate of MethodHooker mode 2's notifyReady("lifecycle-ready"); nothing turns it off.
    public static boolean lifecycleHookEnabled = true;

    // The panel was asked for while no activity could show it; opened by flushPending.
    public static boolean pendingPanel;

    /**
     * Set only after registerReceiver returned without throwing, so a failed registration is tried
     * again by the next startDelayedInit.
     */
    public static boolean receiverRegistered;

    // Activities whose window focus is watched (FocusListener kind 0).
    public static final Map<Activity, Boolean> focusWatched = new WeakHashMap<>();

    /**
     * Work that needs a host Context, done once per process from the first onCreate/onResume:
     * registers the ControlReceiver for "<host>.LSPilot.TOGGLE", "OPEN_PANEL" and "RESTART".
     */
    public static synchronized void startDelayedInit(Context context) {
        // The check runs inside the synchronized method, so two activities starting together still
        // register only one receiver.
        if (context == null || receiverRegistered) {
            return;
        }
        init(context);
        // appContext is preferred, so the receiver is registered on the application context rather
        // than on the activity that triggered it.
        Context app = appContext != null ? appContext : context;
        String pkg = targetPackage != null ? targetPackage : app.getPackageName();
        IntentFilter filter = new IntentFilter();
        // Action names are the host package plus a fixed suffix. For a host package p, the toggle
        // broadcast must carry the action p + ".LSPilot.TOGGLE", and the same pattern holds for
        // the other two actions.
        filter.addAction(pkg + ".LSPilot.TOGGLE");
        filter.addAction(pkg + ".LSPilot.OPEN_PANEL");
        filter.addAction(pkg + ".LSPilot.RESTART");
        try {
            // From API 33 an export flag is passed to registerReceiver. RECEIVER_EXPORTED lets
            // broadcasts sent from other apps reach the ControlReceiver.
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(new ControlReceiver(app), filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(new ControlReceiver(app), filter);
            }
            receiverRegistered = true;
        } catch (Throwable e) {
            AppLogger.error("receiver", e);
        }
    }

    public static void resetCurrent() {
        currentActivity = null;
    }

    // The visible screens changed: the status-bar screen list is rebuilt on next use.
    public static void trackActivity(Activity activity) {
        ActivityTracker.markDirty();
    }

    // Applies the module's per-activity UI rules after create/resume/focus and window changes.
    public static void applyActivity(Activity activity) {
        // Finishing or destroyed activities are skipped, so no bar or offset is changed on a
        // window that is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ViewOffsetHelper.attach(activity);
        // The status bar of a kept or paused screen, the navigation bar hidden on the screens whose
        // status bar the module hides (and given back on the others), and the icon colour of a
        // visible status bar.
        applyStatusBar(activity);
        // The navigation bar goes immersive exactly when isTargetActivity holds, so the same rules
        // decide both bars.
        ImmersiveNavigationBar.setImmersive(activity, isTargetActivity(activity));
        // The icon colour follows the current screen: a later refresh of a screen behind it (the
        // first screen's retries) does not take the window over.
        if (activity == currentActivity) {
            ImmersiveMode.refresh(activity, false);
        }
    }

    // Attaches the module's per-activity listeners once per activity.
    public static void attachActivity(Activity activity) {
        // focusWatched is the once-only guard: an activity already in it is left alone. Because
        // the map is weak, an entry disappears with its activity, and releaseResources removes it
        // earlier.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || focusWatched.containsKey(activity)) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The listener holds the activity only through a WeakReference, so the decor's observer
        // does not keep a finished activity in memory.
        decor.getViewTreeObserver().addOnWindowFocusChangeListener(new FocusListener(0, new WeakReference<>(activity)));
        focusWatched.put(activity, Boolean.TRUE);
    }

    // Relay point after create/resume; no registration beyond attachActivity is known.
    public static void registerActivity(Activity activity) {
        // Only counts and logs the class name. A null activity logs the event without detail.
        recordEvent("activity-register", activity == null ? null : activity.getClass().getName());
    }

    // After a resume: opens the panel that was asked for while no activity could show it.
    public static void flushPending() {
        // currentActivity is read once. openSettings clears pendingPanel when it opens, or sets it
        // again if that activity is already finishing, so the request then waits for another
        // resume.
        Activity activity = currentActivity;
        if (pendingPanel && activity != null) {
            openSettings(activity);
        }
    }

    // ActivityLifecycleTask k2-k4: the first resume of a foreground session, or the module panel closed.
    public static void handleResume(Activity activity) {
        // Logs first, then applies the rules, then attaches the once-per-activity listeners.
        recordEvent("activity-resume", activity == null ? null : activity.getClass().getName());
        applyActivity(activity);
        attachActivity(activity);
    }

    public static void handlePause(Activity activity) {
        recordEvent("activity-pause", activity == null ? null : activity.getClass().getName());
    }

    // ActivityLifecycleTask k7: posted when a dialog shows over the series activity (HookerByType type 0).
    public static void onActivityStopped(Activity activity) {
        recordEvent("activity-covered", activity == null ? null : activity.getClass().getName());
    }

    public static void clearSession() {
        recordEvent("session-clear");
    }

    public static void onFocusLost(Activity activity) {
        recordEvent("focus-lost", activity == null ? null : activity.getClass().getName());
    }

    // ActivityLifecycleTask k8, 400 ms after a resume.
    public static void onActivityReady(Activity activity) {
        applyActivity(activity);
    }

    public static void onActivityResumed(Activity activity) {
        applyActivity(activity);
    }

    // ActivityLifecycleTask k10: after a window change (multi-window, picture-in-picture, configuration).
    public static void refreshActivity(Activity activity) {
        applyActivity(activity);
    }

    // Drops what the module keeps for an activity that is going away.
    public static void releaseResources(Object target) {
        // Targets that are not activities are ignored.
        if (!(target instanceof Activity)) {
            return;
        }
        // Each activity slot is cleared only while it still points at this activity, so a newer
        // activity stored there meanwhile is kept.
        focusWatched.remove(target);
        attachedActivities.remove(target);
        if (currentActivity == target) {
            currentActivity = null;
        }
        if (lastActivity == target) {
            lastActivity = null;
        }
        if (hostActivity == target) {
            hostActivity = null;
        }
    }

    // Records a hooked call "<class>#<method>"; a window change re-applies the activity's rules.
    public static void recordInvocation(Object target, String name, boolean windowChange) {
        // The event name is counted as given. The detail only marks window changes in the debug
        // line.
        recordEvent(name, windowChange ? "window-change" : null);
        if (windowChange && target instanceof Activity) {
            // Posted rather than run inline, so the activity's rules are applied after the hooked
            // window call has returned.
            mainHandler.post(new ActivityLifecycleTask((Activity) target, 10));
        }
    }

    // Field by name, searched up the class chain; null when missing or unreadable.
    public static Object readField(Object target, String name) {
        // Walks from the runtime class up to Object. A field of the same name in a subclass hides
        // one in a superclass.
        if (target == null) {
            return null;
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            } catch (Throwable e) {
                // Only a missing field moves the search on to the superclass. Any other failure,
                // such as a refused setAccessible, ends the search with null.
                return null;
            }
        }
        return null;
    }

    // ===== partB: logging =====

    // Counts the event and logs it with its detail.
    public static void recordEvent(String event, Object detail) {
        // Counts by event name alone, so every "activity-resume" adds to one counter whatever the
        // activity. The detail appears only in the debug line, as "event | detail".
        AppLogger.countEvent(event);
        AppLogger.debug(detail == null ? event : event + " | " + detail);
    }

    public static void recordEvent(String event) {
        recordEvent(event, null);
    }

    // ===== partB: settings panel and entries =====

    // Switch targets of FlagSetter; no row, key or reader of these is known (see the report).
    public static boolean flagF;
    public static boolean flagU;
    public static boolean flagJA;
    // FlagSetter 5: records "switch-enabled" when turned on.
    public static boolean flagLA;
    public static boolean flagSA;
    // FlagSetter 7: off -> resetPlayback, on -> DeferredTask 14.
    public static boolean flagZ;
    public static boolean flagAA;
    public static boolean flagY;
    public static boolean flagG;
    public static boolean flagX;
    public static boolean flagGA;
    public static boolean flagHA;
    public static boolean flagB0;
    public static boolean flagH;
    public static boolean flagI2;
    public static boolean flagJ3;
    public static boolean flagK;

    // Cleared by SettingsClickAction before it opens the releases page.
    public static boolean testEnabled;

    // State of the "ignore this version" dialog (UpdateAction).
    public static boolean ignoreDialogShowing;
    public static String ignoreDialogVersion = "";

    // Native-settings home entry (HomeEntryRefresher): activities that hold it, and the view tags.
    public static final Map<Activity, Boolean> attachedActivities = new WeakHashMap<>();
    public static final String composeTag = "ACMEMOD_HOME_ENTRY_LIST";
    public static final String composeMarkerTag = "ACMEMOD_HOME_ENTRY_MARKER";

    public static boolean isHomeEntryEnabled(Activity activity) {
        // Before the host package is known, the equals check fails, so the entry stays off. The
        // master switch also turns it off everywhere.
        return enabled && activity != null && activity.getPackageName().equals(targetPackage);
    }

    // Records whether the entry belongs on this activity, then lets HomeEntryRefresher kind 0 show or hide it.
    public static void refreshHomeEntry(Activity activity, boolean attach) {
        // A null activity changes nothing.
        if (activity == null) {
            return;
        }
        if (attach) {
            // The map is updated at once. The view change is posted on the decor view, so it runs
            // later on the UI thread, and HomeEntryRefresher gets attach to decide whether to show
            // or hide.
            attachedActivities.put(activity, Boolean.TRUE);
        } else {
            attachedActivities.remove(activity);
        }
        activity.getWindow().getDecorView().post(new HomeEntryRefresher(0, activity, attach));
    }

    // After a setting changed: re-evaluate the views the module hides (DeferredTask 12).
    public static void notifyChanged() {
        // Every call posts a new task, so several changes in one frame run the refresh several
        // times.
        mainHandler.post(new DeferredTask(12));
    }

    public static void notifyChanged(String reason) {
        // The reason is counted and logged before the refresh is queued.
        recordEvent(reason);
        notifyChanged();
    }

    // A control-hiding switch went off: restore the hidden controls (DeferredTask 19, "control-off-late").
    public static void resetPlayback() {
        mainHandler.post(new DeferredTask(19));
    }

    /**
     * The module panel: a sheet in an AnimatedDialog with the master switch and one card per
     * feature. Without a live activity the request waits for the next resume (flushPending).
     * Closing the panel re-applies the activity's rules (DismissHandler 1 -> handleResume).
     */
    public static void openSettings(Activity activity) {
        // An unusable activity only records the request; the panel is built later by flushPending.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            pendingPanel = true;
            return;
        }
        pendingPanel = false;
        // Makes sure the stored settings are in the fields before the switches read their initial
        // states.
        init(activity);
        // Any failure while building or showing is logged and no panel appears. pendingPanel has
        // already been cleared, so such a request is not retried.
        try {
            PanelPalette palette = palette(activity);
            AnimatedDialog dialog = new AnimatedDialog(activity, 10.0f, 0.98f);
            // The subtitle shows the host identity; versionCode shows 0 when the package query
            // failed.
            ActionSheet sheet = new ActionSheet(activity, palette, "模块设置", "宿主 " + targetPackage + " · " + versionCode);
            sheet.setTag("ACMEMOD_PANEL_ROOT");
            LinearLayout content = sheet.getContent();

            // createSwitchRow returns Pair(row, switch). The master row is added straight to the
            // content above all cards, not into a card.
            Pair<LinearLayout, Switch> master = HookUtils.createSwitchRow(activity, "模块总开关", "", enabled, palette, false, false);
            Function1<Boolean, Unit> masterAction = on -> {
                setEnabled(on, activity, "panel");
                return Unit.INSTANCE;
            };
            // "master_on" is saved by setEnabled itself; CheckedToggleListener skips it.
            master.getSecond().setOnCheckedChangeListener(new CheckedToggleListener(masterAction, "master_on", null, 0));
            // A tap anywhere on the row flips the switch, which then fires the switch's own
            // listener.
            master.getFirst().setOnClickListener(new ToggleClickListener(master.getSecond(), 0));
            content.addView(master.getFirst());

            ExpandableCard play = addPanelCard(activity, content, "播放", palette, 0);
            // The row is created after the callbacks that need it, so it reaches them through a
            // Ref that is filled right after.
            Ref.ObjectRef colorRow = new Ref.ObjectRef();
            // The switch paints the video's blank area (MathUtil.keepEnabled); the row opens the colour sheet.
            Function1<Boolean, Unit> colorAction = on -> {
                MathUtil.keepEnabled = on;
                SolidBackgroundHook.refresh(null);
                return Unit.INSTANCE;
            };
            // The subtitle is the colour's RGB part with the alpha byte masked off: 0xFF000000
            // gives #000000 and 0xFF1E90FF gives #1E90FF.
            colorRow.element = addPanelSwitch(activity, play, palette, "视频留白颜色", String.format("#%06X", MathUtil.opaqueBlack & 0xFFFFFF), MathUtil.keepEnabled, new CheckedToggleListener(colorAction, "video_solid_background", play, 0)).getFirst();
            ((View) colorRow.element).setOnClickListener(new ClickDispatcher(new ActionBinder(activity, palette, colorRow, 2), 0));
            Ref.ObjectRef speedRow = new Ref.ObjectRef();
            Ref.ObjectRef speedSwitch = new Ref.ObjectRef();
            Ref.ObjectRef speedRefresh = new Ref.ObjectRef();
            // CapturingFunction receives the Refs while they are still empty. They are filled a
            // few lines below, before the row can be tapped.
            speedRefresh.element = new CapturingFunction(speedRow, speedSwitch, 4);
            Function1<Boolean, Unit> speedAction = on -> {
                AppConfig.speedEnabled = on;
                return Unit.INSTANCE;
            };
            // The subtitle is the stored default speed through formatSpeed, for example "当前
            // 1.25x".
            Pair<LinearLayout, Switch> speed = addPanelSwitch(activity, play, palette, "默认倍速", "当前 " + AppConfig.formatSpeed(AppConfig.defaultSpeed), AppConfig.speedEnabled, new CheckedToggleListener(speedAction, "speed_enabled", play, 0));
            speedRow.element = speed.getFirst();
            speedSwitch.element = speed.getSecond();
            // The row tap goes to MultiAction kind 0 together with speedRefresh, which holds this
            // row and its switch. The switch keeps its own listener.
            speed.getFirst().setOnClickListener(new ClickDispatcher(new MultiAction(activity, palette, new Ref.ObjectRef(), speedRefresh, 0), 0));
            Function1<Boolean, Unit> doubleTapAction = on -> {
                AppConfig.doubleTapComment = on;
                return Unit.INSTANCE;
            };
            addPanelSwitch(activity, play, palette, "双击评论", "", AppConfig.doubleTapComment, new CheckedToggleListener(doubleTapAction, "double_tap_comment", play, 0));
            addPanelSwitch(activity, play, palette, "全屏双击评论", "", AppConfig.doubleTapCommentFullscreen, new CheckChangeListener(0, play));
            addPanelSwitch(activity, play, palette, "启动暂停", "", AppConfig.flagV, new CheckedToggleListener(new FlagSetter(2), "startup_pause", play, 0));
            addPanelSwitch(activity, play, palette, "启动暂停不写入最近观看", "", RecordHookInstaller.enabled, new ToggleListener(1));
            Function1<Boolean, Unit> fullscreenAction = on -> {
                AppConfig.hostMatched = on;
                AutoFullscreenManager.refreshState();
                return Unit.INSTANCE;
            };
            addPanelSwitch(activity, play, palette, "横屏自动全屏", "系统自动旋转开启时，横屏打开原生横屏页，竖起返回", AppConfig.hostMatched, new CheckedToggleListener(fullscreenAction, "host_matched", play, 0));
            addPanelSwitch(activity, play, palette, "最高画质", "", AppConfig.maxQualityEnabled, new CheckedToggleListener(new FlagSetter(3), "max_quality", play, 0));

            ExpandableCard feed = addPanelCard(activity, content, "信息流过滤", palette, 0);
            Function1<Boolean, Unit> feedVideoTabAction = on -> {
                AppConfig.feedFilterVideoTab = on;
                return Unit.INSTANCE;
            };
            Function1<Boolean, Unit> feedUgcAction = on -> {
                AppConfig.feedFilterUgc = on;
                return Unit.INSTANCE;
            };
            addPanelSwitch(activity, feed, palette, "过滤视频 Tab 内容", "", AppConfig.feedFilterVideoTab, new CheckedToggleListener(feedVideoTabAction, "feed_filter_video_tab", feed, 0));
            addPanelSwitch(activity, feed, palette, "过滤帖子", "", AppConfig.feedFilterUgc, new CheckedToggleListener(feedUgcAction, "feed_filter_ugc", feed, 0));

            ExpandableCard tabs = addPanelCard(activity, content, "底部 Tab", palette, 0);
            // Filled in the loop and handed to the master switch's listener below.
            ArrayList<Switch> tabSwitches = new ArrayList<>();
            Pair<LinearLayout, Switch> tabMaster = HookUtils.createSwitchRow(activity, "逐个屏蔽底部 Tab", "关闭后不再应用下方的屏蔽名单", AppConfig.individualTabs, palette, false, false);
            tabMaster.getFirst().setOnClickListener(new ToggleClickListener(tabMaster.getSecond(), 0));
            tabs.addRow(tabMaster.getFirst(), tabMaster.getSecond());
            // Only tabs the hook has already seen are listed. With none, a hint row is added
            // instead.
            List<BottomTab> tabItems = BottomTabHook.collectTabItems();
            for (BottomTab tab : tabItems) {
                // Each tab switch starts checked when the tab's key is in blockedTabs.
                tabSwitches.add(addPanelSwitch(activity, tabs, palette, tab.title, "", AppConfig.blockedTabs.contains(tab.key), new PanelSwitchListener(tab, tabs, 0)).getSecond());
            }
            if (tabItems.isEmpty()) {
                ExpandableCard.addPlainRow(tabs, HookUtils.createTextView(activity, "尚未发现底部 Tab。请先返回首页加载，再打开本菜单。", 12.0f, palette.textSecondary, false));
            }
            // The listener is attached after the loop, so it gets the complete list. The master
            // row was built with its state before any listener existed.
            tabMaster.getSecond().setOnCheckedChangeListener(new PanelSwitchListener(tabSwitches, tabMaster.getSecond(), 1));

            ExpandableCard opacity = addPanelCard(activity, content, "透明显示", palette, 16);
            for (OpacityControl control : OpacityControl.values()) {
                Ref.ObjectRef row = new Ref.ObjectRef();
                String title = control == OpacityControl.HOME_TABS ? "首页频道" : control.title;
                // Each iteration has its own Ref, filled with the new row after addActionRow
                // returns, so each task refers to its own row.
                row.element = addActionRow(activity, opacity, palette, title, "透明度 · " + AppConfig.formatOpacity(control), new ClickDispatcher(new ChannelFilterDialogTask(activity, palette, control, row, "透明度"), 0));
            }

            ExpandableCard statusBar = addPanelCard(activity, content, "状态栏", palette, 0);
            Function1<Boolean, Unit> immersiveAction = on -> {
                AppConfig.visibleEnabled = on;
                // Applies the rules to the panel's activity at once, so the bars change while the
                // panel is still open.
                applyActivity(activity);
                return Unit.INSTANCE;
            };
            addPanelSwitch(activity, statusBar, palette, "沉浸状态栏", "隐藏红果的状态栏和导航栏，保留名单中的界面除外", AppConfig.visibleEnabled, new CheckedToggleListener(immersiveAction, "visible_enabled", statusBar, 0));
            addPanelSwitch(activity, statusBar, palette, "暂停时显示状态栏", "", AppConfig.statusBarShowOnPause, new PanelSwitchListener(activity, statusBar, 3));
            // Adds the keep-list part to the sheet itself rather than to a card.
            MathUtil.setupKeepStatusBarPanel(activity, sheet, palette);

            ExpandableCard autoClose = addPanelCard(activity, content, "实验性功能", palette, 0);
            // Two passes, timed close first and then the no-touch close; each pass gets its own
            // row Ref.
            for (boolean timed : new boolean[]{true, false}) {
                Ref.ObjectRef row = new Ref.ObjectRef();
                // The switch state comes from app.config.HookUtil, and the subtitle comes from
                // AutoCloseManager.describeRemaining for the same kind.
                Pair<LinearLayout, Switch> closeRow = addPanelSwitch(activity, autoClose, palette, timed ? "定时关闭" : "无触控自动关闭", AutoCloseManager.describeRemaining(timed),
                        timed ? app.config.HookUtil.timedEnabled : app.config.HookUtil.idleEnabled,
                        new CheckedToggleListener(new SettingsAction(activity, timed, row), timed ? "experimental_timed_close" : "experimental_idle_close", autoClose, 0));
                row.element = closeRow.getFirst();
                // The row opens the minutes sheet; the switch turns the timer on and off.
                closeRow.getFirst().setOnClickListener(new ClickDispatcher(new AutoCloseAction(activity, palette, row, timed), 0));
            }

            ExpandableCard pages = addPanelCard(activity, content, "页面修正", palette, 0);
            // These switches only write their field. The key given to CheckedToggleListener
            // matches the one load reads, for example tracking_active.
            addPanelSwitch(activity, pages, palette, "首帧预播残留保护", "清理上一个视频留下的画面", trackingActive, new CheckedToggleListener((Function1<Boolean, Unit>) on -> {
                trackingActive = on;
                return Unit.INSTANCE;
            }, "tracking_active", pages, 0));
            addPanelSwitch(activity, pages, palette, "屏蔽评论区活动栏", "", rightControlEnabled, new CheckedToggleListener((Function1<Boolean, Unit>) on -> {
                rightControlEnabled = on;
                return Unit.INSTANCE;
            }, "right_control_enabled", pages, 0));
            addPanelSwitch(activity, pages, palette, "屏蔽亮度提升", "", oledBlockEnabled, new CheckedToggleListener((Function1<Boolean, Unit>) on -> {
                oledBlockEnabled = on;
                return Unit.INSTANCE;
            }, "oled_block_enabled", pages, 0));

            ExpandableCard controls = addPanelCard(activity, content, "播放器控件", palette, 0);
            addPanelSwitch(activity, controls, palette, "隐藏播放器控件", "", hideControlsEnabled, new CheckedToggleListener((Function1<Boolean, Unit>) on -> {
                hideControlsEnabled = on;
                // The field is written before FlagSetter 7 runs, so whatever that setter starts
                // sees the new value. Its Unit is returned as the lambda's result.
                return (Unit) new FlagSetter(7).invoke(on);
            }, "hide_controls_enabled", controls, 0));
            // One row per ActionItem, titled from CONTROL_TITLES by ordinal. That array must
            // therefore list a title for every constant, in the same order.
            for (ActionItem item : ActionItem.values()) {
                // No pref key here: setControlHidden saves the whole hidden set itself and
                // refreshes the card summary.
                addPanelSwitch(activity, controls, palette, "隐藏" + CONTROL_TITLES[item.ordinal()], "", hiddenControls.contains(item.name()), (button, on) -> {
                    setControlHidden(item, on);
                    controls.refreshSummary();
                });
            }
            addPanelSwitch(activity, controls, palette, "隐藏基础控件", "", basicEnabled, new CheckedToggleListener((Function1<Boolean, Unit>) on -> {
                basicEnabled = on;
                return Unit.INSTANCE;
            }, "basic_enabled", controls, 0));
            addPanelSwitch(activity, controls, palette, "隐藏播放控件", "", playerEnabled, new CheckedToggleListener((Function1<Boolean, Unit>) on -> {
                playerEnabled = on;
                return Unit.INSTANCE;
            }, "player_enabled", controls, 0));
            addPanelSwitch(activity, controls, palette, "满高播放器", "", viewPatchEnabled, new CheckedToggleListener((Function1<Boolean, Unit>) on -> {
                // Unlike the other switches in this card, turning this one off gives back every
                // patched height at once.
                setViewPatchEnabled(on);
                return Unit.INSTANCE;
            }, "view_patch_enabled", controls, 0));

            ExpandableCard more = addPanelCard(activity, content, "其他", palette, 16);
            // CrashTestHelper builds its own row and switch; the card only adds them.
            Pair crashTest = CrashTestHelper.createDialog(activity, palette, new TaskRunner(10, more));
            more.addRow((View) crashTest.getFirst(), (Switch) crashTest.getSecond());
            addActionRow(activity, more, palette, "重新查询适配", "清空适配表后重启红果重新查询", new ClickHandler(activity, (AppConfig) null));
            addActionRow(activity, more, palette, "发布页", "", new ClickDispatcher(new SettingsClickAction(activity, 2), 0));

            Function0<Unit> done = () -> {
                dialog.dismiss();
                return Unit.INSTANCE;
            };
            // The Done button dismisses the dialog, which goes through the same dismiss listener
            // as a tap outside.
            ActionSheet.bindDoneButton(sheet, done);
            // However the panel closes, DismissHandler 1 runs, so every close re-applies the
            // activity's rules.
            dialog.setOnDismissListener(new DismissHandler(1, activity));
            // The content is set and the dialog configured before show, so the sheet appears with
            // its final look.
            dialog.setContentView(sheet);
            dialog.setCanceledOnTouchOutside(true);
            AnimatedDialog.configureDefaults$default(dialog, 0.92f, 0.86f, 0.35f, 8);
            dialog.show();
        } catch (Throwable e) {
            AppLogger.error("模块设置面板", e);
        }
    }

    // A collapsed card added below the previous one, 14 dp apart.
    private static ExpandableCard addPanelCard(Activity activity, LinearLayout content, String title, PanelPalette palette, int flags) {
        // Cards are full width (-1) and wrap their content (-2). The 14 dp top margin is converted
        // to pixels for this activity's density.
        ExpandableCard card = new ExpandableCard(activity, title, palette, false, flags);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dp(activity, 14.0f);
        content.addView(card, params);
        return card;
    }

    // A switch row in the card; a tap on the row flips the switch.
    private static Pair<LinearLayout, Switch> addPanelSwitch(Activity activity, ExpandableCard card, PanelPalette palette, String title, String subtitle, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // The switch is created in its checked state before the listener is attached, so building
        // the panel never fires a listener or rewrites a pref.
        Pair<LinearLayout, Switch> row = HookUtils.createSwitchRow(activity, title, subtitle, checked, palette, false, false);
        row.getSecond().setOnCheckedChangeListener(listener);
        row.getFirst().setOnClickListener(new ToggleClickListener(row.getSecond(), 0));
        card.addRow(row.getFirst(), row.getSecond());
        return row;
    }

    // A switch row without its switch, for rows that open a sheet or run an action.
    private static LinearLayout addActionRow(Activity activity, ExpandableCard card, PanelPalette palette, String title, String subtitle, View.OnClickListener action) {
        // Built as a switch row so the title and subtitle line up with the other rows. The switch
        // is then removed, and the card receives null as its switch.
        Pair<LinearLayout, Switch> row = HookUtils.createSwitchRow(activity, title, subtitle, false, palette, false, false);
        row.getFirst().removeView(row.getSecond());
        row.getFirst().setOnClickListener(action);
        card.addRow(row.getFirst(), null);
        return row.getFirst();
    }

    // ---- partA ----

    // ===== Bottom tabs (BottomTabHook) and the history-page bottom gap (BottomGapFixer) =====

    // Per-tab hiding of the bottom tabs is on (pref bottom_tabs_individual).
    public static boolean individualTabs;
    // Keys of the hidden bottom tabs (pref bottom_tabs_blocked_v1, "," between keys).
    public static Set<String> blockedTabs = Collections.emptySet();

    // Re-applies the bottom-tab rules after one of their switches changed.
    public static void applyChanges() {
        BottomTabHook.refreshAll();
    }

    // The bar is the host's bottom tab bar (its class or a subclass of it).
    public static boolean isTabContainer(ViewGroup group) {
        // Compared by class name up the superclass chain, so no reference to the host class is
        // needed and a subclass of the bar also counts.
        for (Class<?> type = group.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getName().equals("com.dragon.read.widget.BottomTabBarLayout")) {
                return true;
            }
        }
        return false;
    }

    // The view has been laid out and no new layout is pending, so its size and position are real.
    public static boolean isRenderReady(View view) {
        // Both checks are needed: a view laid out once but with a new layout requested may still
        // have stale bounds.
        return view.isLaidOut() && !view.isLayoutRequested();
    }

    // ===== Home channels (TabManager) =====

    // Per-channel blocking of the home channels is on (pref home_channels_individual).
    public static boolean homeChannelFilterEnabled;
    // Keys of the blocked home channels (pref home_channels_blocked_v2, "," between keys).
    public static Set<String> blockedChannelKeys = Collections.emptySet();
    // The old home_channels_shown/home_channels_hidden prefs were carried over (or the v2 set was
    // already written, by the migration or by the user), so they must never be applied again.
    public static boolean blockedChannelsMigrated;

    /**
     * The view belongs to an activity that is still alive, so its tabs may be scanned and changed.
     * A view whose context is not an activity counts as alive.
     */
    public static boolean isActiveView(View view) {
        // A null view is never active.
        if (view == null) {
            return false;
        }
        Activity activity = tabOwnerActivity(view);
        // Only a finishing or destroyed activity makes the view inactive. A view whose context
        // chain holds no activity counts as active.
        return activity == null || (!activity.isFinishing() && !activity.isDestroyed());
    }

    // The view is the root view of the main activity's current bottom-tab page, which holds the
    // home channel bar.
    public static boolean isHomeContainer(View view) {
        if (view == null) {
            return false;
        }
        Activity activity = tabOwnerActivity(view);
        // Compared by identity with the current page root, so the root of an earlier or hidden
        // page does not count.
        return activity != null && view == homeContainerOf(activity);
    }

    // Scans the home container again, so channel hiding and opacity follow the current settings.
    public static void refreshContainer(View container) {
        // Runs only on the main thread and not while TabManager is paused; other calls are ignored
        // silently. Opacity is re-applied only when the home channel group uses transparent
        // display.
        if (container != null && !TabManager.paused && Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            TabManager.scanForTabs(container, 0);
            if (OpacityStore.instance.isEnabled(OpacityControl.HOME_TABS)) {
                applyOpacity();
            }
        }
    }

    /**
     * Re-applies channel hiding: scans the home container of this window (finding bars not seen
     * yet), then every known bar, restoring the ones no longer on a live home page.
     */
    public static void refreshDecor(View decor) {
        // Off the main thread or with a null decor nothing happens.
        if (decor == null || !Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return;
        }
        // The decor view's own context is the window's, not the activity; its content view's is.
        View content = decor.findViewById(android.R.id.content);
        Activity activity = tabOwnerActivity(content != null ? content : decor);
        View home = activity != null ? homeContainerOf(activity) : null;
        // The home container is refreshed only when it sits in this decor's window, so a dialog's
        // decor over the main activity does not rescan it.
        if (home != null && home.getRootView() == decor.getRootView()) {
            refreshContainer(home);
        }
        // Runs even when no home container was found in this window.
        TabManager.cleanupDetached();
    }

    /**
     * The rows below a master switch are usable only while it is on: off dims them to half
     * opacity and disables their switches. Items are Pair(row, switch) or plain switches.
     */
    public static void syncIndividualSwitches(List<?> rows, Switch master) {
        // Read once, so all rows follow the same state.
        boolean on = master.isChecked();
        for (Object item : rows) {
            View row = null;
            Switch toggle = null;
            // Example: Pair(row, switch) dims the row to 0.5 and disables both the row and the
            // switch. A bare Switch is only disabled, and any other item is skipped.
            if (item instanceof Pair) {
                Object first = ((Pair) item).getFirst();
                Object second = ((Pair) item).getSecond();
                row = first instanceof View ? (View) first : null;
                toggle = second instanceof Switch ? (Switch) second : null;
            } else if (item instanceof Switch) {
                toggle = (Switch) item;
            }
            if (row != null) {
                row.setAlpha(on ? 1.0f : 0.5f);
                row.setEnabled(on);
            }
            if (toggle != null) {
                toggle.setEnabled(on);
            }
        }
    }

    private static Activity tabOwnerActivity(View view) {
        Context context = view.getContext();
        // At most 16 wrappers are unwrapped.
        for (int i = 0; i < 16 && context != null; i++) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // The walk ends at a wrapper whose base is itself or null. An activity inside one
            // ContextThemeWrapper is found in the second step.
            context = base != context ? base : null;
        }
        return null;
    }

    // The current bottom-tab fragment's view of the main activity (method w1 or G1 by package, as in
    // ActivityTracker); null for any other activity.
    private static View homeContainerOf(Activity activity) {
        // Only the main activity class counts. Its current page comes from a host method whose
        // name depends on the host package.
        if (!activity.getClass().getName().equals("com.dragon.read.pages.main.MainFragmentActivity")) {
            return null;
        }
        Object fragment = ActivityTracker.invokeMethod(activity, Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") ? "w1" : "G1");
        // Either reflective call may return null or a non-View; both cases end with null.
        Object view = fragment != null ? ActivityTracker.invokeMethod(fragment, "getView") : null;
        return view instanceof View ? (View) view : null;
    }

    // Comma-separated keys; blanks are dropped and the order is kept.
    private static Set<String> parseKeySet(String text) {
        // A LinkedHashSet keeps the stored order and drops repeats: " a, ,b,a" gives [a, b], and
        // null gives an empty set.
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        if (text != null) {
            for (String part : text.split(",")) {
                String key = part.trim();
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    // ===== Opacity ("透明显示" of hidden controls; OpacityStore holds the switches and values) =====

    // Hiding of the BASIC controls group is on (pref basic_enabled).
    public static boolean basicEnabled;
    // Hiding of the PLAYER controls group is on (pref player_enabled).
    public static boolean playerEnabled;
    // The control group of each view that the hide rules took into a group (BASIC, PLAYER, COMMENT).
    public static final Map<View, OpacityControl> opacityGroups = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The opacity group of a view: the home channel bars (TabManager's roots) are HOME_TABS, other
     * views the group they were registered under, while that group's hiding is on.
     */
    public static OpacityControl opacityControlOf(View view) {
        if (view == null) {
            return null;
        }
        // TabManager.tabStates is read only on the main looper. Off it, a home channel bar falls
        // through to opacityGroups.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()) && TabManager.tabStates.containsKey(view)) {
            return OpacityControl.HOME_TABS;
        }
        OpacityControl control = opacityGroups.get(view);
        // A group whose hiding is off reports no group, so its views keep full opacity. For
        // example, a PLAYER view while playerEnabled is false gives null.
        if ((control == OpacityControl.BASIC && !basicEnabled) || (control == OpacityControl.PLAYER && !playerEnabled)
                || (control == OpacityControl.COMMENT && !AppConfig.hideCommentEntry)) {
            return null;
        }
        return control;
    }

    // An opacity-controlled view keeps its tap area (stays VISIBLE); only a host animation running
    // on it keeps the visibility the host asked for.
    public static boolean shouldAnimate(View view, OpacityControl control) {
        Animation animation = view.getAnimation();
        // True only while an animation has started and not yet ended. A pending or finished
        // animation does not count.
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    // The alpha of an opacity-controlled view: the stored percentage as 0..1.
    public static float targetAlpha(OpacityControl control) {
        // Example: a stored 35 gives 0.35.
        return OpacityStore.instance.getOpacity(control) / 100.0f;
    }

    // The row label after the opacity sheet, e.g. "透明显示 35%".
    public static String formatOpacity(OpacityControl control) {
        // A group without transparent display is labelled "完全隐藏".
        return OpacityStore.instance.isEnabled(control) ? "透明显示 " + OpacityStore.instance.getOpacity(control) + "%" : "完全隐藏";
    }

    // The group's transparent display allows the view to stay in layout.
    public static boolean isAllowed(View view, OpacityControl control) {
        return view != null && OpacityStore.instance.isEnabled(control);
    }

    // Re-applies opacity after a switch or value changed: the home channel bars here, every other
    // group through the hide rules' refresh.
    public static void applyOpacity() {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // With transparent display off, the bars go back to full alpha 1.0.
            boolean on = OpacityStore.instance.isEnabled(OpacityControl.HOME_TABS);
            float alpha = on ? targetAlpha(OpacityControl.HOME_TABS) : 1.0f;
            // Iterates a copy, so bars added or removed during the pass do not break the loop.
            for (Object key : new ArrayList<Object>(TabManager.tabStates.keySet())) {
                View bar = (View) key;
                ThreadLocal<Boolean> guard = AppConfig.guardFlag;
                // The previous guard value is put back afterwards, so a caller that was already
                // guarded stays guarded after this write.
                boolean previous = Boolean.TRUE.equals(guard.get());
                guard.set(Boolean.TRUE);
                try {
                    bar.setAlpha(alpha);
                } finally {
                    guard.set(previous);
                }
            }
        }
        // Runs on any thread. The other groups are re-applied by the queued control scan.
        AppConfig.scheduleRefresh();
    }

    // The opacity card follows its switch: the value label shows the slider, and the slider row is
    // usable only while transparent display is on.
    public static void updateOpacityRow(SeekBar seekBar, Switch toggle, LinearLayout row, TextView valueText, ExpandableCard card) {
        boolean on = toggle.isChecked();
        // Example: progress 35 shows "不透明度  35%". The label follows the slider even while the row
        // is dimmed.
        valueText.setText("不透明度  " + seekBar.getProgress() + "%");
        row.setAlpha(on ? 1.0f : 0.5f);
        seekBar.setEnabled(on);
        card.refreshSummary();
    }

    // ===== Video colour (SolidBackgroundHook) =====

    // The host's short-video ViewHolder (Names.shortHolder), whose bind(SaasVideoData) is hooked.
    public static String shortHolderClass = "com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder";
    // Players seen playing, with the reason of their last resume; lastSwitchRef is the latest.
    public static final Map<Object, String> switchRecords = Collections.synchronizedMap(new WeakHashMap<>());
    public static WeakReference<Object> lastSwitchRef;

    // Pair(player, reason) for every live player seen playing.
    public static List<Pair<Object, String>> recordedSwitches() {
        ArrayList<Pair<Object, String>> records = new ArrayList<>();
        // Copied under the map's lock. Keys the weak map has cleared are skipped.
        synchronized (switchRecords) {
            for (Map.Entry<Object, String> entry : switchRecords.entrySet()) {
                Object player = entry.getKey();
                if (player != null) {
                    records.add(new Pair<>(player, entry.getValue()));
                }
            }
        }
        return records;
    }

    // Pair(player, reason) of the player that started playing last, or null.
    public static Pair<Object, String> currentSwitch() {
        WeakReference<Object> ref = lastSwitchRef;
        // The player is read once from the weak reference, so it cannot vanish between the check
        // and building the pair.
        Object player = ref != null ? ref.get() : null;
        return player != null ? new Pair<>(player, switchRecords.get(player)) : null;
    }

    // ===== Double-tap comments (vertical holders, fullscreen, global take-over) =====

    // Double tap opens the comments instead of liking (pref double_tap_comment).
    public static boolean doubleTapComment;
    // Also in the fullscreen (landscape) player (pref double_tap_comment_fullscreen).
    public static boolean doubleTapCommentFullscreen;
    // A comment panel or dialog is showing; double taps pass through meanwhile.
    public static boolean commentPanelOpen;
    // When the comment panel last closed (uptime), for inCloseGrace.
    public static long commentClosedAt;
    // Comment request bookkeeping for CommentTimeoutCheck: the request time, and whether and when a
    // panel was seen after it.
    public static long pendingRequestId;
    public static boolean commentLoaded;
    public static long observedAt;
    // The fullscreen open is refused while blocked; lastBlockTime is when a native request was
    // last blocked.
    public static boolean blocked;
    public static long lastBlockTime;
    // Set by refreshState: a comment panel is still up.
    public static boolean busy;
    // The holder double-tap path is refused while set.
    public static boolean holderBlocked;
    // A fullscreen comment request is running.
    public static final AtomicBoolean inFlight = new AtomicBoolean();
    // The last DOWN of the global take-over was on a right control.
    public static boolean dialogShowing;
    // The tracked comment dialog, and the activity under the last dialog over the series player.
    public static WeakReference<Dialog> lastDialog;
    public static WeakReference<Activity> lastDialogRef;
    // First tap of a possible double tap: event time (0 = none) and raw position.
    public static long lastTapTime;
    public static float lastTapX;
    public static float lastTapY;
    public static long lastControlTapTime;
    // Uptime of the last double tap that opened (or tried to open) comments.
    public static long lastDoubleTapTime;
    // Likes are blocked until this uptime after a double tap opened comments.
    public static long likeBlockUntil;
    // The native single-tap pause left over from a double tap is dropped until this uptime.
    public static long singleTapPauseBlockUntil;
    // TapBlockHooker: the long press is not blocked while set; pull refresh is blocked while both
    // pull flags are set.
    public static boolean longPressGuard;
    public static boolean pullRefreshing;
    public static boolean pullRefreshLocked;
    // The holder double tap acts only in fullscreen while set.
    public static boolean requireFullscreen;
    // The guard a deferred single tap (DelayedTapTask) must still match.
    public static Object expectedGuard;
    // The current player is paused.
    public static volatile boolean paused;
    // The playback-control hit of the current touch gesture, by its down time.
    private static long controlTouchDownTime = -1L;
    private static boolean controlTouchHit;

    /**
     * The base gate of every double-tap path: the master switch and double_tap_comment must both
     * be on.
     */
    public static boolean isCommentFeatureActive() {
        return AppConfig.enabled && doubleTapComment;
    }

    // Double-tap comments in the fullscreen player are on.
    public static boolean isEnabled() {
        return isCommentFeatureActive() && doubleTapCommentFullscreen;
    }

    // The player is in fullscreen: the landscape series activity or a landscape window.
    public static boolean isFullscreenActive() {
        // Either the series landscape activity or any activity currently in landscape counts.
        Activity activity = AppConfig.currentActivity;
        return activity != null && (FullscreenCommentHook.isShortSeriesLandActivity(activity)
                || activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    // The global double-tap take-over may run: the feature is on and no comment panel is up.
    public static boolean hasPendingClose() {
        return isCommentFeatureActive() && !commentPanelOpen;
    }

    // Drops timed-out state: passed deadlines, and a tracked comment dialog that is no longer
    // showing.
    public static void refreshTimeouts() {
        long now = SystemClock.uptimeMillis();
        // A deadline of 0 means none. A deadline that has passed is reset to 0.
        if (likeBlockUntil != 0L && now >= likeBlockUntil) {
            likeBlockUntil = 0L;
        }
        if (singleTapPauseBlockUntil != 0L && now >= singleTapPauseBlockUntil) {
            singleTapPauseBlockUntil = 0L;
        }
        WeakReference<Dialog> ref = lastDialog;
        if (ref != null) {
            Dialog dialog = ref.get();
            // A collected or no longer showing dialog ends dialog mode. commentClosedAt is stamped
            // only if the panel was marked open.
            if (dialog == null || !dialog.isShowing()) {
                lastDialog = null;
                setDialogMode(false);
            }
        }
    }

    // Within 600 ms after a comment panel closed.
    public static boolean inCloseGrace() {
        // Example: closed at 10000 ms uptime, this is true up to 10600 and false from 10601. A
        // value of 0 means never closed.
        return commentClosedAt > 0L && SystemClock.uptimeMillis() - commentClosedAt <= 600L;
    }

    // A comment panel opened (it counts as loaded for the pending request) or closed.
    public static void setDialogMode(boolean shown) {
        long now = SystemClock.uptimeMillis();
        if (shown) {
            commentPanelOpen = true;
            commentLoaded = true;
            observedAt = now;
        } else {
            // A close without an open leaves commentClosedAt alone, so the grace window follows
            // only real panels.
            if (commentPanelOpen) {
                commentClosedAt = now;
            }
            commentPanelOpen = false;
        }
    }

    // The activity under the last dialog has its focus back: the dialog is gone.
    public static void clearDialog(Activity activity) {
        lastDialogRef = null;
        setDialogMode(false);
    }

    // A comment dialog showed: it is tracked until it closes (FunctionByIndex ends the dialog mode
    // on its dismiss), and it counts as the panel of the pending request.
    public static void onDialogShown(Dialog dialog) {
        String name = dialog.getClass().getName();
        // Matched by class name: any dialog whose name contains "community.impl" or "Comment".
        // With the feature off nothing is tracked.
        if (isCommentFeatureActive() && (name.contains("community.impl") || name.contains("Comment"))) {
            lastDialog = new WeakReference<>(dialog);
            setDialogMode(true);
        }
    }

    // The fullscreen comment control opened its dialog.
    public static void markSelected(Object target) {
        setDialogMode(true);
    }

    // Brings busy up to date before a fullscreen open.
    public static void refreshState() {
        refreshTimeouts();
        // refreshTimeouts first drops a dialog that has gone, so busy does not stay true after a
        // close nobody reported.
        busy = commentPanelOpen;
    }

    // Likes are blocked shortly after a double tap opened comments.
    public static boolean isDoubleTapBlocked() {
        // With no block set (0), uptime is never below it, so likes pass.
        return isCommentFeatureActive() && SystemClock.uptimeMillis() < likeBlockUntil;
    }

    // The touch is on one of the right-side controls (like, comment, share...) of this window.
    public static boolean isRightControl(MotionEvent event) {
        ArrayList<View> views = new ArrayList<>();
        Map<?, ?> known = AppConfig.knownRightControlViews;
        // The views are copied under the map's lock and hit-tested outside it, so no view call
        // runs while the lock is held.
        synchronized (known) {
            for (Object key : known.keySet()) {
                if (key instanceof View) {
                    views.add((View) key);
                }
            }
        }
        for (View view : views) {
            // Raw screen coordinates are compared with each view's on-screen location, so nesting
            // and scrolling do not matter.
            if (view.isShown() && hitsRawPoint(view, event.getRawX(), event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    // The touch is on a playback control (seek bar); the answer is kept for the rest of the gesture.
    public static boolean isPlaybackControlEvent(MotionEvent event) {
        // Only a DOWN or a new gesture is tested; later events with the same down time reuse the
        // answer. For example, a DOWN on the seek bar followed by a MOVE off it still reports
        // true.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && event.getDownTime() == controlTouchDownTime) {
            return controlTouchHit;
        }
        Activity activity = AppConfig.currentActivity;
        Window window = activity != null ? activity.getWindow() : null;
        // Without a current activity or window, the touch counts as no control.
        boolean hit = window != null && hitsPlaybackControl(window.getDecorView(), event.getRawX(), event.getRawY());
        controlTouchDownTime = event.getDownTime();
        controlTouchHit = hit;
        return hit;
    }

    // Touches on right controls and playback controls never count toward a double tap.
    public static boolean isExcludedTouch(MotionEvent event) {
        // Right controls are tested first; a hit there skips the playback-control test.
        return isRightControl(event) || isPlaybackControlEvent(event);
    }

    // Counts each call of the host's double-tap handler while the feature is on.
    public static void recordGestureActivity() {
        AppLogger.countEvent("doubleTapHandlerCalled");
    }

    /**
     * Opens the comments of the video on screen by clicking its comment control. The double tap is
     * recorded either way, and a click is checked 1.5 s later for a panel (CommentTimeoutCheck).
     */
    public static boolean openComments() {
        long now = SystemClock.uptimeMillis();
        // The time and the 800 ms single-tap block are set before the control is looked up. A
        // double tap that finds no control still drops its leftover single tap.
        lastDoubleTapTime = now;
        // max keeps a later deadline already set. At uptime 5000 the block runs to at least 5800.
        singleTapPauseBlockUntil = Math.max(singleTapPauseBlockUntil, now + 800L);
        View control = currentCommentControl();
        if (control == null) {
            return false;
        }
        // The request time is the token CommentTimeoutCheck receives. commentLoaded is cleared so
        // that a panel shown after this click counts for it.
        pendingRequestId = now;
        commentLoaded = false;
        boolean clicked = control.performClick();
        if (clicked) {
            // Only a click the control accepted is checked: a click at 5000 is checked at 6500.
            AppConfig.mainHandler.postDelayed(new CommentTimeoutCheck(now), 1500L);
        }
        return clicked;
    }

    // Fullscreen: the selected comment control of the landscape player; elsewhere the vertical way.
    public static boolean openCommentPanel() {
        if (FullscreenCommentHook.isShortSeriesLandActivity(AppConfig.currentActivity)) {
            return FullscreenCommentHook.openSelectedComment();
        }
        return openComments();
    }

    // The comment control showing in the current window, or null.
    public static View getCachedControl() {
        Activity activity = AppConfig.currentActivity;
        if (activity == null) {
            return null;
        }
        // Candidates are tried in the map's order. The first shown, non-empty one in the current
        // window wins.
        for (Object candidate : findCandidates()) {
            View view = resolveView(candidate);
            if (view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                    && view.getRootView() == activity.getWindow().getDecorView()) {
                return view;
            }
        }
        return null;
    }

    // The comment controls known to the right-control hooks.
    public static ArrayList<Object> findCandidates() {
        ArrayList<Object> controls = new ArrayList<>();
        Map<?, ?> known = AppConfig.knownRightControlViews;
        synchronized (known) {
            for (Map.Entry<?, ?> entry : known.entrySet()) {
                // Keeps keys whose value is COMMENT; a collected key is skipped.
                if (entry.getValue() == ActionItem.COMMENT && entry.getKey() != null) {
                    controls.add(entry.getKey());
                }
            }
        }
        return controls;
    }

    // The view of a host object: itself if it is a view, else its getView().
    public static View resolveView(Object owner) {
        if (owner == null) {
            return null;
        }
        if (owner instanceof View) {
            return (View) owner;
        }
        // Objects that are not views are asked through getView. Anything that is still not a View
        // gives null.
        Object view = ActivityTracker.invokeMethod(owner, "getView");
        return view instanceof View ? (View) view : null;
    }

    // The activity is still the current one and extra still shows the video of identity.
    public static boolean isCurrentComment(Activity activity, Object extra, CommentVideoIdentity identity) {
        // extra's video is read through ReflectHelper.readInfo and must match identity. A
        // finishing activity never matches.
        return activity != null && activity == AppConfig.currentActivity && !activity.isFinishing()
                && identity != null && extra != null && identity.matches(ReflectHelper.readInfo(extra));
    }

    // The target still has the same attached view.
    public static boolean matchesTarget(Object target, View view, CommentVideoIdentity identity) {
        return view != null && view.isAttachedToWindow() && resolveView(target) == view;
    }

    // Runs a single tap that was held back (DelayedTapTask); flag and key are the task's own.
    public static void performTap(Object target, boolean flag, String key, boolean enabled) {
        // Only a View target of an enabled task is clicked.
        if (enabled && target instanceof View) {
            ((View) target).performClick();
        }
    }

    // Player pause state from the player hooks: kept for the speed settle, recorded for the solid
    // background, then passed to the pause restore.
    public static void updatePlayerPaused(Object player, boolean isPaused, String reason, boolean force) {
        // Written first so readers of paused see the new state. Only resumes are recorded as
        // switches.
        paused = isPaused;
        if (!isPaused && player != null) {
            switchRecords.put(player, reason);
            lastSwitchRef = new WeakReference<>(player);
        }
        // force is passed as markPauseState's fromState. A resume then clears every pause mark,
        // not just this player's.
        AppConfig.markPauseState(player, isPaused, reason, force);
    }

    // Playback resumed: the host may have reset the speed, so the default speed goes on again.
    public static void onPlayerResumed(String reason) {
        // Ignored when the master switch or speed_enabled is off.
        if (isActive()) {
            applyImmediately(reason);
        }
    }

    private static boolean hitsRawPoint(View view, float x, float y) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Zero-sized or detached views never match.
        if (width <= 0 || height <= 0 || !view.isAttachedToWindow()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The bounds are half-open: a view at x 100 with width 50 matches from 100 up to, but not
        // including, 150.
        return x >= location[0] && x < location[0] + width && y >= location[1] && y < location[1] + height;
    }

    private static boolean hitsPlaybackControl(View view, float x, float y) {
        // A subtree that is not VISIBLE, or that the point misses, is skipped whole.
        if (view.getVisibility() != View.VISIBLE || !hitsRawPoint(view, x, y)) {
            return false;
        }
        if (view instanceof SeekBar || ViewTreeUtils.isExpandSeekBar(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from the last one, which draws on top, down to the first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (hitsPlaybackControl(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The comment control of the page on screen: among the comment controls in the current window,
     * the one whose nearest shown ancestor has the largest visible area (pages off screen have
     * none). A hidden control still counts, by its page.
     */
    private static View currentCommentControl() {
        Activity activity = AppConfig.currentActivity;
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        View best = null;
        long bestArea = 0L;
        Rect rect = new Rect();
        for (Object candidate : findCandidates()) {
            View view = resolveView(candidate);
            // Only comment controls attached to the current window are considered.
            if (view == null || !view.isAttachedToWindow() || view.getRootView() != decor) {
                continue;
            }
            View page = view;
            // Walks up to the nearest shown ancestor, so a hidden control is judged by the page
            // that holds it.
            while (page != null && !page.isShown()) {
                ViewParent parent = page.getParent();
                page = parent instanceof View ? (View) parent : null;
            }
            if (page != null && page.getGlobalVisibleRect(rect)) {
                // The area is a long so large pages cannot overflow; 1080 by 1920 gives 2073600.
                // Only a strictly larger area replaces the best, so among equal pages the first
                // found wins.
                long area = (long) rect.width() * rect.height();
                if (area > bestArea) {
                    bestArea = area;
                    best = view;
                }
            }
        }
        return best;
    }

    // ===== Speed (default speed, long-press priority, speed settle) =====

    // The default speed feature is on (pref speed_enabled).
    public static boolean speedEnabled;
    // The default playback speed (pref default_speed).
    public static float defaultSpeed = 1.0f;
    // The choices of the default speed menu.
    public static final float[] speedOptions = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f};
    // "长按手势优先": a long-press speed follows the host's gesture and the default speed comes back on
    // release (pref manual_speed_priority).
    public static boolean manualSpeedPriority;
    // Speed controllers under a manual (long-press) gesture, with their snapshot.
    public static final Map<Object, Object> gManualSpeedControllers = Collections.synchronizedMap(new WeakHashMap<>());
    // Nesting depth of manual speed calls on this thread.
    public static final ThreadLocal<Integer> manualSpeedDepth = new ThreadLocal<>();
    // The running default-speed retry chain.
    public static RetryRunnable pendingRetry;
    // Host speed objects seen so far, each with the member that sets its speed: players (a float
    // speed setter), autoplay holders (the field holding their player), speed controllers (the commit
    // method (int, PlaybackSpeedChangeSource)), speed layouts (their speed text method).
    public static final Map<Object, Method> playerMethods = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, Field> playerFields = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, Method> controllerMethods = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, Method> layoutMethods = Collections.synchronizedMap(new WeakHashMap<>());
    // Outcome of the last default-speed apply, null before the first.
    public static Boolean lastSpeedResult;

    // e.g. 1.0x, 1.25x, 1.5x.
    public static String formatSpeed(float speed) {
        // Formats with two decimals, then cuts trailing zeros while more than one decimal remains:
        // 1.00 gives 1.0x, 1.50 gives 1.5x, and 1.25 and 0.75 stay as they are.
        String text = String.format(Locale.US, "%.2f", speed);
        while (text.endsWith("0") && text.indexOf('.') < text.length() - 2) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "x";
    }

    // The default speed may be applied now.
    public static boolean isActive() {
        return AppConfig.enabled && speedEnabled;
    }

    // Applies the default speed to every known speed object now and three more times, 250, 600 and
    // 1200 ms apart, while the activity stays current (RetryRunnable, LoggingAndUpdateTask kind 2).
    public static void applyImmediately(String reason) {
        if (!isActive()) {
            return;
        }
        // The retry holds the activity only weakly along with the delays 250, 600 and 1200 ms.
        // pendingRetry always names the newest chain.
        RetryRunnable retry = new RetryRunnable(new WeakReference<>(AppConfig.currentActivity), reason, new Ref.IntRef(), new long[]{250L, 600L, 1200L});
        pendingRetry = retry;
        // The first apply is posted too, so it also runs on the main thread.
        AppConfig.mainHandler.post(retry);
    }

    // A snapshot of a speed map's entries with their keys held strongly for the pass.
    public static List<Map.Entry<Object, Object>> entriesOf(Map map) {
        ArrayList<Map.Entry<Object, Object>> entries = new ArrayList<>();
        // Taken under the map's lock. Collected keys are left out, and the kept ones are held
        // strongly for the pass.
        synchronized (map) {
            for (Object item : map.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                Object key = entry.getKey();
                if (key != null) {
                    entries.add(new AbstractMap.SimpleImmutableEntry<>(key, entry.getValue()));
                }
            }
        }
        return entries;
    }

    // Each applies the default speed to one entry of its map and tells whether it took.
    public static boolean matchesPlayer(Object entry, String reason) {
        Map.Entry item = (Map.Entry) entry;
        return applyPlayerSpeed(item.getKey(), (Method) item.getValue());
    }

    public static boolean matchesPlayerField(Object entry, String reason) {
        Map.Entry item = (Map.Entry) entry;
        Object player;
        try {
            // The holder's field is read on each pass, so a player swapped into the holder gets
            // the speed too. A failed read counts as not applied.
            player = ((Field) item.getValue()).get(item.getKey());
        } catch (Throwable t) {
            return false;
        }
        // The setter is looked up on the field's current value, whose class may differ from the
        // one seen at registration.
        Method setter = player != null ? playerSpeedSetterOf(player.getClass()) : null;
        return setter != null && applyPlayerSpeed(player, setter);
    }

    public static boolean matchesController(Object entry, String reason) {
        Map.Entry item = (Map.Entry) entry;
        return applyControllerSpeed(item.getKey(), (Method) item.getValue());
    }

    public static boolean matchesLayout(Object entry, String reason) {
        Map.Entry item = (Map.Entry) entry;
        try {
            ((Method) item.getValue()).invoke(item.getKey(), formatSpeed(defaultSpeed));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // A speed controller was created or released by a manual gesture: it is kept and gets the
    // default speed.
    public static void refreshController(Object controller, String reason) {
        // Registers the controller and applies the speed first. The reason "manual-release" also
        // starts the settle that puts the saved layers back.
        updateController(controller, true);
        if ("manual-release".equals(reason)) {
            startSettle(controller, reason);
        }
    }

    public static void updateController(Object controller, boolean apply) {
        // Classes without a matching commit method are not tracked.
        Method commit = controller != null ? speedCommitMethodOf(controller.getClass()) : null;
        if (commit == null) {
            return;
        }
        controllerMethods.put(controller, commit);
        // Once any controller is known, readSpeedFallback reports true.
        nativeReady = true;
        if (apply && isActive()) {
            applyControllerSpeed(controller, commit);
        }
    }

    public static void refreshPlayer(Object player, String reason) {
        // Players without a float speed setter are ignored.
        Method setter = player != null ? playerSpeedSetterOf(player.getClass()) : null;
        if (setter == null) {
            return;
        }
        playerMethods.put(player, setter);
        if (isActive()) {
            applyPlayerSpeed(player, setter);
        }
    }

    public static void refreshAutoplay(Object holder, String reason) {
        // Holders with no field holding a speed-settable player are ignored.
        Field field = holder != null ? autoplayPlayerFieldOf(holder.getClass()) : null;
        if (field == null) {
            return;
        }
        playerFields.put(holder, field);
        if (isActive()) {
            matchesPlayerField(new AbstractMap.SimpleImmutableEntry<>(holder, field), reason);
        }
    }

    public static void refreshLayout(Object layout, String reason) {
        Method text = layout != null ? layoutSpeedTextMethodOf(layout.getClass()) : null;
        if (text == null) {
            return;
        }
        layoutMethods.put(layout, text);
        if (isActive()) {
            matchesLayout(new AbstractMap.SimpleImmutableEntry<>(layout, text), reason);
        }
    }

    // Taken when a manual gesture starts: the speed to come back to. The layers of the current
    // player are saved as they are before the gesture hides them, for the settle after release.
    public static Object snapshotController(Object controller) {
        saveLayerStates();
        // The snapshot is the configured default speed, not the speed the controller had.
        return Float.valueOf(defaultSpeed);
    }

    // The layers (child views) of the player playing now, with its video (viewTracker).
    private static void saveLayerStates() {
        Pair<Object, String> current = currentSwitch();
        Object player = current != null ? current.getFirst() : null;
        View anchor = resolveView(player);
        CommentVideoIdentity identity = player != null ? ReflectHelper.readInfo(player) : null;
        // Needs a ViewGroup view and a readable video identity; otherwise nothing is saved.
        if (!(anchor instanceof ViewGroup) || identity == null) {
            return;
        }
        ViewStateTracker tracker = viewTracker;
        // A different player or video starts the tracker over, so layer states saved for another
        // video are never restored onto this one.
        if ((tracker.viewRef != null ? tracker.viewRef.get() : null) != player || !identity.equals(tracker.lastState)) {
            tracker.reset();
            tracker.viewRef = new WeakReference<>(player);
            tracker.lastState = identity;
        }
        ViewGroup group = (ViewGroup) anchor;
        // Only direct children are saved, each with its visibility and alpha. A second save for
        // the same video overwrites the state per layer.
        for (int i = 0; i < group.getChildCount(); i++) {
            View layer = group.getChildAt(i);
            tracker.savedStates.put(layer, new SpeedUiState(layer.getVisibility(), layer.getAlpha()));
        }
    }

    // After a manual gesture's release: SpeedSettleTask puts the saved layers back while the same
    // video plays on the same player.
    private static void startSettle(Object owner, String source) {
        Pair<Object, String> current = currentSwitch();
        Object player = current != null ? current.getFirst() : null;
        CommentVideoIdentity identity = player != null ? ReflectHelper.readInfo(player) : null;
        // Nothing starts while speed_enabled is off or no video identity can be read.
        if (!speedEnabled || identity == null) {
            return;
        }
        SpeedSettleTask previous = activeSettle;
        // Only one settle runs at a time: a queued one is removed before the new one is posted.
        if (previous != null) {
            AppConfig.mainHandler.removeCallbacks(previous);
        }
        long now = SystemClock.uptimeMillis();
        activeOwner = owner;
        settleStartTime = now;
        settleRequested = true;
        // The task gets weak references to the player and the owner, plus the start time, video
        // identity and tracker generation captured now.
        SpeedSettleTask task = new SpeedSettleTask(new WeakReference<>(player), new WeakReference<>(owner), now, identity,
                viewTracker.generation, source, new Ref.IntRef());
        activeSettle = task;
        AppConfig.mainHandler.post(task);
    }

    public static void logGesture(String source, boolean before) {
        AppLogger.info("倍速手势 | source=" + source + " | phase=" + (before ? "before" : "after"));
    }

    // --- speed settle (SpeedSettleTask) ---
    public static SpeedSettleTask activeSettle;
    public static Object activeOwner;
    public static boolean nativeReady;
    // Start time of the running settle (SpeedSettleTask compares its own).
    public static long settleStartTime;
    public static boolean settleRequested;
    public static int settleDelay;
    public static boolean repairEnabled;
    // Views watched during a settle; it re-shows layers only once none of them is attached.
    public static final Map<View, Boolean> attachedViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final ViewStateTracker viewTracker = new ViewStateTracker();

    // Ends the settle sequence and drops its state.
    public static void abortSettle() {
        // activeSettle is cleared before the callback is removed.
        SpeedSettleTask task = activeSettle;
        activeSettle = null;
        if (task != null) {
            AppConfig.mainHandler.removeCallbacks(task);
        }
        activeOwner = null;
        settleRequested = false;
        settleDelay = 0;
        attachedViews.clear();
        // Also drops the saved layer states, so a later restoreSavedStates finds nothing.
        viewTracker.reset();
    }

    // The view lies inside the other one, or the other way round.
    public static boolean isInSameTree(View view, View other) {
        // Two walks up the parent chains. A view counts as in the same tree as itself.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == other) {
                return true;
            }
        }
        for (View v = other; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    public static Boolean readSpeedResult() {
        return lastSpeedResult;
    }

    // Before any apply: settled once a speed controller is known, unknown otherwise.
    public static Boolean readSpeedFallback() {
        return controllerMethods.isEmpty() ? null : Boolean.TRUE;
    }

    public static void traceNative(String tag, boolean value) {
        AppLogger.info("倍速原生状态 | " + tag + " | value=" + value);
    }

    // Paused settle repair: the default speed goes on again.
    public static void repairSpeedState() {
        if (isActive()) {
            applyImmediately("settle-repair");
        }
    }

    // Puts back the visibility and alpha saved for the tracked layers that are still attached.
    public static void restoreSavedStates() {
        // Works on a copy of the entries. Detached views and entries of other types are skipped.
        ArrayList<Map.Entry> entries = new ArrayList<>(viewTracker.savedStates.entrySet());
        for (Map.Entry entry : entries) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (!(key instanceof View) || !(value instanceof SpeedUiState) || !((View) key).isAttachedToWindow()) {
                continue;
            }
            View view = (View) key;
            SpeedUiState state = (SpeedUiState) value;
            ThreadLocal<Boolean> guard = AppConfig.guardFlag;
            boolean previous = Boolean.TRUE.equals(guard.get());
            guard.set(Boolean.TRUE);
            try {
                // Both values are written with guardFlag raised, so the visibility and alpha hooks
                // let them through.
                view.setVisibility(state.visibility);
                view.setAlpha(state.alpha);
            } finally {
                guard.set(previous);
            }
        }
    }

    private static boolean applyControllerSpeed(Object controller, Method commit) {
        // A controller held by a manual gesture keeps the host's speed until release.
        if (manualSpeedPriority && gManualSpeedControllers.containsKey(controller)) {
            return false;
        }
        // The change source comes from the commit method's second parameter type, which must be an
        // enum; otherwise nothing is committed.
        Object source = speedChangeSourceOf(commit.getParameterTypes()[1]);
        if (source == null) {
            return false;
        }
        try {
            // The speed goes in as a percentage, e.g. 1.5x as 150.
            commit.invoke(controller, Math.round(defaultSpeed * 100.0f), source);
            // lastSpeedResult records the outcome of the last attempt, whichever registry it came
            // from.
            lastSpeedResult = Boolean.TRUE;
            return true;
        } catch (Throwable t) {
            lastSpeedResult = Boolean.FALSE;
            return false;
        }
    }

    private static boolean applyPlayerSpeed(Object player, Method setter) {
        // Under a manual gesture the player keeps the host's speed too.
        if (manualSpeedPriority && !gManualSpeedControllers.isEmpty()) {
            return false;
        }
        try {
            setter.invoke(player, defaultSpeed);
            lastSpeedResult = Boolean.TRUE;
            return true;
        } catch (Throwable t) {
            lastSpeedResult = Boolean.FALSE;
            return false;
        }
    }

    // A change source that the manual-gesture hook (SpeedControlHooker) does not treat as a gesture.
    private static Object speedChangeSourceOf(Class<?> type) {
        Object[] constants = type.getEnumConstants();
        if (constants == null) {
            return null;
        }
        // The first constant in declaration order that is not one of the gesture sources is used.
        for (Object constant : constants) {
            String name = ((Enum) constant).name();
            if (!name.equals("LONG_PRESS") && !name.equals("HORIZONTAL_DRAG") && !name.equals("SPEED_LOCK")
                    && !name.equals("LONG_PRESS_RELEASE") && !name.equals("PLAYER_RESTORE")) {
                return constant;
            }
        }
        return null;
    }

    /**
     * The subclass is searched before its superclasses. The first method HookMethodMatcher accepts
     * is made accessible and returned.
     */
    private static Method speedCommitMethodOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (HookMethodMatcher.matches("speedControllerCommitMethod", method)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    // A void instance method taking one float, with "speed" in its name.
    private static Method playerSpeedSetterOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) && method.getReturnType() == Void.TYPE
                        && method.getParameterCount() == 1 && method.getParameterTypes()[0] == Float.TYPE
                        && method.getName().toLowerCase(Locale.ROOT).contains("speed")) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    // A void instance method taking one String or CharSequence, with "speed" in its name.
    private static Method layoutSpeedTextMethodOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) && method.getReturnType() == Void.TYPE
                        && method.getParameterCount() == 1
                        && (method.getParameterTypes()[0] == String.class || method.getParameterTypes()[0] == CharSequence.class)
                        && method.getName().toLowerCase(Locale.ROOT).contains("speed")) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    // An instance field whose type has a player speed setter.
    private static Field autoplayPlayerFieldOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and primitive fields are skipped. Each remaining field's type is scanned
                // with playerSpeedSetterOf, and the first field whose type has a float speed
                // setter wins.
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && playerSpeedSetterOf(field.getType()) != null) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    // ---- partA2 ----
// === partA2: AppConfig members of missing-classes.md 3.7 (startup pause / current video holder), 3.8 (auto close),
// 3.9 (auto fullscreen), 3.10 (status bar), 3.11 (quality), 3.12 (feed filter switches); 3.16 has none ===
// Members of other parts are written qualified (AppConfig.enabled, AppConfig.currentActivity, AppConfig.mainHandler,
// AppConfig.targetPackage, AppConfig.methodNames) so that the rename script maps them to whatever name their owner picked.

    // ---------------------------------------------------------------------------------------------
    // 3.7 Startup pause (启动暂停) and the current video holder
    // ---------------------------------------------------------------------------------------------

    // Startup pause switch (FlagSetter mode 2); MuteGuard.canMute reads it.
    public static boolean flagV;
    // While true, taps do not lift the startup pause (HookerByType type 23); nothing in the repo sets it yet.
    public static boolean touchBlocked;
    // The host's first screen is ready (MethodHooker mode 2 sets it once, mode 3 reads it).
    public static boolean ready;
    private static boolean firstScreenRetried;

    // The video holder shown in the current activity, with its player: among the players recorded in
    // MuteGuard.sessions whose holder still holds them, the holder whose view has the largest
    // visible area in the current window, more than half of it visible. Main looper only, else null.
    public static Pair findActivePlayer() {
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) return null;
        Activity activity = AppConfig.currentActivity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return null;
        View decor = activity.getWindow().getDecorView();
        List<Object[]> players = new ArrayList<>();
        Map<Object, MemberCacheEntry> sessions = MuteGuard.sessions;
        // Copied under the map's lock; the views are read without holding it.
        synchronized (sessions) {
            for (Map.Entry<Object, MemberCacheEntry> entry : sessions.entrySet()) {
                players.add(new Object[]{entry.getKey(), entry.getValue()});
            }
        }
        Object bestHolder = null;
        Object bestPlayer = null;
        long bestArea = 0L;
        for (Object[] pair : players) {
            Object player = pair[0];
            MemberCacheEntry entry = (MemberCacheEntry) pair[1];
            // Entries whose player or record is gone are skipped.
            if (player == null || entry == null) continue;
            // The record holds the holder weakly; a collected holder is skipped.
            Object holder = entry.owner.get();
            if (holder == null) continue;
            try {
                entry.field.setAccessible(true);
                // The holder must still hold this very player in the recorded field, so a recycled
                // holder that moved on to another player is skipped.
                if (entry.field.get(holder) != player) continue;
            } catch (Throwable t) {
                continue;
            }
            View view = viewOf(holder);
            // The holder's view must be attached, shown and in the current activity's window.
            if (view == null || !view.isAttachedToWindow() || !view.isShown() || view.getRootView() != decor) continue;
            Rect visible = new Rect();
            if (!view.getGlobalVisibleRect(visible)) continue;
            long area = (long) visible.width() * visible.height();
            // More than half must be visible. A 1080x1920 view has 2073600 px; a visible 1080x900
            // area gives 972000, doubled 1944000, which is not enough. Ties keep the earlier
            // holder.
            if (area * 2 <= (long) view.getWidth() * view.getHeight() || area <= bestArea) continue;
            bestHolder = holder;
            bestPlayer = player;
            bestArea = area;
        }
        // Returns Pair(holder, player), or null when no holder qualifies.
        return bestHolder != null ? new Pair(bestHolder, bestPlayer) : null;
    }

    // The current video holder (see findActivePlayer), the target of taps and of the startup-pause session checks.
    public static Object currentTouchTarget() {
        Pair active = findActivePlayer();
        return active != null ? active.getFirst() : null;
    }

    // A clickable view on a tap's path counts as a tap on the video when it is, or holds, a video
    // surface, or covers at least half of the display (a tap layer over the video, not a button).
    public static boolean isClickAllowed(View view) {
        if (holdsVideoSurface(view, 0)) return true;
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Example: a 1080x2400 display has 2592000 px. A 1080x1200 view gives 2592000 after
        // doubling and counts; one pixel shorter does not.
        return (long) view.getWidth() * view.getHeight() * 2 >= (long) metrics.widthPixels * metrics.heightPixels;
    }

    private static boolean holdsVideoSurface(View view, int depth) {
        if (view instanceof SurfaceView || view instanceof TextureView) return true;
        // The search stops 24 levels down.
        if (depth >= 24 || !(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int index = 0; index < group.getChildCount(); index++) {
            if (holdsVideoSurface(group.getChildAt(index), depth + 1)) return true;
        }
        return false;
    }

    // Marks the first screen ready once and logs what made it so.
    public static void notifyReady(Activity activity, String reason) {
        // Only the first call sets the flag and logs; later calls return at once.
        if (ready) return;
        ready = true;
        AppLogger.info("首屏界面就绪 | reason=" + reason + " | activity=" + (activity != null ? activity.getClass().getName() : null));
    }

    // 首屏界面重试: the first host activity of the process is refreshed again after 300, 900 and 1800 ms
    // (ActivityLifecycleTask kinds 10, 11 and 12 run refreshActivity), for views that appear after onCreate.
    public static void retryFirstScreen(Activity activity) {
        // Runs once per process: firstScreenRetried is set before the tasks are posted, so a
        // second activity is never scheduled.
        if (firstScreenRetried || activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        firstScreenRetried = true;
        AppConfig.mainHandler.postDelayed(new ActivityLifecycleTask(activity, 10), 300L);
        AppConfig.mainHandler.postDelayed(new ActivityLifecycleTask(activity, 11), 900L);
        AppConfig.mainHandler.postDelayed(new ActivityLifecycleTask(activity, 12), 1800L);
    }

    // ---------------------------------------------------------------------------------------------
    // 3.9 Auto fullscreen
    // ---------------------------------------------------------------------------------------------

    // Auto fullscreen switch (AutoFullscreenManager.isAutoFullscreenEnabled / refreshState).
    public static boolean hostMatched;

    // The view of a video holder or player: the object itself when it is a View, else its public
    // itemView field, else what its public getView() returns; null when none is a View.
    public static View viewOf(Object owner) {
        if (owner == null) return null;
        if (owner instanceof View) return (View) owner;
        try {
            // getField only finds public fields, inherited ones included.
            Object itemView = owner.getClass().getField("itemView").get(owner);
            if (itemView instanceof View) return (View) itemView;
        } catch (Throwable ignored) {
            // no public itemView
        }
        Object view = ActivityTracker.invokeMethod(owner, "getView");
        return view instanceof View ? (View) view : null;
    }

    // Reads a field by name from the class or a superclass; null for a blank name, a missing field or a failed read.
    public static Object readMember(Object target, String name) {
        // Only a missing field moves the search on to the superclass; any other failure returns
        // null at once.
        if (target == null || name == null || name.isEmpty()) return null;
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // 3.10 Status bar: the module hides it on host screens (visibleEnabled, FunctionByIndex 21/26/27);
    // the keep list (ScreenExceptions) and "show on pause" show it again; ViewOffsetHelper moves the
    // series title below a shown bar.
    // ---------------------------------------------------------------------------------------------

    // Status bar hiding switch.
    public static boolean visibleEnabled;
    // Key status_bar_show_on_pause: show the status bar while the current video is paused.
    public static boolean statusBarShowOnPause;
    // Reason passed when the keep list changed (MathUtil.refreshKeepState).
    public static final String DEFAULT_KEY = "keep-list";
    // Windows whose status bar applyStatusBar has shown.
    private static final Map<Activity, Boolean> statusBarShown = new WeakHashMap<>();

    // Picture-in-picture and multi-window windows keep the host's own status bar and rotation handling.
    public static boolean isBlockedActivity(Activity activity) {
        return activity != null && (activity.isInPictureInPictureMode() || activity.isInMultiWindowMode());
    }

    // The current screen shows its status bar because its video is paused (status_bar_show_on_pause).
    public static boolean shouldRestore(Activity activity) {
        // Needs the master switch, status bar hiding and show-on-pause, and applies only to the
        // current activity. The pause is read from that activity's active player.
        return activity != null && AppConfig.enabled && visibleEnabled && statusBarShowOnPause
                && activity == AppConfig.currentActivity && isVideoPaused();
    }

    // A live host screen whose status bar the module hides: not blocked, not on the keep list and not shown for a pause.
    public static boolean isTargetActivity(Activity activity) {
        // The cheap flag checks come first. shouldRestore comes last because it looks up the
        // active player by reflection.
        return activity != null && AppConfig.enabled && visibleEnabled
                && !activity.isFinishing() && !activity.isDestroyed()
                && Intrinsics.areEqual(activity.getPackageName(), AppConfig.targetPackage)
                && !isBlockedActivity(activity)
                && !ActivityTracker.hasVisibleBlock(activity)
                && !shouldRestore(activity);
    }

    // Shows the status bar on a kept screen or while the current video is paused (transparent with
    // light icons over a series page); a bar shown here before goes back to the window's saved
    // state. Then the series title offset is worked out again. Main looper only.
    public static void applyStatusBar(Activity activity) {
        if (activity == null || !Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The bar is shown only while hiding is on, and then only on a kept screen or during a
        // pause on the current screen. Picture-in-picture and multi-window windows are left alone.
        boolean show = AppConfig.enabled && visibleEnabled && !isBlockedActivity(activity)
                && (ActivityTracker.hasVisibleBlock(activity) || shouldRestore(activity));
        if (show) {
            // The else branch restores a window only when this map held it, so a window never
            // shown here is left as the host set it.
            statusBarShown.put(activity, Boolean.TRUE);
            WindowStateHelper.applyState(activity, true, ShortSeriesFilter.isShortSeriesActivity(activity.getClass().getName()));
        } else if (statusBarShown.remove(activity) != null) {
            WindowStateHelper.applyState(activity, false, false);
        }
        ViewOffsetHelper.attach(activity);
    }

    // Re-evaluates the status bar of the current activity (after the keep list changed).
    public static void reset(String reason) {
        AppLogger.debug("状态栏重新判定 | reason=" + reason);
        applyStatusBar(AppConfig.currentActivity);
    }

    // Drops the series title shift and works it out again for the current activity (window focus).
    public static void clearSeriesTitle() {
        ViewOffsetHelper.reset();
        ViewOffsetHelper.attach(AppConfig.currentActivity);
    }

    // Identity of the current video when it belongs to a series (non-empty series id), else null.
    public static Object currentSeries() {
        Object holder = currentTouchTarget();
        CommentVideoIdentity identity = holder != null ? ReflectHelper.readInfo(holder) : null;
        return identity != null && !identity.seriesId.isEmpty() ? identity : null;
    }

    // Resource entry name of the view's id; "" without an id or when the name cannot be resolved.
    public static String getViewTag(View view) {
        // View.NO_ID and other non-positive ids have no resource entry. A generated id's lookup
        // throws, and the throw is caught.
        if (view == null || view.getId() <= 0) return "";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Throwable t) {
            return "";
        }
    }

    // The player of the current video holder reports playback state 2 (paused).
    private static boolean isVideoPaused() {
        Pair active = findActivePlayer();
        Object player = active != null ? active.getSecond() : null;
        if (player == null) return false;
        try {
            // The state is compared with the boxed Integer 2, so a value of another type never
            // counts as paused. Any reflection failure counts as not paused.
            return Intrinsics.areEqual(ReflectCache.callNoArg(player, "getPlaybackState"), 2);
        } catch (Throwable t) {
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 3.11 Quality: max quality (最高画质) and hiding its quality notices
    // ---------------------------------------------------------------------------------------------

    // Max quality switch (FlagSetter mode 3, which also posts DeferredTask 15).
    public static boolean maxQualityEnabled;
    // Highest quality per resolution controller / per engine, recorded by ResolutionHook mode 0 and re-applied by DeferredTask 15.
    public static final Map<Object, Object> controllerMaxResolution = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<Object, Object> engineMaxResolution = Collections.synchronizedMap(new WeakHashMap<>());
    // Quality notice views the module keeps hidden (HookerByType type 1, ResolutionHook mode 1).
    public static final Map<View, Boolean> knownQualityNoticeViews = Collections.synchronizedMap(new WeakHashMap<>());
    // Qualities the module itself is applying, with the reason; a nested apply of the same one is skipped.
    private static final Map<Object, String> internalQualityCalls = Collections.synchronizedMap(new IdentityHashMap<>());
    // Quality names (the player engine's Resolution constants) from low to high.
    private static final List<String> QUALITY_ORDER = Arrays.asList(
            "L_Standard", "Standard", "High", "H_High", "SuperHigh", "ExtremelyHigh", "TwoK", "FourK");
    /**
     * One shared task instance, so removeCallbacks can drop a pending run before the task is
     * posted again.
     */
    private static final DeferredTask maxQualityTask = new DeferredTask(15);

    // The resolution controller the host profile names; "" without a profile (the engine path of ResolutionHook).
    public static String resolutionController() {
        Names names = AppConfig.methodNames;
        return names != null ? names.resolutionController : "";
    }

    // Quality notices are hidden while max quality is on.
    public static boolean isQualityGuardActive() {
        return AppConfig.enabled && maxQualityEnabled;
    }

    // Rank of a quality by its name (QUALITY_ORDER); -1 for an unknown one.
    public static int qualityRank(Object quality) {
        if (quality == null) return -1;
        // Enums rank by name(), anything else by its string form. For example, High gives 2, FourK
        // gives 7, and an unknown name gives -1.
        String name = quality instanceof Enum ? ((Enum<?>) quality).name() : String.valueOf(quality);
        return QUALITY_ORDER.indexOf(name);
    }

    // The highest-ranked quality a resolution request offers: its elements when it is an array or a
    // collection, else what its getSupportResolutions() returns, else the request itself; null when none ranks.
    public static Object resolveMaxQuality(Object request) {
        if (request == null) return null;
        Object offered = request;
        // Arrays and collections are used as they are. Any other request is asked for
        // getSupportResolutions and, if that returns nothing, is ranked itself.
        if (!(request instanceof Object[]) && !(request instanceof Iterable)) {
            Object supported = ActivityTracker.invokeMethod(request, "getSupportResolutions");
            if (supported != null) offered = supported;
        }
        // A result of getSupportResolutions that is neither an array nor iterable is treated as a
        // single candidate.
        Iterable<?> candidates = offered instanceof Object[] ? Arrays.asList((Object[]) offered)
                : offered instanceof Iterable ? (Iterable<?>) offered : Collections.singletonList(offered);
        Object best = null;
        int bestRank = -1;
        for (Object candidate : candidates) {
            int rank = qualityRank(candidate);
            // Only a strictly higher rank replaces the best, so an unknown quality (-1) is never
            // chosen. [Standard, High, TwoK] gives TwoK; a list of only unknown names gives null.
            if (rank > bestRank) {
                best = candidate;
                bestRank = rank;
            }
        }
        return best;
    }

    // Applies a quality through the controller's apply method (methodNames.resolutionApplyMethod).
    public static void applyControllerResolution(Object controller, Object resolution) {
        // Nothing happens with the module or max quality off, or without a profile that names the
        // apply method.
        if (controller == null || resolution == null || !AppConfig.enabled || !maxQualityEnabled) return;
        Names names = AppConfig.methodNames;
        String methodName = names != null ? names.resolutionApplyMethod : null;
        if (methodName == null || methodName.isEmpty()) return;
        Method apply = findQualityMethod(controller.getClass(), methodName, resolution);
        if (apply != null) invokeQualityMethod(controller, apply, resolution, "known-controller-applyResolution");
    }

    // Engine side of ResolutionHook mode 0: applies the engine's recorded highest quality (or the
    // highest of this request) through its configResolution.
    public static void recordQuality(Object engine, Object request) {
        if (engine == null || !AppConfig.enabled || !maxQualityEnabled) return;
        // The engine's recorded highest quality is preferred. The request is ranked only when
        // nothing was recorded.
        Object resolution = engineMaxResolution.get(engine);
        if (resolution == null) resolution = resolveMaxQuality(request);
        if (resolution == null) return;
        Method configResolution = findQualityMethod(engine.getClass(), "configResolution", resolution);
        if (configResolution != null) invokeQualityMethod(engine, configResolution, resolution, "known-engine-configResolution");
    }

    // A player media view was laid out with a usable height: the recorded highest qualities are
    // applied again (DeferredTask 15) 300 ms after the last such layout, so a burst runs it once.
    public static void applyMaxQuality(View view, Integer height) {
        if (view == null || height == null || !AppConfig.enabled || !maxQualityEnabled) return;
        // Each layout pushes the run back: layouts at 0, 100 and 250 ms run the task once, at 550
        // ms.
        AppConfig.mainHandler.removeCallbacks(maxQualityTask);
        AppConfig.mainHandler.postDelayed(maxQualityTask, 300L);
    }

    public static void markInternalCall(Object resolution, String reason) {
        // Keyed by identity (IdentityHashMap), so only the very same quality object counts as in
        // progress.
        if (resolution != null) internalQualityCalls.put(resolution, reason);
    }

    public static void unmarkInternalCall(Object resolution, String reason) {
        if (resolution != null) internalQualityCalls.remove(resolution);
    }

    // The first public method of that name taking one parameter that accepts the quality.
    private static Method findQualityMethod(Class<?> type, String name, Object resolution) {
        // getMethods lists public methods, inherited ones included. The first match in its order
        // is used.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(resolution)) {
                return method;
            }
        }
        return null;
    }

    private static void invokeQualityMethod(Object target, Method method, Object resolution, String reason) {
        // A quality already being applied is skipped, so an apply reached again from inside the
        // host method does not recurse.
        if (internalQualityCalls.containsKey(resolution)) return;
        markInternalCall(resolution, reason);
        try {
            method.invoke(target, resolution);
            AppLogger.countEvent("maxQualityApply");
        } catch (Throwable t) {
            AppLogger.warn("最高画质：应用失败 " + t.getClass().getSimpleName() + " | " + reason);
        } finally {
            // Unmarked in finally, so a failed apply does not block the next one.
            unmarkInternalCall(resolution, reason);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 3.12 Feed filter switches (app.feed.HookUtil applies them through VideoDataChecker)
    // ---------------------------------------------------------------------------------------------

    // Drop the video-tab items (VideoTabChecker.isVideoTabModel) from the feed.
    public static boolean feedFilterVideoTab;
    // Drop the UGC posts (UgcDataChecker types, directly or through getVideoData()) from the feed.
    public static boolean feedFilterUgc;

    // ---- partC ----
// === partC: AppConfig members of missing-classes.md 3.17 (player controls hiding, pause restore) and 3.18 (other) ===
// Members of other parts are written qualified (AppConfig.enabled, AppConfig.mainHandler, AppConfig.currentActivity,
// AppConfig.prefs, AppConfig.recordEvent, AppConfig.getViewTag, AppConfig.currentTouchTarget,
// AppConfig.knownQualityNoticeViews) so that the rename script maps them to whatever name their owner picked.

    // ---------------------------------------------------------------------------------------------
    // 3.17 Player controls hiding and pause restore
    // ---------------------------------------------------------------------------------------------

    // Set while the module itself writes visibility, alpha or layout; the View hooks then pass the call through.
    public static final ThreadLocal<Boolean> guardFlag = new ThreadLocal<>();

    // Switches (pref key = member name in snake case).
    public static boolean hideControlsEnabled;
    public static boolean badgeFlag;
    public static boolean bannerFlag;
    public static boolean cardFlag;
    public static boolean footerFlag;
    public static boolean iconFlag;
    public static boolean overlayFlag;
    public static boolean playerFlag;
    public static boolean shelfFlag;
    public static boolean hideCommentEntry;
    public static boolean blockRightControls;
    public static boolean shortMaskMode;
    public static boolean deferHideEnabled;
    public static boolean autoCloseEnabled;
    public static boolean useDirectMap;
    public static boolean useKnownMap;
    // Right controls the user hides (ActionItem names, pref "hidden_controls") and the strict hide path.
    private static Set<String> hiddenControls = Collections.emptySet();
    private static boolean strictHideMode;

    // Runtime state.
    // False while pause restore shows the controls; true again once playback resumes.
    private static boolean controlsHidden = true;
    /**
     * Set by markVisible once a settled page has been seen.
     */
    public static boolean uiAttached;
    public static boolean suppressed;
    public static long suppressUntil;
    public static boolean deferHideReady;
    public static boolean batchScheduled;
    /**
     * The batch task last posted by scheduleBatch.
     */
    public static Runnable batchTask;
    /**
     * Raised by scheduleRefresh and cleared by clearRestoreQueue.
     */
    public static boolean fullScanRequested;
    // The host player-state method hooked by PauseStateHooker kind 0; set by its installer.
    public static Method stateMember;
    // Last play state recorded from the host player (1 playing, 2 paused).
    private static volatile int lastPlayerState;
    // Pause marks by player: the key of the mark that paused it.
    private static final Map<Object, String> pauseMarks = Collections.synchronizedMap(new WeakHashMap<>());

    // Right-control binding tracker (CapturingHooker kind 1); its frame is what HookerByType calls touchCache.
    public static final ViewStateCache bindingTracker = new ViewStateCache(1);
    // Per-thread record of the view whose alpha is being bound; nothing in the repo sets it yet.
    public static final ThreadLocal<ViewState> alphaCache = new ThreadLocal<>();

    // App-requested visibility/alpha of views the module changes.
    public static final Map<View, SavedViewState> savedViewStates = Collections.synchronizedMap(new WeakHashMap<>());
    // Views shown by pause restore, with the state the app wanted underneath.
    public static final Map<View, PauseForcedState> pauseForcedStates = Collections.synchronizedMap(new WeakHashMap<>());
    // Short-mask views whose visibility the module forces, with the visibility the app wanted.
    public static final Map<View, Integer> forcedShortMaskVisibility = Collections.synchronizedMap(new WeakHashMap<>());
    // Views the module hides, with the visibility it keeps them at (GONE or INVISIBLE).
    public static final Map<View, Integer> uiHiddenTargets = Collections.synchronizedMap(new WeakHashMap<>());
    // Every view the module hid, for pause restore and window release.
    public static final Map<View, Boolean> trackedViews = Collections.synchronizedMap(new WeakHashMap<>());
    // Decor views waiting for their first draw (ViewPreDrawListener).
    public static final Map<View, Object> pendingDecorViews = Collections.synchronizedMap(new WeakHashMap<>());
    // Roots and controls waiting for the next control scan batch (DeferredTask 20).
    public static final WeakHashMap<View, Boolean> pendingControls = new WeakHashMap<>();

    // Views classified by kind; the right controls are registered by CapturingHooker kind 1.
    public static final Map<View, ActionItem> knownRightControlViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownBadgeViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownBannerViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownCardViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownFooterViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownIconViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownOverlayViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownPlayerViews = Collections.synchronizedMap(new WeakHashMap<>());
    public static final Map<View, Boolean> knownShelfViews = Collections.synchronizedMap(new WeakHashMap<>());
    // State views: 1 hides as INVISIBLE, anything else as GONE.
    public static final Map<View, Integer> knownStateViews = Collections.synchronizedMap(new WeakHashMap<>());

    // The right control whose hide is queued for the next main-loop turn.
    public static WeakReference<View> deferredViewHolder = new WeakReference<>(null);
    /**
     * The holder is read and cleared before the hide, so a deferHide made during that hide queues
     * a fresh task. A collected view is skipped.
     */
    private static final Runnable deferredHideTask = () -> {
        View view = deferredViewHolder.get();
        deferredViewHolder = new WeakReference<>(null);
        if (view != null) hideView(view);
    };

    // Sets a visibility with guardFlag raised, so the setVisibility hook lets it through.
    public static void forceVisibility(View view, int visibility) {
        if (view == null) return;
        // The previous flag value is restored in finally rather than cleared, so a nested guarded
        // write leaves the outer one guarded.
        boolean prev = Boolean.TRUE.equals(guardFlag.get());
        guardFlag.set(Boolean.TRUE);
        try {
            view.setVisibility(visibility);
        } finally {
            guardFlag.set(prev);
        }
    }

    private static void forceAlpha(View view, float alpha) {
        boolean prev = Boolean.TRUE.equals(guardFlag.get());
        guardFlag.set(Boolean.TRUE);
        try {
            view.setAlpha(alpha);
        } finally {
            guardFlag.set(prev);
        }
    }

    // Records the visibility the app asked for (kept while the module overrides it); null records the current one.
    public static void setRawVisibility(View view, Integer requested) {
        if (view == null) return;
        // A null request records the view's current visibility.
        int visibility = requested != null ? requested : view.getVisibility();
        synchronized (savedViewStates) {
            SavedViewState saved = savedViewStates.get(view);
            // The first record also keeps the current alpha. Later calls change only the
            // visibility, so the alpha stays the one first seen.
            if (saved == null) {
                savedViewStates.put(view, new SavedViewState(visibility, view.getAlpha()));
            } else {
                saved.visibility = visibility;
            }
        }
    }

    // After a setVisibility call: a view the module no longer hides, forces or dims goes back to the app.
    public static void restoreView(View view) {
        // Views the module still hides, or pause restore still forces, keep their record.
        if (view == null || uiHiddenTargets.containsKey(view) || pauseForcedStates.containsKey(view)) return;
        synchronized (savedViewStates) {
            SavedViewState saved = savedViewStates.get(view);
            // The record is dropped only when the view already shows exactly the saved visibility
            // and alpha, that is, when the app's wish and the view agree again.
            if (saved != null && saved.visibility == view.getVisibility() && saved.alpha == view.getAlpha()) {
                savedViewStates.remove(view);
            }
        }
    }

    // Puts back the app-requested visibility and alpha of a view and drops the saved records.
    public static void restoreViewState(View view) {
        if (view == null) return;
        // Both records are removed. A saved state wins; the short-mask visibility is used only
        // when no state was saved.
        SavedViewState saved = savedViewStates.remove(view);
        Integer masked = forcedShortMaskVisibility.remove(view);
        if (saved != null) {
            forceVisibility(view, saved.visibility);
            forceAlpha(view, saved.alpha);
        } else if (masked != null) {
            forceVisibility(view, masked);
        }
    }

    // True while hiding is in force: the feature is on and pause restore is not showing the controls.
    public static boolean isFilterActive() {
        return AppConfig.enabled && hideControlsEnabled && controlsHidden;
    }

    // The user chose to hide this right control (and hiding is in force).
    public static boolean shouldHideControl(ActionItem item) {
        return item != null && isFilterActive() && hiddenControls.contains(item.name());
    }

    // Row titles of the right controls, in ActionItem order.
    private static final String[] CONTROL_TITLES = {"作者", "点赞", "评论", "收藏", "分享", "相关推荐"};

    // The user hides (true) or shows (false) one right control (pref "hidden_controls"): its
    // registered views follow at once, and the next control scan follows too (DeferredTask 17;
    // DeferredTask 18 also drops a hide still queued).
    public static void setControlHidden(ActionItem item, boolean hidden) {
        // Copy-on-write: a new set replaces the old one, so a reader holding the old set never
        // sees it change mid-check.
        Set<String> next = new HashSet<>(hiddenControls);
        if (hidden) {
            next.add(item.name());
        } else {
            next.remove(item.name());
        }
        hiddenControls = next;
        SharedPreferences p = AppConfig.prefs;
        // Before init, the change holds for this process only.
        if (p != null) p.edit().putStringSet("hidden_controls", next).apply();
        // Only controls registered for this item are re-applied now; everything else waits for the
        // queued scan.
        for (View view : registeredControls()) {
            if (knownRightControlViews.get(view) == item) applyControlRule(view);
        }
        AppConfig.mainHandler.post(new DeferredTask(hidden ? 17 : 18));
    }

    // The module is on, so the right-control bind hook records each control (the double tap reads
    // them); whether one is hidden is decided there.
    public static boolean isRightControlReady() {
        return AppConfig.enabled;
    }

    public static boolean isStrictHideMode() {
        return strictHideMode;
    }

    // The visibility a hidden right control is kept at.
    public static Object hideTargetFor(ActionItem item) {
        // Every item is kept GONE.
        return View.GONE;
    }

    // Hides a view at the target visibility (GONE or INVISIBLE) and tracks it; false when it could not be hidden.
    public static boolean tryHide(View view, Object target) {
        // Accepts only GONE or INVISIBLE as an Integer. A VISIBLE or null target returns false
        // without touching the view.
        if (view == null || !(target instanceof Integer)) return false;
        int visibility = (Integer) target;
        if (visibility != View.GONE && visibility != View.INVISIBLE) return false;
        synchronized (savedViewStates) {
            // The app's state is saved only the first time, so a second hide does not record the
            // hidden state as the app's wish.
            if (!savedViewStates.containsKey(view)) {
                savedViewStates.put(view, new SavedViewState(view.getVisibility(), view.getAlpha()));
            }
        }
        uiHiddenTargets.put(view, visibility);
        trackedViews.put(view, Boolean.TRUE);
        forceVisibility(view, visibility);
        // True only when the view really took the requested visibility.
        return view.getVisibility() == visibility;
    }

    // Default hide path: GONE.
    public static void hideView(View view) {
        tryHide(view, View.GONE);
    }

    // Hides the control on the next main-loop turn, after the binding call has finished.
    public static void deferHide(View view) {
        View previous = deferredViewHolder.get();
        // Only one view can wait. A different view already waiting is hidden now, so it is not
        // lost when replaced.
        if (previous != null && previous != view) hideView(previous);
        deferredViewHolder = new WeakReference<>(view);
        // Removing before posting keeps at most one hide task in the queue.
        AppConfig.mainHandler.removeCallbacks(deferredHideTask);
        AppConfig.mainHandler.post(deferredHideTask);
    }

    public static void cancelPendingHides() {
        AppConfig.mainHandler.removeCallbacks(deferredHideTask);
        deferredViewHolder = new WeakReference<>(null);
    }

    // Pause restore keeps these views shown and opaque.
    public static boolean isAlphaTracked(View view) {
        return view != null && pauseForcedStates.containsKey(view);
    }

    // Show requests are left alone while pause restore shows the controls.
    public static boolean isSkipped(View view) {
        // While the controls are shown, every view is skipped; otherwise only views that pause
        // restore forces are skipped.
        return !controlsHidden || pauseForcedStates.containsKey(view);
    }

    // Views of other windows (dialogs, popups, the module panel) are left to the app.
    public static boolean isExcluded(View view) {
        if (view == null) return true;
        // A detached view is not excluded, since its window is not known yet.
        if (!view.isAttachedToWindow()) return false;
        ViewGroup.LayoutParams params = view.getRootView().getLayoutParams();
        // Activity windows have TYPE_BASE_APPLICATION, so any other window type, such as a dialog
        // or popup, is excluded. A root without window layout params is not excluded.
        return params instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) params).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    // Bottom navigation tab (BottomTabHook).
    public static boolean isNavTab(View view) {
        return BottomTabHook.isTrackedView(view);
    }

    // Home channel tab under channel hiding (TabManager).
    public static boolean isHiddenTab(View view) {
        // hiddenViews is read only on the main looper; on any other thread the answer is false.
        return Looper.myLooper() == Looper.getMainLooper() && TabManager.hiddenViews.containsKey(view);
    }

    // Bottom navigation tab of the older host layout.
    public static boolean isLegacyTab(View view) {
        return isLegacyLayout() && isNavTab(view);
    }

    // The quality notice row in the player.
    public static boolean isPlayerRow(View view) {
        return AppConfig.knownQualityNoticeViews.containsKey(view);
    }

    public static boolean isPlayerActive() {
        // Before any state is recorded (0), the player does not count as active.
        return lastPlayerState == 1;
    }

    // A view inside a known badge that is not classified yet.
    public static boolean isBadgeTarget(View view) {
        ViewParent parent = view.getParent();
        // The direct parent must be a known badge, and views that already have a mode are skipped.
        return parent instanceof View && knownBadgeViews.containsKey((View) parent) && !knownStateViews.containsKey(view);
    }

    /**
     * Overwrites any mode already stored for the view.
     */
    public static void setBadge(View view, int mode) {
        knownStateViews.put(view, mode);
    }

    // A view inside a known right control (up to three levels up).
    public static boolean isSideTarget(View view) {
        // The view itself is not checked, only its parent and up to two more ancestors.
        ViewParent parent = view.getParent();
        for (int i = 0; i < 3 && parent instanceof View; i++) {
            if (knownRightControlViews.containsKey((View) parent)) return true;
            parent = parent.getParent();
        }
        return false;
    }

    // inner is outer or lies inside it.
    public static boolean isWithin(View inner, View outer) {
        View current = inner;
        // inner itself counts. The walk ends at the first parent that is not a View.
        while (current != null) {
            if (current == outer) return true;
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    // Applies the hide rule of one registered control.
    private static void applyControlRule(View view) {
        ActionItem item = knownRightControlViews.get(view);
        Integer target = uiHiddenTargets.get(view);
        if (item != null) {
            // A registered control is hidden when its item should be; otherwise, if the module had
            // hidden it, it is given back. An unregistered view still listed as hidden gets its
            // target visibility again while hiding is in force.
            if (shouldHideControl(item)) {
                hideView(view);
            } else if (target != null) {
                uiHiddenTargets.remove(view);
                restoreViewState(view);
            }
        } else if (target != null && isFilterActive()) {
            forceVisibility(view, target);
        }
    }

    private static ArrayList<View> registeredControls() {
        ArrayList<View> controls;
        // Registered controls come first, then hidden views that are not registered, and each map
        // is copied under its own lock. The contains check keeps repeats out of the list.
        synchronized (knownRightControlViews) {
            controls = new ArrayList<>(knownRightControlViews.keySet());
        }
        synchronized (uiHiddenTargets) {
            for (View view : uiHiddenTargets.keySet()) {
                if (!controls.contains(view)) controls.add(view);
            }
        }
        return controls;
    }

    // Applies the hide rules to the registered controls inside one root (control scan, DeferredTask 20).
    public static void attachControl(View root) {
        for (View view : registeredControls()) {
            // Only controls inside the root, the root itself included, are re-applied.
            if (isWithin(view, root)) applyControlRule(view);
        }
    }

    public static void scanAllControls() {
        for (View view : registeredControls()) {
            applyControlRule(view);
        }
    }

    // Posts the next control scan batch (DeferredTask 20) once.
    public static void scheduleBatch() {
        // While batchScheduled stays true, later calls post nothing.
        if (batchScheduled) return;
        batchScheduled = true;
        batchTask = new DeferredTask(20);
        AppConfig.mainHandler.post(batchTask);
    }

    // Re-applies the hide rules to every registered control.
    public static void scheduleRefresh() {
        // The flag is raised before the batch is posted, so even a batch that is already queued
        // sees the full-scan request.
        fullScanRequested = true;
        scheduleBatch();
    }

    // Snapshot of the tracked views.
    public static ArrayList<View> trackedViews() {
        synchronized (trackedViews) {
            // Returns a copy, so callers can iterate while the map changes.
            return new ArrayList<>(trackedViews.keySet());
        }
    }

    // Forgets everything the module keeps for a view.
    public static void releaseView(View view) {
        if (view == null) return;
        // Removes the view from every registry without restoring it, so the view keeps whatever
        // state it has now.
        savedViewStates.remove(view);
        pauseForcedStates.remove(view);
        forcedShortMaskVisibility.remove(view);
        uiHiddenTargets.remove(view);
        trackedViews.remove(view);
        pendingDecorViews.remove(view);
        knownRightControlViews.remove(view);
        knownBadgeViews.remove(view);
        knownBannerViews.remove(view);
        knownCardViews.remove(view);
        knownFooterViews.remove(view);
        knownIconViews.remove(view);
        knownOverlayViews.remove(view);
        knownPlayerViews.remove(view);
        knownShelfViews.remove(view);
        knownStateViews.remove(view);
        pendingControls.remove(view);
    }

    // A secondary window (dialog or popup) was added: at its first draw the views the module hid in
    // it are given back (ViewPreDrawListener); MainThreadTask kind 3 stops waiting after a second.
    public static void watchFirstDraw(View decor) {
        // Only ViewGroup decors of secondary windows are watched, each at most once while its
        // listener is pending.
        if (!(decor instanceof ViewGroup) || pendingDecorViews.containsKey(decor) || !canClose(decor)) return;
        ViewPreDrawListener listener = new ViewPreDrawListener(new WeakReference<>(decor), decor.getViewTreeObserver());
        // The timeout task is stored on the listener and posted one second later.
        listener.pendingTask = new app.ui.MainThreadTask(3, listener);
        pendingDecorViews.put(decor, listener);
        decor.getViewTreeObserver().addOnPreDrawListener(listener);
        AppConfig.mainHandler.postDelayed(listener.pendingTask, 1000L);
    }

    // A decor view may drop its tracked views when it belongs to a secondary window (dialog or popup).
    public static boolean canClose(View view) {
        Activity activity = AppConfig.currentActivity;
        // Without a current activity, every decor counts as secondary.
        return activity == null || view != activity.getWindow().getDecorView();
    }

    // Pause restore: shows a tracked view and keeps what the app wanted underneath.
    public static void showView(View view) {
        if (view == null) return;
        SavedViewState saved = savedViewStates.get(view);
        // The native state is what the app last asked for when a record exists, else what the view
        // shows now.
        int nativeVisibility = saved != null ? saved.visibility : view.getVisibility();
        float nativeAlpha = saved != null ? saved.alpha : view.getAlpha();
        // Pause restore forces VISIBLE and full alpha. It keeps the current translation and the
        // native state for setControlsHidden to give back.
        pauseForcedStates.put(view, new PauseForcedState(View.VISIBLE, 1.0f, view.getTranslationX(), view.getTranslationY(), nativeVisibility, nativeAlpha));
        forceVisibility(view, View.VISIBLE);
    }

    public static void resetAlpha(View view) {
        if (view == null) return;
        PauseForcedState forced = pauseForcedStates.get(view);
        // Forced views go back to their forced alpha; any other view goes to 1.0.
        forceAlpha(view, forced != null ? forced.alpha : 1.0f);
    }

    // Drops a press left over from before the view was hidden.
    public static void resetClickState(View view) {
        if (view == null) return;
        // Clearing the pressed state and pending input keeps an old press from firing on a view
        // that is shown again.
        view.setPressed(false);
        view.cancelPendingInputEvents();
    }

    private static void restoreAll(Map<View, ?> views) {
        ArrayList<View> copy;
        synchronized (views) {
            // Iterates a copy because restoreViewState removes entries from savedViewStates and
            // forcedShortMaskVisibility while the loop runs.
            copy = new ArrayList<>(views.keySet());
        }
        for (View view : copy) {
            restoreViewState(view);
        }
    }

    public static void resetPlayerControls() {
        restoreAll(knownPlayerViews);
    }

    public static void resetOverlays() {
        restoreAll(knownOverlayViews);
    }

    public static void releaseShortMasks() {
        restoreAll(forcedShortMaskVisibility);
    }

    public static void setShortMaskVisible(boolean visible) {
        ArrayList<View> masks;
        synchronized (forcedShortMaskVisibility) {
            masks = new ArrayList<>(forcedShortMaskVisibility.keySet());
        }
        for (View view : masks) {
            // The visibilities the app wanted stay recorded, so releaseShortMasks can still give
            // them back.
            forceVisibility(view, visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // Gives back every view the module hides.
    public static void releaseHiddenViews() {
        // restoreViewState does not touch uiHiddenTargets, so that map and trackedViews are
        // cleared afterwards.
        restoreAll(uiHiddenTargets);
        uiHiddenTargets.clear();
        trackedViews.clear();
    }

    // Gives back the right controls the module hides.
    public static void restoreControls(String reason) {
        ArrayList<View> controls;
        synchronized (knownRightControlViews) {
            controls = new ArrayList<>(knownRightControlViews.keySet());
        }
        int restored = 0;
        for (View view : controls) {
            // Only controls the module was hiding are restored and counted; the count becomes the
            // event detail.
            if (uiHiddenTargets.remove(view) != null) {
                restoreViewState(view);
                restored++;
            }
        }
        AppConfig.recordEvent("restore-controls:" + reason, restored);
    }

    // Queued control scans would hide again what pause restore has just shown.
    public static void clearRestoreQueue() {
        pendingControls.clear();
        fullScanRequested = false;
    }

    // false: pause restore shows the controls; true: the forced states are given back and hiding resumes.
    public static void setControlsHidden(boolean hidden) {
        controlsHidden = hidden;
        // Showing only flips the flag: isFilterActive turns false and show requests are left
        // alone.
        if (!hidden) return;
        ArrayList<Map.Entry<View, PauseForcedState>> forced;
        synchronized (pauseForcedStates) {
            // Copied and cleared under one lock, so a view forced between the copy and the clear
            // cannot be lost.
            forced = new ArrayList<>(pauseForcedStates.entrySet());
            pauseForcedStates.clear();
        }
        for (Map.Entry<View, PauseForcedState> entry : forced) {
            // Each view gets back the visibility and alpha the app wanted underneath. A full
            // rescan then hides again whatever must stay hidden.
            forceVisibility(entry.getKey(), entry.getValue().nativeVisibility);
            forceAlpha(entry.getKey(), entry.getValue().nativeAlpha);
        }
        scheduleRefresh();
    }

    // Host player state (PauseStateHooker kind 0): 1 playing, 2 paused.
    public static void recordState(Object player, Integer state, Object firstArg) {
        // A null state keeps the last recorded one.
        if (state != null) lastPlayerState = state;
    }

    // Pause detection: a pause mark shows the hidden controls (DeferredTask 16); playback clears the marks and hides them again.
    public static void markPauseState(Object player, boolean paused, String key, boolean fromState) {
        if (player == null) return;
        // Paused means that at least one player holds a mark.
        boolean wasPaused = !pauseMarks.isEmpty();
        if (paused) {
            pauseMarks.put(player, key);
        } else if (fromState) {
            // A resume from a state report clears every mark; a plain resume clears only this
            // player's mark.
            pauseMarks.clear();
        } else {
            pauseMarks.remove(player);
        }
        boolean nowPaused = !pauseMarks.isEmpty();
        // Example: players A and B are paused, then B resumes; A's mark keeps the state paused and
        // nothing is posted. When A also resumes, the state flips, the status bar is re-evaluated,
        // and with hiding on the controls are hidden again.
        if (nowPaused != wasPaused) {
            // The status bar shows while paused (status_bar_show_on_pause).
            AppConfig.mainHandler.post(() -> applyStatusBar(AppConfig.currentActivity));
        }
        // The status bar follows even when control hiding is off. The control steps need the
        // master switch, the hiding switch and a real change.
        if (nowPaused == wasPaused || !AppConfig.enabled || !hideControlsEnabled) return;
        if (nowPaused) {
            AppConfig.mainHandler.post(new DeferredTask(16));
        } else {
            AppConfig.mainHandler.post(() -> setControlsHidden(true));
        }
    }

    // Clears the pause mark stored under this key.
    public static void clearPauseState(String key) {
        if (key == null) return;
        synchronized (pauseMarks) {
            // Every player marked with this key is cleared.
            pauseMarks.values().removeIf(key::equals);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 3.18 Other
    // ---------------------------------------------------------------------------------------------

    // OLED: drop ApplyBrightnessAction items (HookerByType type 10).
    public static boolean oledBlockEnabled;

    // ValueProvider kinds 6 and 8–28: nothing in the repo builds these kinds; their values are kept here.
    public static Object pendingValue;
    public static Object pendingState;
    public static Object valueB;
    public static Object valueC;
    public static Object valueD;
    public static Object valueE;
    public static Object valueF;
    public static Object valueI;
    public static Object valueJ;
    public static Object valueR;
    public static Object valueS;
    public static Object valueT;
    public static Object valueU;
    public static Object valueV;
    public static Object valueW;
    public static Object valueDefault;
    public static Object hookedFlag;
    private static boolean enabledFlag;
    private static Object appliedFlag;
    public static final Map<Object, Object> cacheA = Collections.synchronizedMap(new HashMap<>());
    public static final Map<Object, Object> cacheB = Collections.synchronizedMap(new HashMap<>());
    public static final Map<Object, Object> cacheC = Collections.synchronizedMap(new HashMap<>());
    public static final Map<Object, Object> cacheD = Collections.synchronizedMap(new HashMap<>());
    public static final Map<Object, Object> cacheE = Collections.synchronizedMap(new HashMap<>());

    public static void resetMap(Map<?, ?> map) {
        if (map == null) return;
        // Cleared under the map's own lock; a null map is ignored.
        synchronized (map) {
            map.clear();
        }
    }

    public static void setEnabledFlag(boolean on) {
        enabledFlag = on;
    }

    public static void applyFlag(Object flag) {
        // The flag is kept only while enabledFlag is set; otherwise null is stored.
        appliedFlag = enabledFlag ? flag : null;
    }

    // WeakViewTask kinds 2–5.
    public static boolean trackingEnabled;

    // A tracked view went away; null once it has been collected.
    public static void handleViewRemoved(View view) {
        if (view != null) releaseView(view);
    }

    public static void releaseTarget(Object target) {
        if (target instanceof View) {
            // A view is released itself. An activity is released through its decor view, the root
            // of its window.
            releaseView((View) target);
        } else if (target instanceof Activity) {
            releaseView(((Activity) target).getWindow().getDecorView());
        }
    }

    // Comment promotion block (CapturingHooker kind 0).
    public static boolean rightControlEnabled;

    // Full-height player and bottom margin (FunctionByIndex, ViewTask).
    public static boolean viewPatchEnabled;
    public static boolean suppressionEnabled = true;
    // Set once full height made the player collapse; patching then stays off.
    public static boolean suppressionActive;
    public static boolean marginLocked;
    public static boolean marginPinned;
    public static int maxBottomMargin;
    private static final Map<View, Integer> fullHeightViews = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<View, Integer> bottomMarginBackups = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String MEDIA_LAYOUT_CLASS = "com.ss.android.videoshop.mediaview.LayerHostMediaLayout";

    // The host builds the module is adapted to use the new player layout.
    public static boolean isNewLayout() {
        return ActivityTracker.isTargetApp();
    }

    public static boolean isLegacyLayout() {
        return !isNewLayout();
    }

    private static boolean isInstanceOf(Object obj, String className) {
        // Matches the class or any superclass by name; a null object never matches.
        for (Class<?> cls = obj == null ? null : obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            if (cls.getName().equals(className)) return true;
        }
        return false;
    }

    public static boolean isMediaView(View view) {
        return isInstanceOf(view, MEDIA_LAYOUT_CLASS);
    }

    // Keeps the first bottom margin seen, before the module zeroes it.
    public static void backupLayout(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Only the first margin seen is kept, so later calls after the margin changed do not
            // overwrite the native value.
            int margin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
            synchronized (bottomMarginBackups) {
                if (!bottomMarginBackups.containsKey(view)) bottomMarginBackups.put(view, margin);
            }
        }
    }

    // Keeps the bottom mask strip hidden: later show requests are turned back to GONE.
    public static void hideBar(View view, String reason) {
        if (view == null) return;
        // The current visibility is recorded as the app's wish, then the view is listed as hidden
        // at GONE; its visibility is not changed here.
        setRawVisibility(view, view.getVisibility());
        uiHiddenTargets.put(view, View.GONE);
    }

    // Stretches the player view to full height; ViewTask 0 checks afterwards that it did not collapse.
    public static void patchView(View view) {
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        // Views without layout params, or already MATCH_PARENT, are left alone.
        if (params == null || params.height == ViewGroup.LayoutParams.MATCH_PARENT) return;
        synchronized (fullHeightViews) {
            // The native height is stored only the first time, so re-patching from refreshView
            // keeps the real value.
            if (!fullHeightViews.containsKey(view)) fullHeightViews.put(view, params.height);
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        // Posted on the view, so the check runs after this call has returned and the new params
        // were set.
        view.post(new ViewTask(view, 0));
    }

    public static void onViewPatched() {
        AppLogger.countEvent("fullHeightPatched");
    }

    // Re-applies full height to a patched view, or gives its height back once the patch is off;
    // the seek-bar layer's bottom margins follow the patch the same way.
    public static void refreshView(View view) {
        if (ViewTreeUtils.isExpandSeekBar(view)) {
            // The patch stays on unless both suppression flags are set. With suppressionEnabled
            // and suppressionActive both true, the margins and heights are given back.
            if (AppConfig.enabled && viewPatchEnabled && (!suppressionEnabled || !suppressionActive)) {
                ViewTreeUtils.applyInset((ViewGroup) view, true, new InsetConfig(), false);
            } else {
                ViewTreeUtils.restoreInsets((ViewGroup) view);
            }
            return;
        }
        // Views that were never patched are ignored.
        if (view == null || !fullHeightViews.containsKey(view)) return;
        if (AppConfig.enabled && viewPatchEnabled && (!suppressionEnabled || !suppressionActive)) {
            patchView(view);
            return;
        }
        // The record is removed along with the height, so the view counts as unpatched afterwards.
        Integer height = fullHeightViews.remove(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (height != null && params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    // The full-height switch: off gives every patched height and seek-bar margin back.
    public static void setViewPatchEnabled(boolean on) {
        viewPatchEnabled = on;
        // Turning on only sets the flag.
        if (on) return;
        for (View view : collectViews()) {
            refreshView(view);
        }
        ViewTreeUtils.restoreInsets(null);
    }

    public static void rollbackFullHeight() {
        suppressionActive = true;
        // With suppressionActive set, every patched view takes the give-back branch of refreshView
        // while suppressionEnabled holds.
        for (View view : collectViews()) {
            refreshView(view);
        }
    }

    // The views that carry the full-height patch.
    public static ArrayList<View> collectViews() {
        synchronized (fullHeightViews) {
            return new ArrayList<>(fullHeightViews.keySet());
        }
    }

    // Home control layout (LayoutRefreshListener kind 2, AttachStateListener kind 2).
    public static final Map<View, HomeControlInset> controlInsets = Collections.synchronizedMap(new WeakHashMap<>());
    public static final WeakHashMap<View, HomeReserve> homeReserves = new WeakHashMap<>();

    // Applies the recorded inset of an owner as its bottom padding; a non-null value replaces the recorded one.
    public static void updateInset(View owner, Integer inset) {
        if (owner == null) return;
        ArrayList<HomeControlInset> insets;
        // Records are copied under the lock and matched by owner identity through their weak
        // references. Every record of this owner is applied.
        synchronized (controlInsets) {
            insets = new ArrayList<>(controlInsets.values());
        }
        for (HomeControlInset record : insets) {
            if (record.owner != null && record.owner.get() == owner) {
                // A null inset re-applies the recorded value without changing it.
                if (inset != null) record.applied = inset;
                owner.setPadding(owner.getPaddingLeft(), owner.getPaddingTop(), owner.getPaddingRight(), record.applied);
            }
        }
    }

    // Lifts the controls of a group above the inset plus the reserved gap.
    public static void layoutControls(ViewGroup group, HomeControlInset inset, int gap) {
        if (group == null || inset == null) return;
        // Example: applied 48 plus gap 16 gives 64 px. The padding is set only when it differs, so
        // a pass with no change does not request a layout.
        int bottom = inset.applied + gap;
        if (group.getPaddingBottom() != bottom) {
            group.setPadding(group.getPaddingLeft(), group.getPaddingTop(), group.getPaddingRight(), bottom);
        }
    }

    // Reserves space under a home view (on) or gives its native size back (off).
    public static void updateReserve(View view, boolean reserve, Integer size, Integer gap) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        HomeReserve current = homeReserves.get(view);
        if (reserve && size != null) {
            // The first reserve records the native height; later reserves keep that record.
            if (current == null) {
                homeReserves.put(view, new HomeReserve(params != null ? params.height : 0, size, size, gap != null ? gap : 0));
            }
            // The height is written only when it differs from size.
            if (params != null && params.height != size) {
                params.height = size;
                view.setLayoutParams(params);
            }
        } else if (!reserve && current != null && params != null && params.height != current.nativeSize) {
            params.height = current.nativeSize;
            view.setLayoutParams(params);
        }
    }

    // Hook loading (HookLoadTask).
    public static boolean hookEnabled = true;
    public static boolean searchEnabled = true;

    // Host switch reconcile (ReconcileTask) and settle (SettleRunnable, SettledRunnable).
    public static final boolean DEFAULT_SHOW = true;
    public static ReconcileTask reconcileTask;
    public static boolean reconcileActive;
    public static Boolean cachedOverride;
    public static WeakReference<Object> cachedSource;
    public static SettleRunnable pendingSettle;
    public static long settleToken;
    public static boolean watching;
    public static final Map<View, Boolean> watchedViews = Collections.synchronizedMap(new WeakHashMap<>());
    // The host switch row being watched and its mode (1 off, 2 on); recorded by the hook that binds the row.
    private static WeakReference<Object> switchRowRef = new WeakReference<>(null);
    private static int switchRowMode;

    public static Pair<Object, Integer> currentSwitchRow() {
        // Null once the row has been collected.
        Object row = switchRowRef.get();
        return row == null ? null : new Pair<>(row, switchRowMode);
    }

    // The checked state a switch row shows; null when it cannot be read.
    public static Boolean readSwitchState(Object row) {
        // A CompoundButton is read directly; other rows are read through a public isChecked
        // method. A non-Boolean result or any failure gives null.
        if (row instanceof CompoundButton) return ((CompoundButton) row).isChecked();
        if (row == null) return null;
        try {
            Method method = row.getClass().getMethod("isChecked");
            Object value = method.invoke(row);
            return value instanceof Boolean ? (Boolean) value : null;
        } catch (Throwable t) {
            return null;
        }
    }

    // The value the user stored for the switch; null when none is stored.
    public static Boolean defaultOverride() {
        SharedPreferences prefs = AppConfig.prefs;
        // contains is checked first, so a stored false is told apart from no value.
        return prefs == null || !prefs.contains("default_override") ? null : prefs.getBoolean("default_override", DEFAULT_SHOW);
    }

    public static void saveSetting(String key, Boolean value) {
        SharedPreferences prefs = AppConfig.prefs;
        if (prefs == null) return;
        // A null value removes the key, so defaultOverride reports null again.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    // Sets the watched switch row to the expected state and remembers it as the cached value.
    public static void applyReconcile(String reason, boolean expected) {
        Pair<Object, Integer> row = currentSwitchRow();
        Object source = row == null ? null : row.getFirst();
        // The row is written only when its state differs, and an unreadable state counts as
        // different. A failure while setting is ignored, and the cache is updated anyway.
        if (source != null && !Boolean.valueOf(expected).equals(readSwitchState(source))) {
            try {
                if (source instanceof CompoundButton) {
                    ((CompoundButton) source).setChecked(expected);
                } else {
                    source.getClass().getMethod("setChecked", Boolean.TYPE).invoke(source, expected);
                }
            } catch (Throwable t) {
            }
        }
        cachedOverride = expected;
        cachedSource = source == null ? null : new WeakReference<>(source);
        AppConfig.recordEvent(reason, expected);
    }

    public static void finishReconcile() {
        reconcileActive = false;
        reconcileTask = null;
    }

    // Logs the state the watched switch has settled on.
    public static void postSettled(Activity activity, String tag) {
        Pair<Object, Integer> row = currentSwitchRow();
        Boolean value = row == null ? null : readSwitchState(row.getFirst());
        // Falls back from the row's own state to the stored override, then to DEFAULT_SHOW.
        if (value == null) value = defaultOverride();
        AppConfig.recordEvent(tag, value != null ? value : DEFAULT_SHOW);
    }

    // Layout tracking (LayoutChangeHandler).
    public static boolean layoutTrackingEnabled;
    public static boolean layoutTrackingActive;

    // Misc.
    public static boolean sideEnabled;

    // Target of ViewClickReference (AppConfig::onViewClick).
    public static void onViewClick(View view) {
        // The press is reset before the click is counted.
        resetClickState(view);
        AppLogger.countEvent("uiViewClick");
    }

    // Player layers (LayerToggleTask, FunctionByIndex 0).
    // Host method names of the toolbar layer; set from the host profile.
    public static Names methodNames;
    public static final Collection<WeakReference<Object>> listeners = Collections.synchronizedList(new ArrayList<>());
    private static final Map<Object, Boolean> layers = Collections.synchronizedMap(new WeakHashMap<>());

    public static Iterable<Object> activeLayers() {
        // Returns a copy of the layers that are still alive, taken under the map's lock.
        synchronized (layers) {
            return new ArrayList<>(layers.keySet());
        }
    }

    // Calls the layer's own show/hide method (methodNames.customizeToolbarShowMethod); failures are ignored.
    public static void setLayerVisible(Object layer, boolean visible) {
        Names names = methodNames;
        if (layer == null || names == null) return;
        // Searches the class and its superclasses for a declared method of that name taking a
        // boolean. Any failure moves the search on to the superclass, and the first call that
        // succeeds ends it.
        for (Class<?> cls = layer.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(names.customizeToolbarShowMethod, Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(layer, visible);
                return;
            } catch (Throwable t) {
            }
        }
    }

    // Registers a layer and shows or hides it; notify also tells the registered listeners (LayerToggleTask).
    public static void updateLayer(Object layer, boolean visible, String reason, boolean notify) {
        if (layer == null) return;
        // The layer is registered weakly even when the show call fails.
        layers.put(layer, Boolean.TRUE);
        setLayerVisible(layer, visible);
        AppConfig.recordEvent("layer:" + reason, visible);
        // The listeners are told later on the main thread, through LayerToggleTask kind 1.
        if (notify) AppConfig.mainHandler.post(new LayerToggleTask(1, visible));
    }

    // Preplay cleanup (PreplayOverlayManager).
    public static boolean disabled;
    public static boolean trackingActive;

    public static String describeContainer(View view) {
        if (view == null) return "null";
        // Example: a 1080 by 608 FrameLayout whose id entry is root gives
        // "android.widget.FrameLayout#root 1080x608".
        return view.getClass().getName() + "#" + AppConfig.getViewTag(view) + " " + view.getWidth() + "x" + view.getHeight();
    }

    // Series panel (SeriesPanelTask): the series title bar offset (ViewOffsetHelper).
    public static boolean flagDA;
    public static Activity seriesActivity;

    public static void showSeriesPanel(Activity activity, String label) {
        if (activity == null) return;
        // The activity is held strongly until hidePanel clears it.
        seriesActivity = activity;
        if (flagDA) AppConfig.recordEvent("series-panel:" + label, null);
        ViewOffsetHelper.attach(activity);
    }

    public static void hidePanel() {
        seriesActivity = null;
        ViewOffsetHelper.reset();
    }

    // Video scroll and window focus (HookerByType types 11, 13, 17, 18).
    public static boolean videoScrollEnabled;
    public static boolean windowFocusEnabled;
    public static long scrollDeadline;
    // Pagers being scrolled right now.
    public static final Map<View, Boolean> touchedViews = Collections.synchronizedMap(new WeakHashMap<>());
    private static boolean videoScrolling;
    private static WeakReference<View> visiblePage = new WeakReference<>(null);
    private static final Runnable scrollCheck = () -> {
        // Checks whether the scroll has ended and, while it is still going, schedules itself
        // again.
        updateScroll();
        if (videoScrolling) refreshScroll();
    };

    public static boolean isActiveSession() {
        return AppConfig.enabled && hideControlsEnabled;
    }

    public static boolean isScrollable(View view) {
        // Matches RecyclerView or any subclass, by class name.
        return view != null && isInstanceOf(view, "androidx.recyclerview.widget.RecyclerView");
    }

    public static boolean isHeaderView(View view) {
        if (view == null) return false;
        String tag = AppConfig.getViewTag(view);
        return "j94".equals(tag) || "top_header_container".equals(tag);
    }

    public static boolean isBottomBar(View view) {
        // Matches by the view id's entry name or by a class name containing "BottomBar".
        return view != null && ("bottom_bar_container".equals(AppConfig.getViewTag(view)) || view.getClass().getName().contains("BottomBar"));
    }

    public static boolean isDetailPage() {
        Activity activity = AppConfig.currentActivity;
        return activity != null && ShortSeriesFilter.isShortSeriesActivity(activity.getClass().getName());
    }

    public static boolean isWindowActive() {
        Activity activity = AppConfig.currentActivity;
        // Needs window focus, so a dialog over the activity makes this false.
        return activity != null && !activity.isFinishing() && activity.hasWindowFocus();
    }

    // The page that has settled on screen.
    public static void markVisible(View view) {
        // Detached views are ignored; the page is held weakly.
        if (view == null || !view.isAttachedToWindow()) return;
        visiblePage = new WeakReference<>(view);
        uiAttached = true;
    }

    // Queues a root for the next control scan batch.
    public static void updateTarget(View view) {
        if (view == null) return;
        // Repeated updates of the same root keep one entry in the weak map.
        pendingControls.put(view, Boolean.TRUE);
        scheduleBatch();
    }

    public static void handleScroll(View child) {
        // Acts only while control hiding is on.
        if (child != null && isActiveSession()) updateTarget(child);
    }

    public static void handleHeader(View view) {
        markVisible(view);
        updateTarget(view);
    }

    public static void prepareScroll() {
        videoScrolling = true;
    }

    public static void syncScroll() {
        // Only cancels the pending check; the scroll flag stays as it is.
        AppConfig.mainHandler.removeCallbacks(scrollCheck);
    }

    // The scroll has ended once no pager is touched and the deadline has passed; the rules are then re-applied.
    public static void updateScroll() {
        // All three conditions are needed: the scroll flag, no touched pager, and a deadline that
        // has passed.
        if (videoScrolling && touchedViews.isEmpty() && SystemClock.uptimeMillis() >= scrollDeadline) {
            videoScrolling = false;
            scheduleRefresh();
        }
    }

    public static void refreshScroll() {
        AppConfig.mainHandler.removeCallbacks(scrollCheck);
        // The delay is the time left until the deadline, never negative. A deadline 1000 ms ahead
        // waits 1000 ms; one that has passed runs on the next loop turn.
        AppConfig.mainHandler.postDelayed(scrollCheck, Math.max(0L, scrollDeadline - SystemClock.uptimeMillis()));
    }

    public static void setVideoScrolling(String reason, boolean settled) {
        // settled false marks scrolling and true ends it. The reason is counted with the value as
        // detail.
        videoScrolling = !settled;
        AppConfig.recordEvent(reason, settled);
    }

    // With the module off, a regained window gets back everything the module hid in it.
    public static void refreshWindow(Activity activity, String reason) {
        // Only the current activity is handled. Every view the module hides and every hidden right
        // control is given back.
        if (activity == null || activity != AppConfig.currentActivity) return;
        releaseHiddenViews();
        restoreControls(reason);
    }

    // Loads every setting from the module's preferences.
    static void load(SharedPreferences p) {
        // Absent keys take the defaults given here: the master switch defaults to on, and most
        // features to off.
        enabled = p.getBoolean("master_on", true);
        // The release page that the update check asks (UpdateChecker); the code's URL by default.
        app.ui.UpdateChecker.releaseUrl = p.getString("release_url", app.ui.UpdateChecker.DEFAULT_RELEASE_URL);
        individualTabs = p.getBoolean("bottom_tabs_individual", false);
        // Stored as one comma-separated string and parsed by parseKeySet.
        blockedTabs = parseKeySet(p.getString("bottom_tabs_blocked_v1", ""));
        homeChannelFilterEnabled = p.getBoolean("home_channels_individual", false);
        blockedChannelKeys = parseKeySet(p.getString("home_channels_blocked_v2", ""));
        // Once the v2 set exists, the old shown/hidden prefs must not be migrated over it again.
        blockedChannelsMigrated = p.contains("home_channels_blocked_v2");
        // OpacityStore and, further down, ScreenExceptions read their own keys from the same
        // preferences.
        OpacityStore.instance.load(p);
        MathUtil.keepEnabled = p.getBoolean("video_solid_background", false);
        // The colour defaults to opaque black, 0xFF000000.
        MathUtil.opaqueBlack = p.getInt("video_solid_background_color", 0xFF000000);
        basicEnabled = p.getBoolean("basic_enabled", false);
        playerEnabled = p.getBoolean("player_enabled", false);
        doubleTapComment = p.getBoolean("double_tap_comment", false);
        doubleTapCommentFullscreen = p.getBoolean("double_tap_comment_fullscreen", false);
        speedEnabled = p.getBoolean("speed_enabled", false);
        // The default speed falls back to 1.0.
        defaultSpeed = p.getFloat("default_speed", 1.0f);
        manualSpeedPriority = p.getBoolean("manual_speed_priority", false);
        // partA2 (3.7-3.12): settings fields; key = member name in snake case unless noted (keys from the code are kept).
        flagV = p.getBoolean("startup_pause", false);
        hostMatched = p.getBoolean("host_matched", false);
        visibleEnabled = p.getBoolean("visible_enabled", false);
        statusBarShowOnPause = p.getBoolean("status_bar_show_on_pause", false);
        ScreenExceptions.load(p);
        maxQualityEnabled = p.getBoolean("max_quality", false);
        feedFilterVideoTab = p.getBoolean("feed_filter_video_tab", false);
        feedFilterUgc = p.getBoolean("feed_filter_ugc", false);
        RecordHookInstaller.enabled = p.getBoolean("startup_pause_without_recent_history", false);
        app.config.HookUtil.timedEnabled = p.getBoolean("experimental_timed_close", false);
        app.config.HookUtil.idleEnabled = p.getBoolean("experimental_idle_close", false);
        // Both close timers fall back to app.config.HookUtil.DEFAULT_MINUTES.
        app.config.HookUtil.timedCloseMinutes = p.getInt("experimental_timed_close_minutes", app.config.HookUtil.DEFAULT_MINUTES);
        app.config.HookUtil.idleCloseMinutes = p.getInt("experimental_idle_close_minutes", app.config.HookUtil.DEFAULT_MINUTES);
        // partC (3.17, 3.18): settings fields; key = member name in snake case unless noted.
        hideControlsEnabled = p.getBoolean("hide_controls_enabled", false);
        // Copied into a new HashSet because the set returned by getStringSet must not be modified.
        // setControlHidden replaces it as a whole.
        hiddenControls = new HashSet<>(p.getStringSet("hidden_controls", Collections.emptySet()));
        strictHideMode = p.getBoolean("strict_hide_mode", false);
        badgeFlag = p.getBoolean("badge_flag", false);
        bannerFlag = p.getBoolean("banner_flag", false);
        cardFlag = p.getBoolean("card_flag", false);
        footerFlag = p.getBoolean("footer_flag", false);
        iconFlag = p.getBoolean("icon_flag", false);
        overlayFlag = p.getBoolean("overlay_flag", false);
        playerFlag = p.getBoolean("player_flag", false);
        shelfFlag = p.getBoolean("shelf_flag", false);
        hideCommentEntry = p.getBoolean("hide_comment_entry", false);
        blockRightControls = p.getBoolean("block_right_controls", false);
        shortMaskMode = p.getBoolean("short_mask_mode", false);
        deferHideEnabled = p.getBoolean("defer_hide_enabled", false);
        autoCloseEnabled = p.getBoolean("auto_close_enabled", false);
        useDirectMap = p.getBoolean("use_direct_map", false);
        useKnownMap = p.getBoolean("use_known_map", false);
        oledBlockEnabled = p.getBoolean("oled_block_enabled", false);
        trackingEnabled = p.getBoolean("tracking_enabled", false);
        rightControlEnabled = p.getBoolean("right_control_enabled", false);
        viewPatchEnabled = p.getBoolean("view_patch_enabled", false);
        // Hook loading and search default to on, unlike the other switches.
        hookEnabled = p.getBoolean("hook_enabled", true);
        searchEnabled = p.getBoolean("search_enabled", true);
        layoutTrackingEnabled = p.getBoolean("layout_tracking_enabled", false);
        sideEnabled = p.getBoolean("side_enabled", false);
        trackingActive = p.getBoolean("tracking_active", false);
        flagDA = p.getBoolean("flag_da", false);
        videoScrollEnabled = p.getBoolean("video_scroll_enabled", false);
        windowFocusEnabled = p.getBoolean("window_focus_enabled", false);
    }
}
