package app.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dexkit.DexQueryRunner;
import app.ui.AppLogger;
import app.ui.TaskRunner;
import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.wrap.DexMethod;

/**
 * The adaptation scan. At host start every entry of KEYS is resolved to host names: an entry that
 * the built-in profile names and that the host loads is a native path; any other is taken from the
 * adaptation table (DexKitCache) or, on a miss, found by its DexKit query and stored there. When
 * the table holds every entry, the names are taken from it at once and go into the host profile
 * (AppConfig.methodNames); otherwise the profile stays built-in and the queries run in the
 * background while DexQueryDialog shows their progress, so the names found apply from the next
 * start.
 */
public final class AdaptationScan implements Runnable {
    // One entry per query: a TargetOverride field where the query shows which name it finds,
    // else the query's own name. ScanProgressTracker.finish counts 26 tasks.
    public static final String[] KEYS = {
        "shortCleanManagerMethod", "oledApplyMethod", "downloadConfigClass", "rule6", "fullscreenEnterMethod",
        "rule11", "qualityToast", "rule2", "autoplayPlayer", "rule9", "progressBar", "progressBarAlt",
        "commentPromotionStateClass", "danmakuEntranceClass", "videoInfoHeaderClass", "rule21", "speedPlayer",
        "resolutionController", "rule28", "chainHook0", "collector0", "collector1", "shortMultiSpeedMethod",
        "shortMaskMethod", "dispatcher0", "dispatcher2"
    };

    // The latest scan, for the resume hook and the restart button.
    public static AdaptationScan current;

    public final ClassLoader classLoader;
    public final DexKitCache cache;
    public final DexQueryRunner runner;
    // "<apk path>|<size>|<mtime>" (ReflectionRuleLambda 0): a new host build starts a new table.
    public final String keyPrefix;
    public final Names profile;
    public final DexQueryDialog dialog;
    public final TaskRunner host;
    public final ScanProgressTracker tracker;
    public final Map<String, List<String>> results = new LinkedHashMap<>();
    public final List<ProbeOutcome> outcomes = new ArrayList<>();
    public CoverageReport report;
    public Thread thread;

