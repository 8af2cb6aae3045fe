/*
 * Records uncaught exceptions of a host app as crash report files and later offers pending reports
 * in a dialog once a host activity resumes. install must run first: it stores targetPackage and
 * processName, and every other method compares contexts and activities against these two values.
 * It hooks Thread.dispatchUncaughtException, or falls back to wrapping the default handler with
 * CrashHandler, and also hooks the application and activity lifecycle entry points.
 * registerLifecycle and writeCrashReport keep appContext current, and crashDirs uses it to pick
 * the directories. Those directories are where HookUtil.buildReport writes reports and where
 * listReports finds them. onResume schedules one background task, and showReport presents the
 * reports and sets reportShown.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import xyz.minevo.hongguo.MainHook;

import app.common.HookUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class CrashReporter {
    /**
     * Application-level context of the host. It is filled by registerLifecycle or by
     * writeCrashReport's reflective fallback, and read by crashDirs.
     */
    public volatile static Context appContext;
    /**
     * Error last reported, so the same Throwable arriving by more than one path is written only
     * once.
     */
    public volatile static Throwable lastError;

    public static Application application;
    /**
     * Set only after a dialog has been shown, which stops onResume from scheduling further work.
     */
    public static boolean reportShown;

    /**
     * True once the setDefaultUncaughtExceptionHandler fallback has been installed.
     */
    public static boolean hookInstalled;
    /**
     * Ids recorded by hookMethod after a successful hook. A present id makes later calls for the
     * same method return true without hooking again.
     */
    public static final HashSet<String> hookedMethods = new HashSet<>();
    /**
     * Absolute paths of the reports written by this process.
     */
    public static final ConcurrentHashMap.KeySetView<String, Boolean> writtenReports = ConcurrentHashMap.newKeySet();
    /**
     * Lets one thread at a time write a report. A thread that loses the compareAndSet returns
     * without writing; its report is not queued.
     */
    public static final AtomicBoolean reporting = new AtomicBoolean(false);
    /**
     * Set by onResume and not cleared anywhere here, so at most one deferred task is ever
     * scheduled.
     */
    public static final AtomicBoolean scheduled = new AtomicBoolean(false);

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    /**
     * Empty until install accepts a package. While empty, writeCrashReport does nothing.
     */
    public static volatile String targetPackage = "";
    public static volatile String processName = "";
    /**
     * Weak, so remembering the last resumed activity does not keep it alive.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    public static final Lazy lazyHandler = LazyKt.lazy(new ValueProvider(0));
    public static final CurrentActivityTracker lifecycleCallbacks = new CurrentActivityTracker();

    /**
     * Acts only for contexts of the host package. appContext is always refreshed, but lifecycle
     * callbacks are registered only in the main process (process name equal to package name) and
     * only when the app context is an Application.
     */
    public static void registerLifecycle(Context context) {
        if (Intrinsics.areEqual(context.getPackageName(), targetPackage)) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                applicationContext = context;
            }
            appContext = applicationContext;
            String currentProcess = processName;
            String packageName = targetPackage;
            if (Intrinsics.areEqual(currentProcess, packageName)) {
                Context contextfinal = appContext;
                Application application = null;
                if (contextfinal instanceof Application) {
                    application = (Application) contextfinal;
                }
                if (application != null) {
                    Application application2 = CrashReporter.application;
                    // The same Application means the callbacks are already registered. A different
                    // one is unregistered first, so callbacks never fire twice.
                    if (application2 == application) {
                        return;
                    }
                    if (application2 != null) {
                        application2.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    }
                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    CrashReporter.application = application;
                }
            }
        }
    }

    public static void writeCrashReport(Thread thread, Throwable error) {
        // An empty targetPackage means install never accepted this process, so nothing is
        // recorded.
        if (targetPackage.length() != 0) {
            // Cheap check before taking the flag. It is repeated after compareAndSet because
            // another thread may have finished reporting this error in between.
            if (lastError == error) {
                return;
            }
            if (reporting.compareAndSet(false, true)) {
                try {
                    if (lastError == error) {
                        reporting.set(false);
                        return;
                    }
                    lastError = error;
                    // Falls back to ActivityThread.currentApplication by reflection. A failure or
                    // a non-host context leaves context null, and the report is still built.
                    Context context = appContext;
                    if (context == null) {
                        Object obj;
                        try {
                            Object invoke = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
                            obj = invoke instanceof Context ? (Context) invoke : null;
                        } catch (Throwable th) {
                            obj = new Result.Failure(th);
                        }
                        Context safeApp = (Context) (obj instanceof Result.Failure ? null : obj);
                        // only a context of the host package is usable
                        if (safeApp == null || !Intrinsics.areEqual(safeApp.getPackageName(), targetPackage)) {
                            safeApp = null;
                        }
                        context = safeApp;
                    }
                    if (context != null) {
                        Context applicationContext = context.getApplicationContext();
                        if (applicationContext == null) {
                            applicationContext = context;
                        }
                        appContext = applicationContext;
                    }
                    Object packageInfo2;
                    if (context != null) {
                        try {
                            PackageManager packageManager = context.getPackageManager();
                            packageInfo2 = packageManager != null ? packageManager.getPackageInfo(targetPackage, 0) : null;
                        } catch (Throwable th2) {
                            packageInfo2 = new Result.Failure(th2);
                        }
                    } else {
                        packageInfo2 = null;
                    }
                    // A failed or missing package lookup gives a placeholder version name and
                    // version code -1.
                    PackageInfo packageInfo3 = (PackageInfo) (packageInfo2 instanceof Result.Failure ? null : packageInfo2);
                    Date now = new Date();
                    String hostPackage = targetPackage;
                    String versionName;
                    if (packageInfo3 == null || (versionName = packageInfo3.versionName) == null) {
                        versionName = "未知";
                    }
                    long versionCode = packageInfo3 != null ? packageInfo3.getLongVersionCode() : -1L;
                    String process = processName;
                    int pid = Process.myPid();
                    int uid = Process.myUid();
                    String release = Build.VERSION.RELEASE;
                    int sdk = Build.VERSION.SDK_INT;
                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    String[] supportedAbis = Build.SUPPORTED_ABIS;
                    Intrinsics.checkNotNullExpressionValue(supportedAbis, "SUPPORTED_ABIS");
                    String summary = "DEMO 宿主异常记录\n时间=" + now + "\n宿主=" + hostPackage + " | 版本=" + versionName + "(" + versionCode + ")\n进程=" + process + " | pid=" + pid + " | uid=" + uid + "\n模块=1.0.8(20261206)\n系统=Android " + release + " | SDK=" + sdk + "\n设备=" + manufacturer + " " + model + " | ABI=" + ArraysKt.joinToString(supportedAbis, ", ", "", "", -1, "...", null) + "\n捕获范围=Java/Kotlin 未捕获异常；不代表模块必然是崩溃原因\n";
                    // The report may come back null. Only a non-null report's path is recorded.
                    CrashReport report = HookUtil.buildReport(crashDirs(), summary, thread, error);
                    if (report != null) {
                        writtenReports.add(report.file.getAbsolutePath());
                    }
                } catch (Throwable th3) {
                    // writing the report is best effort
                }
                // Reached after both success and a swallowed failure, so the flag cannot stay
                // stuck at true.
                reporting.set(false);
            }
        }
    }

    /**
     * Returns up to two directories, the external one first. That directory is a subfolder of the
     * first external media dir or, when none exists, a fixed storage path built from
     * targetPackage. The internal subfolder of the files dir follows when appContext is set.
     * Example: with appContext null the list holds only the built external path.
     */
    public static List crashDirs() {
        Object external;
        try {
            Context external2 = appContext;
            File[] files = external2 != null ? external2.getExternalMediaDirs() : null;
            external = files != null && files.length != 0 ? files[0] : null;
        } catch (Throwable th) {
            external = new Result.Failure(th);
        }
        File external3 = (File) (external instanceof Result.Failure ? null : external);
        Object internal;
        try {
            Context internalContext = appContext;
            File filesDir = internalContext != null ? internalContext.getFilesDir() : null;
            internal = filesDir != null ? new File(filesDir, "K_红果logs/crash") : null;
        } catch (Throwable th2) {
            internal = new Result.Failure(th2);
        }
        File internal2 = (File) (internal instanceof Result.Failure ? null : internal);
        String packageName = targetPackage;
        return CollectionsKt.listOfNotNull(new File[]{external3 != null ? new File(external3, "K_红果logs/crash") : new File("/storage/emulated/0/Android/media/" + packageName + "/K_红果logs/crash"), internal2});
    }

    /**
     * The reports whose notice marker is still there, from every crash directory, ordered by file
     * name. A marker is the report's name plus ".pending" and holds its summary; a marker whose
     * report is gone is skipped.
     */
    public static List listReports() {
        ArrayList reports = new ArrayList();
        for (Object entry : crashDirs()) {
            File[] files = ((File) entry).listFiles();
            // listFiles returns null for a missing or unreadable directory.
            if (files == null) {
                continue;
            }
            for (File marker : files) {
                String name = marker.getName();
                if (!marker.isFile() || !name.endsWith(".pending")) {
                    continue;
                }
                // Drops the suffix to find the report in the same directory, e.g. marker
                // "x.txt.pending" pairs with "x.txt".
                File report = new File(marker.getParentFile(), name.substring(0, name.length() - ".pending".length()));
                if (!report.isFile()) {
                    continue;
                }
                String summary;
                try {
                    summary = new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8);
                } catch (Throwable th) {
                    // An unreadable marker still lists its report, with an empty summary.
                    summary = "";
                }
                reports.add(new CrashReport(marker, report, summary));
            }
        }
        // Mode 0 sorts by report file name. A report with the same name in both directories
        // appears twice.
        return CollectionsKt.sortedWith(reports, new ReportComparator(0));
    }

    /**
     * Any package outside the two hard-coded host packages leaves all state untouched.
     */
    public static void install(MainHook hook, String packageName, String processName) {
        Intrinsics.checkNotNullParameter(processName, "processName");
        if (SetsKt.setOf(new String[]{"com.phoenix.read", "com.phoenix.read.oversea.gp"}).contains(packageName)) {
            targetPackage = packageName;
            CrashReporter.processName = processName;
            // hookMethod returns true when the hook succeeded earlier, so the fallback runs only
            // when the primary hook cannot be placed and no fallback is in place yet.
            if (!hookMethod(hook, Thread.class, "dispatchUncaughtException", new Class[]{Throwable.class}, new FunctionByKind(1)) && !hookInstalled) {
                // fall back to wrapping the default handler
                try {
                    hookMethod(hook, Thread.class, "setDefaultUncaughtExceptionHandler", new Class[]{Thread.UncaughtExceptionHandler.class}, new FunctionByKind(2));
                    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    // Skipping an existing CrashHandler avoids wrapping a handler in itself and
                    // writing each crash twice.
                    if (!(defaultHandler instanceof CrashHandler)) {
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));
                    }
                    hookInstalled = true;
                } catch (Throwable th) {
                }
            }
            hookMethod(hook, Application.class, "attach", new Class[]{Context.class}, new FunctionByKind(3));
            hookMethod(hook, Instrumentation.class, "callApplicationOnCreate", new Class[]{Application.class}, new FunctionByKind(4));
            hookMethod(hook, Instrumentation.class, "callActivityOnResume", new Class[]{Activity.class}, new FunctionByKind(5));
            // Covers a module loaded after the Application already exists, where the attach and
            // onCreate hooks would not fire for it.
            try {
                Object invoke = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
                Context result = invoke instanceof Context ? (Context) invoke : null;
                if (result != null) {
                    registerLifecycle(result);
                }
            } catch (Throwable th3) {
            }
        }
    }

    /**
     * Builds the id "crash_<class>_<method>_<paramCount>", e.g.
     * "crash_java.lang.Thread_dispatchUncaughtException_1", which onActivityOpened checks by that
     * exact text. The id uses only the parameter count, so overloads with equal counts share one
     * id. On any failure, such as a missing method or a rejected hook, it returns false and leaves
     * the id unrecorded, so a later call can retry.
     */
    public static final boolean hookMethod(MainHook hook, Class clazz, String methodName, Class params[], Function1 handlerFactory) {
        Object result;
        String id = Util.appendAll("crash_", clazz.getName(), "_", methodName, "_").append(params.length).toString();
        HashSet<String> hookedMethods = CrashReporter.hookedMethods;
        if (hookedMethods.contains(id)) {
            return true;
        }
        try {
            ((XposedModule) hook).hook(clazz.getDeclaredMethod(methodName, params)).setId(id)
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new FunctionHooker(handlerFactory, 0));
            hookedMethods.add(id);
            result = Boolean.TRUE;
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        Boolean target;
        if (result instanceof Result.Failure) {
            target = Boolean.FALSE;
        } else {
            target = (Boolean) result;
        }
        return ((Boolean) target).booleanValue();
    }

    /**
     * True only for a live host activity in the host's main process while a crash hook is active,
     * shown by the dispatch hook id or a CrashHandler default handler. An exception from
     * registerLifecycle turns into false.
     */
    public static boolean onActivityOpened(Activity activity) {
        if (!SetsKt.setOf(new String[]{"com.phoenix.read", "com.phoenix.read.oversea.gp"}).contains(targetPackage) || !Intrinsics.areEqual(processName, targetPackage) || !Intrinsics.areEqual(activity.getPackageName(), targetPackage) || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        String id = "crash_" + Thread.class.getName() + "_dispatchUncaughtException_1";
        HashSet<String> hookedMethods = CrashReporter.hookedMethods;
        if (!hookedMethods.contains(id) && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            return false;
        }
        Object result;
        try {
            registerLifecycle(activity);
            result = Boolean.TRUE;
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        Boolean target2;
        if (result instanceof Result.Failure) {
            target2 = Boolean.FALSE;
        } else {
            target2 = (Boolean) result;
        }
        return target2;
    }

    /**
     * Ignores activities of other packages and all non-main processes. It then keeps the context
     * current, remembers the activity and, while no dialog has been shown, schedules the single
     * background task.
     */
    public static void onResume(Activity activity) {
        if (Intrinsics.areEqual(activity.getPackageName(), targetPackage)) {
            if (!Intrinsics.areEqual(processName, targetPackage)) {
                return;
            }
            registerLifecycle(activity);
            currentActivity = new WeakReference<Activity>(activity);
            if (!reportShown && scheduled.compareAndSet(false, true)) {
                executor.execute(new DeferredTask(0));
            }
        }
    }

    public static void showReport(Activity activity, List reports) {
        // Checked before showing, because without focus the dialog is retried after 600 ms rather
        // than shown now.
        if (!activity.hasWindowFocus()) {
            // retry once the window has focus
            ((Handler) lazyHandler.getValue()).postDelayed(new CrashAndAutoCloseTask(activity, reports, 0), 600L);
        } else {
            try {
                // Joins the reports one per line, using the kind 0 function for each line's text.
                String text = CollectionsKt.joinToString(reports, "\n", "", "", -1, "...", new FunctionByKind(0));
                HookUtil.showDialog(activity, reports, new UpdateAction(activity, text, 0),
                        new CrashNoticeAck(reports));
                // Reached only if showDialog returns normally. A thrown exception is swallowed and
                // leaves reportShown false.
                reportShown = true;
            } catch (Throwable th) {
            }
        }
    }
}
