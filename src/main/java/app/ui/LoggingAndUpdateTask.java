/*
 * Background work for the logger, the update checker and the speed settings. Kind 0 fills
 * AppLogger's static session fields in order (names, tag, timings, directory), prunes old files,
 * opens the active file and queues a header; on failure it rolls back the writer and clears the
 * started flag. Kind 1 records the fetch outcome in UpdateChecker's static fields and posts a
 * MainThreadTask with the result. Kind 2 only counts configured hook targets that match the reason
 * and logs the totals, without changing any hook.
 */
package app.ui;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import app.hook.AppConfig;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Runnable whose work depends on kind: 0 starts a file-logging session with arg as the process
 * name, 1 checks for an update against arg as the current version, 2 logs the default-speed hook
 * counts with arg as the reason, and any other kind passes arg to AppConfig.applyImmediately.
 */
public final class LoggingAndUpdateTask implements Runnable {
    /**
     * Selects the branch in run. Every value other than 0, 1 and 2, negative ones included,
     * reaches applyImmediately.
     */
    public final int kind;

    /**
     * May be null. Kind 0 treats null as unknown; the other kinds pass it on unchanged.
     */
    public final String arg;

    @Override
    public final void run() {
        int kind = this.kind;
        String arg = this.arg;
        switch (kind) {
            case 0:
                // Runs once per enabled state; a session already running is not reinitialized.
                if (!AppLogger.fileLoggingEnabled) {
                    long now = System.currentTimeMillis();
                    // A null arg and a blank arg both end up as "unknown".
                    String processName = arg != null ? StringsKt.isBlank(arg) ? null : arg : "unknown";
                    if (processName == null) {
                        processName = "unknown";
                    }
                    // appVersion holds the process name from here on. The sanitized file tag and
                    // the process line of the header are both derived from it.
                    AppLogger.appVersion = processName;
                    // Drops any ":suffix" of a sub-process, e.g. "a.b:remote" becomes "a.b", so
                    // every process of one package shares one log directory.
                    String packageName = StringsKt.substringBefore(processName, ':', processName);
                    if (StringsKt.isBlank(packageName)) {
                        packageName = null;
                    }
                    if (packageName == null) {
                        // A blank package part also falls back. For example, a process name of
                        // ":x" gives an empty part before the colon.
                        packageName = "example.module.app";
                    } else {
                        // The hash comparisons only pick which name to test; equals decides, so a
                        // colliding name still falls back.
                        int hashCode = packageName.hashCode();
                        // Known host packages are kept; anything else falls back to the module package.
                        if (hashCode != -1565432350
                                ? hashCode != -1366078392 ? hashCode != -771677891 || !packageName.equals("example.module.app")
                                : !packageName.equals("com.phoenix.read.oversea.gp") : !packageName.equals("com.phoenix.read")) {
                            packageName = "example.module.app";
                        }
                    }
                    AppLogger.packageName = packageName;
                    // Characters outside letters, digits, '.', '_' and '-' become '_', so the name
                    // can be used in a file name.
                    Pattern compile = Pattern.compile("[^A-Za-z0-9._-]");
                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                    // For example, a process name "a.b:remote" becomes "a.b_remote", because ':'
                    // is outside the allowed set.
                    String safeProcessName = compile.matcher(AppLogger.appVersion).replaceAll("_");
                    Intrinsics.checkNotNullExpressionValue(safeProcessName, "replaceAll(...)");
                    // Keeps the last 56 characters; a 70-character name loses its first 14, which
                    // keeps the distinguishing ":suffix" end.
                    int maxLength = 56;
                    if (safeProcessName.length() <= 56) {
                        maxLength = safeProcessName.length();
                    }
                    // For names of 56 characters or fewer, maxLength equals the length, so the
                    // substring starts at 0 and keeps the whole name.
                    String substring = safeProcessName.substring(safeProcessName.length() - maxLength);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    AppLogger.fileTag = substring;
                    // Monotonic clock, so session durations are unaffected by wall-clock changes.
                    AppLogger.sessionStart = SystemClock.elapsedRealtime();
                    // Formatted wall-clock start plus pid, so two processes starting in the same
                    // second still get different ids.
                    AppLogger.sessionId = AppLogger.fileDateFormat.format(new Date(now)) + "-" + Process.myPid();
                    // mediaDir is used when it is set. Otherwise the path is built from the chosen
                    // package name under shared media storage, and a fixed directory name is
                    // appended in either case.
                    AppLogger.defaultLogDir = (AppLogger.mediaDir != null ? AppLogger.mediaDir.getPath() : "/storage/emulated/0/Android/media/" + AppLogger.packageName) + "/K_\u7ea2\u679clogs";
                    try {
                        File fileLock = new File(AppLogger.defaultLogDir);
                        if (fileLock.exists() || fileLock.mkdirs()) {
                            AppLogger.logDir = fileLock;
                        } else {
                            Log.w("ZongHe", "\u65e0\u6cd5\u521b\u5efa\u65e5\u5fd7\u76ee\u5f55: " + AppLogger.defaultLogDir);
                            // Falls through with the same directory so the openNewFile below
                            // raises the error and the catch disables logging.
                            AppLogger.logDir = fileLock;
                        }
                        // Expired files are removed before the new file is created, so the count
                        // logged below never includes the current file.
                        int deleted = AppLogger.deleteExpiredLogs(fileLock, now);
                        AppLogger.openNewFile(now);
                        // Set only after openNewFile returned, so a failure there leaves logging
                        // disabled.
                        AppLogger.fileLoggingEnabled = true;
                        // Header lines are queued only after fileLoggingEnabled is true, and they
                        // are queued in the order written here.
                        AppLogger.enqueue("INFO", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 \u65e5\u5fd7\u4f1a\u8bdd\u5f00\u59cb \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
                        AppLogger.enqueue("INFO", "\u4f1a\u8bdd=" + AppLogger.sessionId + " | \u65e5\u5fd7\u5e8f\u53f7\u4ece1\u5f00\u59cb | \u5df2\u6e05\u7406\u8fc7\u671f\u6587\u4ef6=" + deleted);
                        AppLogger.enqueue("INFO", "\u6a21\u5757=example.module.app | versionName=1.0.8 | versionCode=20261206");
                        AppLogger.enqueue("INFO", "\u8fdb\u7a0b=" + AppLogger.appVersion + " | owner=" + AppLogger.packageName + " | pid=" + Process.myPid() + " | uid=" + Process.myUid());
                        AppLogger.enqueue("INFO", "\u8bbe\u5907=" + Build.MANUFACTURER + "/" + Build.BRAND + " " + Build.MODEL + " | device=" + Build.DEVICE + " | product=" + Build.PRODUCT);
                        AppLogger.enqueue("INFO", "\u7cfb\u7edf=Android " + Build.VERSION.RELEASE + " | SDK=" + Build.VERSION.SDK_INT + " | display=" + Build.DISPLAY + " | fingerprint=" + Build.FINGERPRINT);
                        String[] abis = Build.SUPPORTED_ABIS;
                        Intrinsics.checkNotNullExpressionValue(abis, "SUPPORTED_ABIS");
                        // A limit of -1 means no truncation, so every ABI is joined with ", " and
                        // the "..." marker is never used.
                        String arch = ArraysKt.joinToString(abis, ", ", "", "", -1, "...", null);
                        Locale locale = Locale.getDefault();
                        String timezone = TimeZone.getDefault().getID();
                        AppLogger.enqueue("INFO", "\u67b6\u6784=" + arch + " | locale=" + locale + " | timezone=" + timezone);
                        // A missing system property is concatenated as the text null instead of
                        // failing.
                        AppLogger.enqueue("INFO", "\u8fd0\u884c\u65f6=" + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version") + " | availableProcessors=" + Runtime.getRuntime().availableProcessors());
                        AppLogger.enqueue("INFO", "\u4fdd\u7559\u7b56\u7565=\u4ec5\u6700\u8fd124\u5c0f\u65f6 | \u5355\u6587\u4ef6\u8f6e\u8f6c=1\u5c0f\u65f6\u62168MiB | \u6e05\u7406\u68c0\u67e5=10\u5206\u949f");
                        File file = AppLogger.activeFile;
                        // A null activeFile is printed as null rather than throwing.
                        AppLogger.enqueue("INFO", "\u65e5\u5fd7\u6587\u4ef6=" + (file != null ? file.getAbsolutePath() : null));
                        AppLogger.enqueue("INFO", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 \u521d\u59cb\u5316\u4fe1\u606f\u7ed3\u675f \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
                    } catch (Throwable t) {
                        // Flush and close are each best effort; an error here must not hide the
                        // original failure logged below.
                        try {
                            BufferedWriter bufferedWriter = AppLogger.writer;
                            if (bufferedWriter != null) {
                                bufferedWriter.flush();
                            }
                            BufferedWriter bufferedWriter2 = AppLogger.writer;
                            if (bufferedWriter2 != null) {
                                bufferedWriter2.close();
                            }
                        } catch (Throwable th) {
                        }
                        // Cleared whether or not flush and close succeeded.
                        AppLogger.writer = null;
                        AppLogger.fileLoggingEnabled = false;
                        Log.e("ZongHe", "\u65e5\u5fd7\u6587\u4ef6\u521d\u59cb\u5316\u5931\u8d25", t);
                    }
                }
                if (!AppLogger.fileLoggingEnabled) {
                    // Clears the started flag whenever initialization ended without enabling
                    // logging.
                    AppLogger.started.set(false);
                    return;
                }
                // When logging is enabled, the started flag is left set.
                return;
            case 1:
                // Holds the newer version only when an update is found; it stays null otherwise
                // and is handed to the main thread either way.
                Ref.ObjectRef objectHolder = new Ref.ObjectRef();
                try {
                    // The fetch runs on the calling thread. Any Exception goes to the catch below;
                    // an Error is not caught, still clears checking in finally, and then skips the
                    // post.
                    String latest = UpdateChecker.INSTANCE.fetchLatestVersion();
                    // Overwritten even with null, so a result from an earlier check does not
                    // linger.
                    UpdateChecker.latestVersion = latest;
                    UpdateChecker.errorText = null;
                    // A null tag counts as no update and is not an error; only a strictly newer
                    // tag sets moduleUpdateAvailable.
                    if (latest == null || UpdateChecker.INSTANCE.compareVersions(latest, arg) <= 0) {
                        UpdateChecker.moduleUpdateAvailable = false;
                    } else {
                        UpdateChecker.moduleUpdateAvailable = true;
                        // Only this branch fills the holder, so the main-thread task receives null
                        // both when there is no update and when the check failed.
                        objectHolder.element = latest;
                    }
                } catch (Exception e) {
                    // Falls back to a fixed text when the exception carries no message.
                    UpdateChecker.errorText = e.getMessage() != null ? e.getMessage() : "\u7f51\u7edc\u9519\u8bef";
                    UpdateChecker.moduleUpdateAvailable = false;
                } finally {
                    // Cleared in finally so a failed check never leaves the checker stuck in the
                    // checking state.
                    UpdateChecker.checking = false;
                }
                // Results are delivered on the main handler, after all UpdateChecker fields above
                // are written.
                UpdateChecker.mainHandler.post(new MainThreadTask(0, objectHolder));
                return;
            case 2:
                // Nothing is counted or logged until the config is loaded.
                if (AppConfig.isLoaded()) {
                    // Once isLoaded is true, each map is asserted non-null; a null map makes
                    // checkNotNull throw NullPointerException.
                    Map playerMethods = AppConfig.playerMethods;
                    Intrinsics.checkNotNull(playerMethods);
                    // Only counts the entries that match arg; nothing is hooked or changed here.
                    int playerCount = 0;
                    Iterator it = AppConfig.entriesOf(playerMethods).iterator();
                    while (it.hasNext()) {
                        if (AppConfig.matchesPlayer(it.next(), arg)) {
                            playerCount++;
                        }
                    }
                    // Player count covers both matching methods and matching fields.
                    Map playerFields = AppConfig.playerFields;
                    Intrinsics.checkNotNull(playerFields);
                    Iterator it2 = AppConfig.entriesOf(playerFields).iterator();
                    while (it2.hasNext()) {
                        if (AppConfig.matchesPlayerField(it2.next(), arg)) {
                            playerCount++;
                        }
                    }
                    Map controllerMethods = AppConfig.controllerMethods;
                    Intrinsics.checkNotNull(controllerMethods);
                    // Controllers and layouts get separate counters and are not added into the
                    // player total.
                    int controllerCount = 0;
                    Iterator it3 = AppConfig.entriesOf(controllerMethods).iterator();
                    while (it3.hasNext()) {
                        if (AppConfig.matchesController(it3.next(), arg)) {
                            controllerCount++;
                        }
                    }
                    Map layoutMethods = AppConfig.layoutMethods;
                    Intrinsics.checkNotNull(layoutMethods);
                    int layoutCount = 0;
                    Iterator it4 = AppConfig.entriesOf(layoutMethods).iterator();
                    while (it4.hasNext()) {
                        if (AppConfig.matchesLayout(it4.next(), arg)) {
                            layoutCount++;
                        }
                    }
                    // For example, two matching player methods and one matching player field give
                    // players=3.
                    AppLogger.info("\u9ed8\u8ba4\u500d\u901f\u7acb\u5373\u5e94\u7528 | speed=" + AppConfig.formatSpeed(AppConfig.defaultSpeed) + " | players=" + playerCount + " | controllers=" + controllerCount + " | layouts=" + layoutCount + " | reason=" + arg);
                    return;
                }
                return;
            default:
                // arg, possibly null, is passed to applyImmediately unchanged.
                AppConfig.applyImmediately(arg);
                return;
        }
    }

    public LoggingAndUpdateTask(int i, String str) {
        this.kind = i;
        this.arg = str;
    }
}