    public AdaptationScan(ClassLoader classLoader, Context context, long versionCode) {
        this.classLoader = classLoader;
        this.cache = new DexKitCache(context);
        this.runner = new DexQueryRunner(cache, classLoader);
        ApplicationInfo info = context.getApplicationInfo();
        String packageName = context.getPackageName();
        this.keyPrefix = (String) new ReflectionRuleLambda(0).invoke(info != null && info.sourceDir != null ? info.sourceDir : packageName);
        String versionName = "";
        try {
            versionName = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
        } catch (Throwable ignored) {
        }
        this.profile = new Names(packageName + "@" + versionCode, packageName, versionName, "", "",
                EmptyList.INSTANCE, EmptyList.INSTANCE, EmptyList.INSTANCE, 0);
        this.dialog = new DexQueryDialog(new TaskRunner(11, this));
        this.host = this.dialog.host;
        // Each snapshot goes to the dialog on the main thread until the dialog is closed for good.
        this.tracker = new ScanProgressTracker((Function1) snapshot -> {
            AppConfig.mainHandler.post(() -> {
                if (!host.cancelled) {
                    dialog.onSnapshot((DexScanSnapshot) snapshot);
                }
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * MainHook's part: sets the host profile from a complete table, or starts the scan; the
     * progress dialog follows the resumed host activity.
     */
    public static AdaptationScan start(XposedModule module, ClassLoader classLoader, Context context) {
        AdaptationScan scan = new AdaptationScan(classLoader, context, AppConfig.versionCode);
        current = scan;
        Method onResume;
        try {
            onResume = Instrumentation.class.getMethod("callActivityOnResume", Activity.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        module.hook(onResume).setId("dexScan_callActivityOnResume").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                .intercept(chain -> {
                    Object result = chain.proceed();
                    scan.attach((Activity) chain.getArg(0));
                    return result;
                });
        if (scan.loadCached()) {
            AppConfig.methodNames = names(scan.profile, scan.override());
            AppLogger.info("适配表来自缓存 | " + scan.results.size() + " 项");
            synchronized (scan.tracker) {
                scan.tracker.publish(DexScanSnapshot.copy(scan.tracker.snapshot, ScanState.CACHE_HIT, null, null, 0, 0, 62));
            }
        } else {
            AppConfig.methodNames = scan.profile;
            scan.thread = new Thread(scan, "DexKitScan");
            scan.thread.setDaemon(true);
            scan.thread.start();
        }
        return scan;
    }

    // The dialog shows over the activity that resumed last.
    public void attach(Activity activity) {
        WeakReference ref = dialog.activityRef;
        if (ref != null && ref.get() != activity) {
            dialog.dismiss();
        }
        dialog.activityRef = new WeakReference<>(activity);
        host.invoke();
    }

    /** True when every entry is a native path or in the table; the entries are then resolved. */
    public boolean loadCached() {
        // A table stored before the fullscreen entry kept its classes asks for that entry again.
        if (cache.getStringList(keyPrefix + ":query:fullscreenEnterMethod", null) == null) {
            cache.remove(keyPrefix + ":fullscreenEnterMethod");
        }
        for (String key : KEYS) {
            if (nativePath(key) == null && cache.getStringList(keyPrefix + ":" + key, null) == null) {
                return false;
            }
        }
        for (String key : KEYS) {
            resolve(key);
        }
        return true;
    }

    @Override
    public void run() {
        try {
            tracker.start("");
            tracker.finish();
            for (String key : KEYS) {
                tracker.update(key, "");
                resolve(key);
            }
            tracker.advance();
            report = coverage();
            AppLogger.info("适配覆盖 | " + report.summarize());
            tracker.complete(report.summarize(), !report.unresolved.isEmpty());
        } catch (Throwable e) {
            AppLogger.error("适配查询失败", e);
            tracker.fail(e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            runner.close();
        }
    }

    /** Resolves one entry: native path, table, or query (whose result the table then keeps). */
    public void resolve(String key) {
        String nativePath = nativePath(key);
        if (nativePath != null) {
            record(key, Collections.singletonList(nativePath), CacheResult.NATIVE, "原生");
            return;
        }
        String cacheKey = keyPrefix + ":" + key;
        List<String> names = cache.getStringList(cacheKey, null);
        String source = "缓存";
        if (names == null) {
            source = "查询";
            try {
                names = query(key);
            } catch (Throwable e) {
                // A failed query is not stored, so the next start asks again.
                AppLogger.warn("适配查询失败 | " + key + " | " + e);
                record(key, EmptyList.INSTANCE, CacheResult.MISS, "失败");
                return;
            }
            cache.putStringList(cacheKey, names);
        }
        record(key, names, names.size() == 1 ? CacheResult.HIT : names.isEmpty() ? CacheResult.MISS : CacheResult.AMBIGUOUS, source);
    }

    public void record(String key, List<String> names, CacheResult state, String source) {
        results.put(key, names);
        String detail = state == CacheResult.MISS ? "未命中" : String.join(", ", names);
        outcomes.add(new ProbeOutcome(key, state, detail));
        AppLogger.info("适配查询 | " + key + " | " + state + " | " + detail + " | " + source);
    }

    // The built-in profile's name for the entry, when it has one and the host has that class.
    public String nativePath(String key) {
        String name = key.equals("danmakuEntranceClass") ? profile.danmakuEntranceClass
                : key.equals("videoInfoHeaderClass") ? profile.videoInfoHeaderClass : null;
        return name != null && !name.isEmpty() && load(name) != null ? name : null;
    }

    public Class load(String name) {
        try {
            return Class.forName(name, false, classLoader);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The entry's DexKit query over the host's code. */
    public List<String> query(String key) {
        Class holder = load(profile.shortHolder);
        switch (key) {
            case "shortCleanManagerMethod":
                return methods(new ReflectionRuleLambda(1));
            case "oledApplyMethod":
                return methods(new ReflectionRuleLambda(5));
            case "downloadConfigClass":
                return declaringClasses(key, new ReflectionRuleLambda(7));
            case "rule6":
                return declaringClasses(key, new ReflectionRuleLambda(6));
            case "fullscreenEnterMethod": {
                LinkedHashSet<String> names = new LinkedHashSet<>();
                for (DexMethod method : fullscreenMethods()) {
                    names.add(method.getName());
                }
                return new ArrayList<>(names);
            }
            case "rule11":
                return methods(new ReflectionRuleLambda(11));
            case "qualityToast":
                return methods(new ReflectionRuleLambda(17));
            case "rule2":
                return classes(new ReflectionRuleLambda(2));
            case "autoplayPlayer":
                return classes(new ReflectionRuleLambda(8));
            case "rule9":
                return classes(new ReflectionRuleLambda(9));
            case "progressBar":
                return classes(new ReflectionRuleLambda(12));
            case "progressBarAlt":
                return classes(new ReflectionRuleLambda(13));
            case "commentPromotionStateClass":
                return classes(new ReflectionRuleLambda(14));
            case "danmakuEntranceClass":
                return classes(new ReflectionRuleLambda(16));
            case "videoInfoHeaderClass":
                return classes(new ReflectionRuleLambda(20));
            case "rule21":
                return classes(new ReflectionRuleLambda(21));
            case "speedPlayer":
                return classes(matcher(25));
            case "resolutionController":
                return classes(matcher(26));
            case "rule28":
                return classes(matcher(28));
            case "chainHook0": {
                // The speed player's method that enters multiple speed (ChainHook's other kinds
                // wrap the player's methods).
                List<String> players = results.get("speedPlayer");
                Class player = players != null && players.size() == 1 ? load(players.get(0)) : null;
                return player == null ? EmptyList.INSTANCE : methods(new ChainHook(player, 0, true));
            }
            case "shortMaskMethod": {
                String mask = ReflectionUtils.resolveMask(runner, profile.shortHolder, keyPrefix);
                return mask == null ? EmptyList.INSTANCE : Collections.singletonList(mask);
            }
            case "dispatcher0":
                return methods(query -> {
                    ((FindMethod) query).matcher(new CapturingFunction(profile.shortHolder, null, 0));
                    return Unit.INSTANCE;
                });
            default:
                // The structural entries read the holder class's declared methods.
                if (holder == null) {
                    return EmptyList.INSTANCE;
                }
                if (key.equals("dispatcher2")) {
                    List<String> names = new ArrayList<>();
                    for (Object method : ReflectionUtils.listDeclaredMethods(holder)) {
                        FindMethod query = new FindMethod();
                        query.matcher(new CapturingFunction(holder, (Method) method));
                        if (!bridge().findMethod(query).isEmpty() && !names.contains(((Method) method).getName())) {
                            names.add(((Method) method).getName());
                        }
                    }
                    return names;
                }
                int mode = key.equals("collector0") ? 0 : key.equals("collector1") ? 1 : 2;
                return (List<String>) new MethodNameCollector(new DexViewLocator(bridge()), holder, mode).invoke();
        }
    }

    public DexKitBridge bridge() {
        return runner.getBridge();
    }

    // A class query filled by rule (its matcher set), run through CapturingFunction kind 1.
    public List<String> classes(Function1 rule) {
        LinkedHashSet names = new LinkedHashSet();
        new CapturingFunction(rule, names, 1).invoke(bridge());
        return new ArrayList<>(names);
    }

    public static Function1 matcher(int kind) {
        return query -> ((FindClass) query).matcher(new ReflectionRuleLambda(kind));
    }

    // The names of the methods a method query filled by rule finds in the host's own packages
    // (SettingsAction mode 0).
    public List<String> methods(Function1 rule) {
        Ref.ObjectRef names = new Ref.ObjectRef();
        new SettingsAction(names, true, rule).invoke(bridge());
        return new ArrayList<>(new LinkedHashSet<>((List<String>) names.element));
    }

    // The classes that declare the methods a method query finds, through the runner's cache.
    public List<String> declaringClasses(String key, Function1 rule) {
        FindMethod query = new FindMethod();
        rule.invoke(query);
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Object method : runner.findMethods(keyPrefix + ":query:" + key, query)) {
            names.add(((DexMethod) method).getClassName());
        }
        return new ArrayList<>(names);
    }

    // The methods using "transformToLand scrollState:" in the host's own packages, kept in the table
    // with their classes (the runner's cache), so the watch class comes with the entry.
    public List<DexMethod> fullscreenMethods() {
        FindMethod query = new FindMethod();
        query.searchPackages = Collections.singletonList("com.dragon.read");
        new ReflectionRuleLambda(10).invoke(query);
        return runner.findMethods(keyPrefix + ":query:fullscreenEnterMethod", query);
    }

    // The class declaring the fullscreen enter method; of several, the one whose method of that
    // name takes (params, String, int).
    public String fullscreenWatchClass() {
        String name = one("fullscreenEnterMethod");
        if (name == null) {
            return null;
        }
        LinkedHashSet<String> classes = new LinkedHashSet<>();
        String rotation = null;
        for (DexMethod method : fullscreenMethods()) {
            List<String> types = method.getParamTypeNames();
            if (method.getName().equals(name)) {
                classes.add(method.getClassName());
                if (types.size() == 3 && types.get(1).equals("java.lang.String") && types.get(2).equals("int")) {
                    rotation = method.getClassName();
                }
            }
        }
        return classes.size() == 1 ? classes.iterator().next() : rotation;
    }

    /** Hits, the entries left unresolved (missed or ambiguous), and the native paths. */
    public CoverageReport coverage() {
        int hits = 0;
        Set<String> unresolved = new LinkedHashSet<>();
        Map<String, String> nativePaths = new LinkedHashMap<>();
        for (ProbeOutcome outcome : outcomes) {
            if (outcome.state == CacheResult.HIT) {
                hits++;
            } else if (outcome.state == CacheResult.NATIVE) {
                nativePaths.put(outcome.key, outcome.detail);
            } else {
                unresolved.add(outcome.key);
            }
        }
        return new CoverageReport(hits, unresolved, nativePaths);
    }

    public String one(String key) {
        List<String> names = results.get(key);
        return names != null && names.size() == 1 ? names.get(0) : null;
    }

    /** The resolved entries as TargetOverride fields; the entries left unresolved are missed. */
    public TargetOverride override() {
        TargetOverride first = new TargetOverride(null, null, null, null, null, one("resolutionController"), null, null, null,
                null, null, null, null, one("commentPromotionStateClass"), null, null, null, one("progressBarAlt"), null,
                one("speedPlayer"), null, null, one("downloadConfigClass"), one("danmakuEntranceClass"),
                one("videoInfoHeaderClass"), one("fullscreenEnterMethod"), null, fullscreenWatchClass(), one("progressBar"),
                one("oledApplyMethod"), null, one("shortCleanManagerMethod"), one("autoplayPlayer"), null, 0, 0, 0);
        return TargetOverride.copy$default(first, null, one("shortMaskMethod"), null, null, null, null,
                one("shortMultiSpeedMethod"), null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, one("qualityToast"), null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, coverage().unresolved, 0, 0, 0);
    }

    /** The host profile with every name the scan found in place of the built-in one. */
    public static Names names(Names profile, TargetOverride found) {
        return new Names(profile.profileId, profile.packageName, profile.versionName, profile.structuralFullscreenWatch,
                or(found.fullscreenWatchClass, profile.fullscreenWatchClass), profile.seriesToolbarProfile,
                or(found.shortHolder, profile.shortHolder), or(found.holderBaseS1, profile.holderBaseS1),
                or(found.shortStateMethod, profile.shortStateMethod), or(found.shortMaskMethod, profile.shortMaskMethod),
                or(found.shortControlsMethod, profile.shortControlsMethod), or(found.shortConfigMethod, profile.shortConfigMethod),
                or(found.shortLayoutResetMethod, profile.shortLayoutResetMethod),
                or(found.shortLandscapeMethod, profile.shortLandscapeMethod),
                or(found.shortMultiSpeedMethod, profile.shortMultiSpeedMethod), or(found.shortMaskField, profile.shortMaskField),
                or(found.shortNativeClearField, profile.shortNativeClearField),
                or(found.shortCleanManagerField, profile.shortCleanManagerField),
                or(found.shortMultiSpeedFlagField, profile.shortMultiSpeedFlagField),
                or(found.shortPlayerClass, profile.shortPlayerClass),
                or(found.homeFragmentMaskMethod, profile.homeFragmentMaskMethod),
                or(found.homeFragmentMaskField, profile.homeFragmentMaskField),
                or(found.seriesFragmentRefreshMethod, profile.seriesFragmentRefreshMethod),
                or(found.seriesPagerGetter, profile.seriesPagerGetter), or(found.seriesHolderGetter, profile.seriesHolderGetter),
                profile.seriesLayoutFields, or(found.fixedToolbarShowMethod, profile.fixedToolbarShowMethod),
                or(found.customizeToolbarShowMethod, profile.customizeToolbarShowMethod),
                or(found.customizeToolbarApplyMethod, profile.customizeToolbarApplyMethod), or(found.toolbarBase, profile.toolbarBase),
                or(found.progressBar, profile.progressBar), or(found.progressBarAlt, profile.progressBarAlt), profile.hideView1,
                profile.hideView2, or(found.oledBright, profile.oledBright), or(found.topZoneTouch, profile.topZoneTouch),
                or(found.playbackState, profile.playbackState), or(found.adVideoEndShowMethod, profile.adVideoEndShowMethod),
                or(found.commentPromotionStateClass, profile.commentPromotionStateClass),
                or(found.commentPromotionTextFields, profile.commentPromotionTextFields),
                or(found.pauseAdEntryClass, profile.pauseAdEntryClass), or(found.pauseAdEntryMethod, profile.pauseAdEntryMethod),
                or(found.resolutionController, profile.resolutionController),
                or(found.resolutionModelMethods, profile.resolutionModelMethods),
                or(found.resolutionEngineField, profile.resolutionEngineField),
                or(found.resolutionApplyMethod, profile.resolutionApplyMethod), or(found.doubleTapHandlers, profile.doubleTapHandlers),
                or(found.rightViewAgency, profile.rightViewAgency),
                or(found.rightViewAgencyEventMethod, profile.rightViewAgencyEventMethod),
                or(found.rightContainerField, profile.rightContainerField), or(found.feedTabLayoutMethod, profile.feedTabLayoutMethod),
                or(found.feedTabMaskClass, profile.feedTabMaskClass), or(found.feedTabMaskMethod, profile.feedTabMaskMethod),
                or(found.qualityCapsule, profile.qualityCapsule), or(found.qualityCapsuleFinishMethod, profile.qualityCapsuleFinishMethod),
                or(found.qualityToast, profile.qualityToast), or(found.qualityNoticeClass, profile.qualityNoticeClass),
                or(found.qualityNoticeViewField, profile.qualityNoticeViewField),
                or(found.qualityNoticeResolutionMethod, profile.qualityNoticeResolutionMethod),
                or(found.qualityNoticeEventMethod, profile.qualityNoticeEventMethod), or(found.playTipView, profile.playTipView),
                or(found.speedPlayer, profile.speedPlayer), or(found.speedController, profile.speedController),
                or(found.speedControllerSetMethod, profile.speedControllerSetMethod),
                or(found.speedControllerCacheMethod, profile.speedControllerCacheMethod),
                or(found.speedControllerUiMethod, profile.speedControllerUiMethod),
                or(found.speedControllerMediaKeyMethod, profile.speedControllerMediaKeyMethod),
                or(found.speedControllerSourceField, profile.speedControllerSourceField),
                or(found.speedControllerScopeMethod, profile.speedControllerScopeMethod),
                or(found.speedControllerCommitMethod, profile.speedControllerCommitMethod),
                or(found.speedLayoutTextMethod, profile.speedLayoutTextMethod),
                or(found.downloadConfigClass, profile.downloadConfigClass),
                or(found.danmakuEntranceClass, profile.danmakuEntranceClass),
                or(found.videoInfoHeaderClass, profile.videoInfoHeaderClass),
                or(found.fullscreenEnterMethod, profile.fullscreenEnterMethod),
                or(found.fullscreenDataField, profile.fullscreenDataField), or(found.toolbarShowMethod, profile.toolbarShowMethod),
                or(found.oledApplyMethod, profile.oledApplyMethod), or(found.downloadLimitFields, profile.downloadLimitFields),
                or(found.qualityHelperClass, profile.qualityHelperClass), or(found.qualityToastField, profile.qualityToastField),
                or(found.qualitySpinnerField, profile.qualitySpinnerField), or(found.qualityTextField, profile.qualityTextField),
                or(found.playTipTextField, profile.playTipTextField), or(found.playTipShowMethod, profile.playTipShowMethod),
                or(found.playTipHideMethod, profile.playTipHideMethod),
                or(found.shortCleanManagerMethod, profile.shortCleanManagerMethod),
                or(found.autoplayPlayer, profile.autoplayPlayer), or(found.rightBindingMethods, profile.rightBindingMethods),
                or(found.kmpAcctService, profile.kmpAcctService), or(found.kmpVipModel, profile.kmpVipModel), profile.hideIdNames,
                profile.rightContainerIdNames, profile.progressIdNames, profile.staticHideIds, profile.staticRightContainerIds,
                profile.staticProgressIds, profile.staticPlayerToolbarIds, profile.pauseRestoreIds,
                or(found.doubleTapLikeView, profile.doubleTapLikeView), profile.doubleTapHolderLikeMethod);
    }

    public static <T> T or(T found, T fallback) {
        return found != null ? found : fallback;
    }
}
