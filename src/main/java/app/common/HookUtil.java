package app.common;

import android.app.Activity;
import android.view.Window;

import app.hook.ActionBinder;
import app.hook.CrashDialog;
import app.ui.AppLogger;
import app.ui.CrashNoticeAck;
import app.ui.CrashReport;
import app.ui.TaskRunner;
import app.ui.UpdateAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Host crash reports: writes a report with its notice marker (CrashReporter.writeCrashReport) and
 * shows the notice for the reports whose marker is still there (CrashReporter.showReport). A
 * report is crash_yyyyMMdd_HHmmss_SSS.txt; its marker is the same name plus ".pending" and holds
 * the summary.
 */
public final class HookUtil {
    public static final String REPORT_PREFIX = "crash_";
    public static final String REPORT_SUFFIX = ".txt";
    public static final String MARKER_SUFFIX = ".pending";

    private HookUtil() {
    }

    /**
     * Writes the summary, the thread and the stack trace, then the marker, into the first
     * directory that exists or can be made and written; null when none can.
     */
    public static CrashReport buildReport(List dirs, String summary, Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        error.printStackTrace(writer);
        writer.flush();
        String text = summary + "线程=" + (thread != null ? thread.getName() : "?") + "\n\n" + trace;
        String stamp;
        // SimpleDateFormat is not thread-safe and the log writer shares this one.
        synchronized (AppLogger.fileDateFormat) {
            stamp = AppLogger.fileDateFormat.format(new Date());
        }
        for (Object entry : dirs) {
            File dir = (File) entry;
            try {
                if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
                    continue;
                }
                File file = new File(dir, REPORT_PREFIX + stamp + REPORT_SUFFIX);
                File marker = new File(dir, file.getName() + MARKER_SUFFIX);
                writeText(file, text);
                writeText(marker, summary);
                return new CrashReport(marker, file, summary);
            } catch (Throwable ignored) {
                // the next directory is tried
            }
        }
        return null;
    }

    /**
     * The notice: one section per report and the report paths. "复制堆栈路径" runs copy, and only a
     * successful copy runs ack (deleting the markers) and closes it; closing alone leaves the
     * markers, so the notice comes again on the next start.
     */
    public static void showDialog(Activity activity, List reports, UpdateAction copy, CrashNoticeAck ack) {
        CrashDialog dialog = new CrashDialog(activity, "检测到宿主异常记录", "共 " + reports.size() + " 份 · 已保存堆栈", false);
        List<String> paths = new ArrayList<>(reports.size());
        for (Object item : reports) {
            CrashReport report = (CrashReport) item;
            dialog.addHighlight(report.file.getName(), report.summary.trim(), false);
            paths.add(report.file.getAbsolutePath());
        }
        dialog.addTitledText("堆栈路径", String.join("\n", paths));
        dialog.addBody("复制路径后不再提示；直接关闭则下次启动仍会提示。");
        dialog.addActions("关闭", "复制堆栈路径", new TaskRunner(3, dialog), new ActionBinder(copy, ack, dialog, 1));
        dialog.dialog.show();
        Window window = dialog.dialog.getWindow();
        if (window != null) {
            // The dialog's computed width; height -2 wraps the content.
            window.setLayout(dialog.dialogWidth, -2);
        }
    }

    public static void writeText(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
