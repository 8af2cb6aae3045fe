/*
 * Buffers log messages from any thread in a bounded queue and writes them to rotating files
 * through a scheduled executor, while debug, info, warn and error also echo straight to Android's
 * Log. Callers go through the level methods, which call enqueue; enqueue offers a LogRecord to the
 * 2048-slot queue, counts a drop when it is full, and uses drainScheduled so only one delayed task
 * is pending at a time. flushQueue rotates or cleans up the file first, drains up to 256 records,
 * and writes one prefixed line per message line. It then schedules another delayed task if records
 * remain. The writer, activeFile, sequence and the counters are shared static state changed by
 * flushQueue, rotateIfNeeded and openNewFile.
 */
package app.ui;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public abstract class AppLogger {
    public static String packageName = "example.demo.app";
    /**
     * Timestamp printed at the start of each written line, in the default locale with a numeric
     * zone offset.
     */
    public static final SimpleDateFormat lineDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault());
    /**
     * Prefix of every log file name; the pattern is 19 characters long, which is why
     * deleteExpiredLogs parses the first 19 characters of a name back into a time.
     */
    public static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
    /**
     * Per-key counters bumped by countEvent and listed on the DIAG events line.
     */
    public static final ConcurrentHashMap<String, AtomicLong> eventCounts = new ConcurrentHashMap<>();
    /**
     * Records written per level; a plain LinkedHashMap, so each access synchronizes on the map
     * itself.
     */
    public static final LinkedHashMap<String, Long> levelCounts = new LinkedHashMap<>();
    public static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set by enqueue when it schedules a delayed task and cleared in flushQueue's finally block,
     * so a burst of records shares one pending task.
     */
    public static final AtomicBoolean drainScheduled = new AtomicBoolean(false);
    /**
     * Bounded at 2048 records; offer never blocks, so when it is full the record is discarded and
     * counted in droppedCount.
     */
    public static final ArrayBlockingQueue<LogRecord> queue = new ArrayBlockingQueue<>(2048);
    /**
     * Records lost since the last drain; flushQueue reads and zeroes it, then writes one WARN
     * line.
     */
    public static final AtomicLong droppedCount = new AtomicLong();
    /**
     * Core size 1, so tasks submitted here run one at a time on a single worker.
     */
    public static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(1));
    public static final AtomicBoolean flushRequested = new AtomicBoolean(false);
    /**
     * Null before the first file is opened and while rotating; rotateIfNeeded treats null as a
     * reason to open a file, and writeLine skips writing.
     */
    public static BufferedWriter writer;
    public static File logDir;
    public static volatile File activeFile;
    /**
     * Wall-clock time the current file was opened, compared against one hour for rotation.
     */
    public static long fileOpenedAt;
    /**
     * Monotonic base subtracted from each record's elapsed time and used for session uptime.
     */
    public static long sessionStart;
    /**
     * Running line number across all files, zero-padded to 7 digits in each prefix.
     */
    public static long sequence;
    /**
     * Monotonic time of the last diagnostics dump, used for the 10 s throttle.
     */
    public static long lastDiagnosticsAt;
    /**
     * Incremented for each opened file and padded to 3 digits in its name.
     */
    public static int fileIndex;
    /**
     * When false, flushQueue still polls the queue but writes nothing, so queued records are
     * discarded.
     */
    public static boolean fileLoggingEnabled;
    /**
     * Wall-clock time of the last retention sweep; sweeps run at most every 10 minutes.
     */
    public static long lastCleanupAt;
    /**
     * Used by openNewFile only when logDir has not been set.
     */
    public static String defaultLogDir = "/storage/emulated/0/Android/media/example.demo.app/K_\u7ea2\u679clogs";
    /** The media folder of the Context the host gives (MainHook sets it); the log folder goes in it. */
    public static File mediaDir;
    public static String appVersion = "unknown";
    /**
     * Placed between the timestamp and the pid in each file name.
     */
    public static String fileTag = "unknown";
    public static String sessionId = "unknown";

    /**
     * Returns Class.method(File:line) for the first stack frame that is not AppLogger itself, not
     * a class starting with java.lang.Thread and not a kotlin.* class. That frame is the code that
     * called warn or error. Gives unknown when no frame qualifies or inspection throws; a missing
     * file name prints as Unknown.
     */
    public static String callerLocation() {
        try {
            // A new Throwable's trace starts inside this method, so the frames skipped by the
            // class check include this one.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            int length = stackTrace.length;
            int index = 0;
            StackTraceElement stackTraceElement;
            // Find the first frame outside the logger, threads and Kotlin internals
            while (true) {
                if (index >= length) {
                    stackTraceElement = null;
                    break;
                }
                stackTraceElement = stackTrace[index];
                if (!stackTraceElement.getClassName().equals(AppLogger.class.getName())) {
                    String className = stackTraceElement.getClassName();
                    if (!className.startsWith("java.lang.Thread")) {
                        String className2 = stackTraceElement.getClassName();
                        if (!className2.startsWith("kotlin.")) {
                            break;
                        }
                    }
                }
                index++;
            }
            if (stackTraceElement == null) {
                return "unknown";
            }
            String className3 = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            String fileName = stackTraceElement.getFileName();
            return className3 + "." + methodName + "(" + (fileName != null ? fileName : "Unknown") + ":" + stackTraceElement.getLineNumber() + ")";
        } catch (Throwable unused) {
            return "unknown";
        }
    }

    /**
     * Deletes .log files (any case) in dir dated more than 24 hours before now, skipping
     * activeFile, and returns how many were removed. The date comes from the 19-character name
     * prefix; when the name is shorter, unparseable or yields a non-positive time, lastModified is
     * used instead. A file whose time is still 0 is kept, an unlistable dir returns 0, and any
     * other failure is logged and the count so far returned.
     */
    public static int deleteExpiredLogs(File dir, long now) {
        // 86400000 ms is 24 h; for example now = 100000000 gives a cutoff of 13600000.
        long cutoff = now - 86400000L;
        int deleted = 0;
        try {
            File[] listFiles = dir.listFiles();
            if (listFiles == null) {
                return 0;
            }
            for (File candidate : listFiles) {
                if (candidate.isFile()) {
                    String name = candidate.getName();
                    if (StringsKt.endsWith(name, ".log", true) && !candidate.equals(activeFile)) {
                        long time;
                        try {
                            // File names start with their creation time
                            if (candidate.getName().length() >= 19) {
                                String substring = candidate.getName().substring(0, 19);
                                Date date = fileDateFormat.parse(substring);
                                if (date != null) {
                                    time = date.getTime();
                                } else {
                                    time = 0L;
                                }
                            } else {
                                time = 0L;
                            }
                        } catch (Throwable unused) {
                            time = 0L;
                        }
                        if (time <= 0L) {
                            time = candidate.lastModified();
                        }
                        // Strictly older than the cutoff; a file dated exactly at the cutoff
                        // survives this sweep.
                        if (time > 0L && time < cutoff && candidate.delete()) {
                            deleted++;
                        }
                    }
                }
            }
            return deleted;
        } catch (Throwable th) {
            Log.w("ZongHe", "清理过期日志失败: " + th.getClass().getSimpleName() + ": " + th.getMessage());
            return deleted;
        }
    }

    /**
     * Queued for the file and also written immediately to Logcat under tag ZongHe; info does the
     * same at INFO level.
     */
    public static void debug(String msg) {
        enqueue("DEBUG", msg);
        Log.d("ZongHe", msg);
    }

    /**
     * Only one LayerToggleTask is submitted while flushRequested stays true. Later calls, even with a
     * different flag, are ignored until the flag is reset.
     */
    public static void requestFlush(boolean flag) {
        if (!flushRequested.compareAndSet(false, true)) {
            return;
        }
        executor.execute(new LayerToggleTask(0, flag));
    }

    /**
     * Writes at most 256 queued records per run, reports drops, and flushes the writer. Any
     * exception is logged to Logcat and ends the batch; a record already polled when it happens is
     * not written. The finally block clears drainScheduled before checking the queue. A record
     * offered in between therefore either finds the flag false and schedules its own task, or is
     * found here and gets a task 120 ms later.
     */
    public static void flushQueue() {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = executor;
        AtomicBoolean atomicBoolean = drainScheduled;
        ArrayBlockingQueue<LogRecord> arrayBlockingQueue = queue;
        try {
            if (fileLoggingEnabled) {
                rotateIfNeeded(System.currentTimeMillis());
            }
            int count = 0;
            // Caps one run at 256 records, so a large backlog is written over several scheduled
            // runs.
            while (count < 256) {
                count++;
                LogRecord record = arrayBlockingQueue.poll();
                if (record == null) {
                    break;
                }
                String level = record.level;
                // With file logging off the record is polled and dropped, so the queue still
                // empties.
                if (fileLoggingEnabled) {
                    LinkedHashMap<String, Long> linkedHashMap = levelCounts;
                    synchronized (linkedHashMap) {
                        Long previous = linkedHashMap.get(level);
                        linkedHashMap.put(level, Long.valueOf((previous != null ? previous.longValue() : 0L) + 1));
                    }
                    // Normalize line endings, then write every line with its own prefix
                    List lines = (List) StringsKt.split(StringsKt.replace(StringsKt.replace(record.message, "\r\n", "\n", false), '\r', '\n', false), new char[]{'\n'}, false, 0);
                    Iterator it = lines.iterator();
                    while (it.hasNext()) {
                        String line = (String) it.next();
                        // Each written line takes its own sequence number, so a three-line message
                        // advances sequence by 3.
                        sequence++;
                        // Elapsed time uses the record's monotonic stamp minus sessionStart; a
                        // negative result clamps to 0.
                        long elapsed = record.elapsed - sessionStart;
                        if (elapsed < 0) {
                            elapsed = 0;
                        }
                        String format = lineDateFormat.format(new Date(record.time));
                        // For example sequence 42 becomes 0000042; numbers longer than 7 digits
                        // are kept whole.
                        String seqText = StringsKt.padStart(String.valueOf(sequence), 7, '0');
                        // Pad the level name to five characters
                        StringBuilder padded = new StringBuilder(5);
                        padded.append(level);
                        // INFO, WARN and DIAG get one trailing space; ERROR and DEBUG already fill
                        // five.
                        for (int pad = level.length(); pad < 5; pad++) {
                            padded.append(' ');
                        }
                        // The pid is this process's; tid and thread name come from the record, so
                        // they describe the thread that enqueued it.
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        sb.append(format);
                        sb.append("] [");
                        sb.append(seqText);
                        sb.append("] [");
                        sb.append(padded.toString());
                        sb.append("] [pid=");
                        sb.append(Process.myPid());
                        sb.append(" tid=");
                        sb.append(record.tid);
                        sb.append("] [");
                        sb.append(record.thread);
                        sb.append("] [+");
                        sb.append(formatElapsed(elapsed));
                        sb.append("]");
                        String prefix = sb.toString();
                        writeLine(prefix + " " + line);
                    }
                }
            }
            // The drop count is consumed even when file logging is off, so drops are reported only
            // if writing is enabled at that moment.
            long andSet = droppedCount.getAndSet(0);
            if (andSet > 0 && fileLoggingEnabled) {
                writeLine("[WARN] 日志队列过载，已跳过 " + andSet + " 条，界面线程未等待磁盘");
            }
            BufferedWriter bufferedWriter = writer;
            if (bufferedWriter != null) {
                // Flushing after each batch gets written lines into the file without waiting for
                // the 32 KiB buffer to fill.
                bufferedWriter.flush();
            }
        } catch (Throwable th) {
            Log.e("ZongHe", "后台日志写入失败", th);
        } finally {
            atomicBoolean.set(false);
            if (!arrayBlockingQueue.isEmpty()) {
                // compareAndSet avoids a second pending task when an enqueue already scheduled one
                // after the flag was cleared.
                if (atomicBoolean.compareAndSet(false, true)) {
                    scheduledThreadPoolExecutor.schedule(new DeferredTask(3), 120L, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Enqueues a block of DIAG lines with session and device uptime, process and thread ids, heap
     * figures, the active and retained log files, and the level and event counters. Unless force
     * is true, a call less than 10 s of monotonic time after the previous dump returns at once,
     * e.g. one 9.9 s later. It only enqueues, so nothing goes to Logcat and the lines reach the
     * file after the next drain.
     */
    public static void dumpDiagnostics(boolean force) {
        List list;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!force && elapsedRealtime - lastDiagnosticsAt < 10000) {
            return;
        }
        lastDiagnosticsAt = elapsedRealtime;
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is the allocated heap minus its free part.
        long heapUsed = runtime.totalMemory() - runtime.freeMemory();
        list = null;
        try {
            File dir = logDir;
            // A null or unlistable logDir ends up as an empty list, so retainedFiles and
            // retainedBytes read 0.
            File[] listFiles = dir != null ? dir.listFiles() : null;
            if (listFiles != null) {
                ArrayList arrayList = new ArrayList();
                for (File candidate : listFiles) {
                    if (candidate.isFile()) {
                        String name = candidate.getName();
                        if (StringsKt.endsWith(name, ".log", true)) {
                            arrayList.add(candidate);
                        }
                    }
                }
                list = arrayList;
            }
            if (list == null) {
                list = EmptyList.INSTANCE;
            }
        } catch (Throwable unused) {
            list = EmptyList.INSTANCE;
        }
        Iterator it = list.iterator();
        long retainedBytes = 0;
        while (it.hasNext()) {
            // The total includes the active file, since it also ends in .log.
            retainedBytes += ((File) it.next()).length();
        }
        enqueue("DIAG", "════════════════ 运行诊断 ════════════════");
        // sessionUptime is measured from sessionStart; deviceUptime is the raw monotonic time
        // since boot.
        enqueue("DIAG", "session=" + sessionId + " | sessionUptime=" + formatDuration(elapsedRealtime - sessionStart) + " | deviceUptime=" + formatDuration(SystemClock.elapsedRealtime()));
        // These ids describe the thread calling dumpDiagnostics, not the one that writes the file.
        enqueue("DIAG", "pid=" + Process.myPid() + " | tid=" + Process.myTid() + " | thread=" + Thread.currentThread().getName() + " | activeThreads=" + Thread.activeCount());
        enqueue("DIAG", "heapUsed=" + formatBytes(heapUsed) + " | heapAllocated=" + formatBytes(runtime.totalMemory()) + " | heapMax=" + formatBytes(runtime.maxMemory()) + " | heapFree=" + formatBytes(runtime.freeMemory()));
        File file3 = activeFile;
        String name2 = file3 != null ? file3.getName() : null;
        if (name2 == null) {
            name2 = "(无)";
        }
        File file4 = activeFile;
        // File.length counts only bytes already on disk; text still in the writer's buffer is not
        // included.
        enqueue("DIAG", "activeFile=" + name2 + " | activeBytes=" + formatBytes(file4 != null ? file4.length() : 0) + " | retainedFiles=" + list.size() + " | retainedBytes=" + formatBytes(retainedBytes));
        LinkedHashMap<String, Long> linkedHashMap = levelCounts;
        String levels;
        // The executor thread counts levels under the same lock.
        synchronized (linkedHashMap) {
            // An empty map prints (empty); otherwise the entries are sorted with
            // ReportComparator(2) and joined with " | ".
            levels = linkedHashMap.isEmpty() ? "(empty)" : CollectionsKt.joinToString(CollectionsKt.sortedWith(linkedHashMap.entrySet(), new ReportComparator(2)), " | ", "", "", -1, "...", new FunctionByKind(7));
        }
        enqueue("DIAG", "levels=" + levels);
        ConcurrentHashMap<String, AtomicLong> concurrentHashMap = eventCounts;
        // No lock here: the map is concurrent, and counts can still change while they are being
        // joined.
        enqueue("DIAG", "events=" + (concurrentHashMap.isEmpty() ? "(empty)" : CollectionsKt.joinToString(CollectionsKt.sortedWith(concurrentHashMap.entrySet(), new ReportComparator(1)), " | ", "", "", -1, "...", new FunctionByKind(8))));
        enqueue("DIAG", "════════════════ 诊断信息结束 ════════════════");
    }

    /**
     * Enqueues two ERROR records. The first is a one-line summary with the throwable's class, its
     * message or a placeholder when null, and the caller's location. The second is the printed
     * stack trace with trailing whitespace removed. The summary and throwable also go to Logcat.
     */
    public static void error(String msg, Throwable th) {
        String source = callerLocation();
        String typeName = th.getClass().getName();
        String message = th.getMessage();
        String summary = msg + " | type=" + typeName + " | message=" + (message != null ? message : "(无)") + " | source=" + source;
        enqueue("ERROR", summary);
        String stackText = "";
        try {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            String trace = stringWriter.toString();
            // Drop trailing whitespace from the stack trace
            int index = trace.length() - 1;
            // If the trace is all whitespace the loop ends with stackText still empty, and an
            // empty ERROR record is queued.
            while (index >= 0) {
                char ch = trace.charAt(index);
                if (Character.isWhitespace(ch) || Character.isSpaceChar(ch)) {
                    index--;
                } else {
                    stackText = trace.subSequence(0, index + 1).toString();
                    break;
                }
            }
        } catch (Throwable unused) {
            // When printing the trace fails, the class name and message stand in for it.
            stackText = th.getClass().getName() + ": " + th.getMessage();
        }
        enqueue("ERROR", stackText);
        Log.e("ZongHe", summary, th);
    }

    /**
     * Binary units with two decimals: 512 gives 512B, 1536 gives 1.50KiB, 5242880 gives 5.00MiB;
     * sizes of a GiB or more still print in MiB.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1048576) {
            return String.format(Locale.US, "%.2fKiB", Arrays.copyOf(new Object[]{Double.valueOf(((double) bytes) / 1024.0d)}, 1));
        }
        return String.format(Locale.US, "%.2fMiB", Arrays.copyOf(new Object[]{Double.valueOf(((double) bytes) / 1048576)}, 1));
    }

    /**
     * Hours, minutes and seconds from milliseconds, with negatives clamped to 0: 3723000 gives
     * 01:02:03. Hours do not wrap at 24, so 90000000 gives 25:00:00.
     */
    public static String formatDuration(long millis) {
        long clamped = millis < 0 ? 0 : millis;
        return String.format(Locale.US, "%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf((clamped / 1000) / 3600), Long.valueOf(((clamped / 1000) % 3600) / 60), Long.valueOf((clamped / 1000) % 60)}, 3));
    }

    /**
     * Seconds padded to six digits, then milliseconds: 65432 gives 000065.432s.
     */
    public static String formatElapsed(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        return String.format(Locale.US, "%06d.%03ds", Arrays.copyOf(new Object[]{Long.valueOf(millis / 1000), Long.valueOf(millis % 1000)}, 2));
    }

    /**
     * computeIfAbsent adds a counter the first time a key is seen, so concurrent callers with the
     * same key increment one shared AtomicLong.
     */
    public static void countEvent(String key) {
        ((AtomicLong) eventCounts.computeIfAbsent(key, new ComputeIfAbsentFunction(new FunctionByKind(6), 0))).incrementAndGet();
    }

    public static void info(String msg) {
        enqueue("INFO", msg);
        Log.i("ZongHe", msg);
    }

    /**
     * Opens a new file when there is no writer or file yet, when the current one has been open an
     * hour of wall-clock time, or when it has reached 8 MiB, then writes a rotation INFO line into
     * it. Since writer starts null, the first call opens the first file. Separately, at most every
     * 10 minutes it runs the 24-hour retention sweep. Errors from openNewFile propagate to the
     * caller.
     */
    public static void rotateIfNeeded(long now) throws IOException {
        String reason;
        File file = activeFile;
        BufferedWriter bufferedWriter = writer;
        if (bufferedWriter == null || file == null) {
            reason = "writer-unavailable";
        } else if (now - fileOpenedAt >= 3600000) {
            reason = "hourly";
        } else {
            // 8388608 bytes is 8 MiB.
            reason = file.length() >= 8388608 ? "size-limit" : null;
        }
        if (reason != null) {
            // Close errors are swallowed so a failing old writer does not stop the next file from
            // opening.
            try {
                if (writer != null) {
                    BufferedWriter bufferedWriter2 = writer;
                    if (bufferedWriter2 != null) bufferedWriter2.flush();
                    BufferedWriter bufferedWriter3 = writer;
                    if (bufferedWriter3 != null) bufferedWriter3.close();
                }
            } catch (Throwable unused) {
            }

            // Cleared before opening, so if openNewFile throws, writer stays null and the next
            // call retries with reason writer-unavailable.
            writer = null;
            openNewFile(now);
            // Lines written here take a sequence number and use flushQueue's prefix layout, but
            // with the current thread's tid and name.
            long seq = sequence + 1;
            sequence = seq;
            String timestamp = lineDateFormat.format(new Date(now));
            String seqText = StringsKt.padStart(String.valueOf(seq), 7, '0');
            int pid = Process.myPid();
            int tid = Process.myTid();
            String threadName = Thread.currentThread().getName();
            String elapsedText = formatElapsed(SystemClock.elapsedRealtime() - sessionStart);
            String prefix = "[" + timestamp + "] [" + seqText + "] [INFO ] [pid=" + pid + " tid=" + tid + "] [" + threadName + "] [+" + elapsedText + "]";
            File current = activeFile;
            String log = prefix + " 日志文件已轮转 | reason=" + reason + " | index=" + fileIndex + " | file=" + (current != null ? current.getName() : null);
            writeLine(log);
        }

        // 600000 ms is 10 minutes; lastCleanupAt starts at 0, so the first call also sweeps.
        if (now - lastCleanupAt >= 600000) {
            File dir = logDir;
            int deleted = dir != null ? deleteExpiredLogs(dir, now) : 0;
            lastCleanupAt = now;
            // Nothing is logged when the sweep deleted no file.
            if (deleted > 0) {
                long seq2 = sequence + 1;
                sequence = seq2;
                String timestamp2 = lineDateFormat.format(new Date(now));
                String seqText2 = StringsKt.padStart(String.valueOf(seq2), 7, '0');
                int pid2 = Process.myPid();
                int tid2 = Process.myTid();
                String threadName2 = Thread.currentThread().getName();
                String elapsedText2 = formatElapsed(SystemClock.elapsedRealtime() - sessionStart);
                String prefix2 = "[" + timestamp2 + "] [" + seqText2 + "] [INFO ] [pid=" + pid2 + " tid=" + tid2 + "] [" + threadName2 + "] [+" + elapsedText2 + "]";
                String log2 = prefix2 + " 日志保留清理完成 | deleted=" + deleted + " | retention=24h";
                writeLine(log2);
            }
        }
    }

    /**
     * Uses defaultLogDir when logDir is unset and creates the directory if missing, then opens an
     * appending writer with a 32 KiB buffer. The name joins the timestamp, fileTag, pid and a
     * 3-digit per-process index, so two files opened in the same millisecond still differ.
     */
    public static void openNewFile(long now) throws IOException {
        File dir = logDir;
        if (dir == null) {
            dir = new File(defaultLogDir);
            logDir = dir;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileIndex++;
        String fileName = fileDateFormat.format(new Date(now)) + "_" + fileTag + "_" + Process.myPid() + "_" + StringsKt.padStart(String.valueOf(fileIndex), 3, '0') + ".log";
        File newFile = new File(dir, fileName);
        activeFile = newFile;
        writer = new BufferedWriter(new FileWriter(newFile, true), 32768);
        fileOpenedAt = now;
    }

    /**
     * Adds the caller's location to the message before queuing it and sending it to Logcat.
     */
    public static void warn(String msg) {
        String result = msg + " | source=" + callerLocation();
        enqueue("WARN", result);
        Log.w("ZongHe", result);
    }

    /**
     * Captures wall time, monotonic time and the calling thread when called, so the prefix written
     * later shows when and where the message was logged. It never blocks: a full queue just
     * increments droppedCount. A successful offer while no task is pending schedules a
     * DeferredTask 120 ms later, so records arriving in that window share it.
     */
    public static void enqueue(String level, String message) {
        long currentTimeMillis = System.currentTimeMillis();
        long mono = SystemClock.elapsedRealtime();
        int currentTid = Process.myTid();
        String currentThreadName = Thread.currentThread().getName();
        LogRecord record = new LogRecord(level, message, currentTimeMillis, mono, currentTid, currentThreadName);
        ArrayBlockingQueue<LogRecord> arrayBlockingQueue = queue;
        if (!arrayBlockingQueue.offer(record)) {
            droppedCount.incrementAndGet();
        } else if (drainScheduled.compareAndSet(false, true)) {
            executor.schedule(new DeferredTask(2), 120L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Does nothing while no file is open; each line ends with a bare newline.
     */
    public static void writeLine(String line) throws IOException {
        BufferedWriter bufferedWriter = writer;
        if (bufferedWriter != null) {
            bufferedWriter.write(line);
            bufferedWriter.write("\n");
        }
    }
}
