/*
 * Shows a progress dialog for a dex scan, driven by DexScanSnapshot updates. onSnapshot stores
 * each snapshot and routes it. Cache-hit or skipped phases close the dialog for good and cancel
 * the host task, idle only tears the dialog down, and every other phase goes through refresh.
 * refresh builds the dialog on first use from a weakly held activity, rewrites every view from the
 * snapshot and runs the ProgressTicker again on the main-thread handler. dismiss drops the dialog
 * and all view fields, so the next refresh builds a fresh dialog.
 */
package app.hook;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.ui.AnimatedDialog;
import app.ui.AppLogger;
import app.ui.LinkOrRestartClickListener;
import app.ui.TaskRunner;
import app.ui.TributeClickListener;
import kotlin.text.StringsKt;

public final class DexQueryDialog {
    public final TaskRunner host;
    /**
     * Set only by markDismissed and never cleared. After that, shouldShow stays false and refresh
     * returns early.
     */
    public boolean dismissed;
    /**
     * While true, refresh returns without touching the dialog.
     */
    public boolean paused;
    /**
     * Held weakly. refresh returns when the reference is null or its activity has been collected.
     */
    public WeakReference activityRef;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole by onSnapshot. refresh reads all of its state from this field.
     */
    public DexScanSnapshot snapshot = new DexScanSnapshot(null, 0L, 127);
    /**
     * When not blank, it replaces every phase-specific detail text in refresh.
     */
    public String lastMessage = "";
    public AnimatedDialog dialog;
    public TextView titleView;
    public TextView detailView;
    public TextView progressText;
    public TextView hintView;
    public ProgressBar spinner;
    public ProgressBar progressBar;
    public LinearLayout buttonRow;
    public TextView restartButton;
    public TextView laterButton;
    /**
     * The ticker shares this instance. refresh removes any queued post of it before running it,
     * and dismiss removes it too.
     */
    public final ProgressTicker refreshTask = new ProgressTicker(this);

    public DexQueryDialog(TaskRunner host) {
        this.host = host;
    }

    /**
     * Primary buttons use the accent background. Other buttons use the palette's alternate surface
     * and text colour.
     */
    public static final TextView createButton(PanelPalette palette, Activity activity, String text, boolean primary) {
        // Primary buttons get white text: -1 is opaque white as an ARGB int.
        TextView button = createLabel(activity, 14.0f, primary ? -1 : palette.text);
        button.setText(text);
        button.setGravity(17);
        button.setTypeface(Typeface.DEFAULT, 1);
        AppConfig config = AppConfig.INSTANCE;
        button.setBackground(HookUtils.createRoundRectBackground(activity, primary ? palette.accent : palette.surfaceAlt, 15.0f, null, 0.0f));
        button.setClickable(true);
        button.setFocusable(true);
        return button;
    }

    /**
     * Base for every text view in the dialog. Size is in sp and extra font padding is turned off.
     */
    public static final TextView createLabel(Activity activity, float textSize, int color) {
        TextView label = new TextView(activity);
        label.setTextSize(textSize);
        label.setTextColor(color);
        label.setIncludeFontPadding(false);
        return label;
    }

    /**
     * Can be called more than once. The field is cleared before dismissing, so a repeat call finds
     * null, and any error thrown while dismissing is ignored.
     */
    public final void dismiss() {
        handler.removeCallbacks(refreshTask);
        AnimatedDialog dialog = this.dialog;
        this.dialog = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable err) {
            }
        }
        // Clearing the view fields makes refresh's null checks skip them until showDialog rebuilds
        // the views.
        this.titleView = null;
        this.detailView = null;
        this.progressText = null;
        this.hintView = null;
        this.spinner = null;
        this.progressBar = null;
        this.buttonRow = null;
        this.restartButton = null;
        this.laterButton = null;
    }

    /**
     * Builds the views top to bottom: title, detail, a spinner row with progress text, a progress
     * bar, a hint and a row of two equal-width buttons. Each view is kept in a field so refresh
     * can update it.
     */
    public final void showDialog(Activity activity) {
        AppConfig config = AppConfig.INSTANCE;
        PanelPalette p = AppConfig.palette(activity);
        AnimatedDialog dialog = new AnimatedDialog(activity, 10.0f, 0.98f);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(1);
        root.setPadding(AppConfig.dp(activity, 22.0f), AppConfig.dp(activity, 22.0f), AppConfig.dp(activity, 22.0f), AppConfig.dp(activity, 18.0f));
        root.setBackground(HookUtils.createRoundRectBackground(activity, p.page, 26.0f, p.divider, 1.0f));
        TextView title = createLabel(activity, 20.0f, p.text);
        title.setTypeface(Typeface.DEFAULT, 1);
        this.titleView = title;
        root.addView(title);

        TextView detail = createLabel(activity, 14.0f, p.textSecondary);
        detail.setPadding(0, AppConfig.dp(activity, 12.0f), 0, AppConfig.dp(activity, 14.0f));
        this.detailView = detail;
        root.addView(detail);

        LinearLayout progressRow = new LinearLayout(activity);
        progressRow.setGravity(16);
        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(p.accent));
        this.spinner = spinner;
        progressRow.addView(spinner, new LinearLayout.LayoutParams(AppConfig.dp(activity, 26.0f), AppConfig.dp(activity, 26.0f)));

        TextView progressText = createLabel(activity, 14.0f, p.text);
        progressText.setPadding(AppConfig.dp(activity, 10.0f), 0, 0, 0);
        this.progressText = progressText;
        progressRow.addView(progressText, new LinearLayout.LayoutParams(0, -2, 1.0f));
        root.addView(progressRow);

        ProgressBar progressBar = new ProgressBar(activity, null, 16842872);
        progressBar.setProgressTintList(ColorStateList.valueOf(p.accent));
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(p.accent));
        this.progressBar = progressBar;
        LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(-1, AppConfig.dp(activity, 22.0f));
        pbLp.topMargin = AppConfig.dp(activity, 12.0f);
        root.addView(progressBar, pbLp);

        TextView hint = createLabel(activity, 12.0f, p.textSecondary);
        this.hintView = hint;
        root.addView(hint);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(0);
        buttons.setPadding(0, AppConfig.dp(activity, 18.0f), 0, 0);
        this.buttonRow = buttons;
        // Starts as the restart-later button. refresh relabels it for each phase.
        TextView later = createButton(p, activity, "稍后重启", false);
        later.setOnClickListener(new TributeClickListener(2, this));
        this.laterButton = later;
        TextView restart = createButton(p, activity, "重启", true);
        restart.setOnClickListener(new LinkOrRestartClickListener((Object) this, (Object) activity, 2));
        this.restartButton = restart;

        LinearLayout.LayoutParams laterLp = new LinearLayout.LayoutParams(0, AppConfig.dp(activity, 48.0f), 1.0f);
        laterLp.setMarginEnd(AppConfig.dp(activity, 5.0f));
        buttons.addView(later, laterLp);
        LinearLayout.LayoutParams restartLp = new LinearLayout.LayoutParams(0, AppConfig.dp(activity, 48.0f), 1.0f);
        restartLp.setMarginStart(AppConfig.dp(activity, 5.0f));
        buttons.addView(restart, restartLp);
        root.addView(buttons);

        dialog.setContentView(root);
        // The dialog starts non-cancelable. refresh makes it cancelable only once the snapshot is
        // terminal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new CancelListener(this));
        AnimatedDialog.configureDefaults$default(dialog, 0.9f, null, 0.56f, 10);
        this.dialog = dialog;
        dialog.show();
    }

    /**
     * The flag guard means the host cancel runs at most once, and the dialog cannot come back
     * afterwards.
     */
    public final void markDismissed() {
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        dismiss();
        this.host.cancel();
    }

    public final boolean shouldShow() {
        ScanState state = this.snapshot.phase;
        // Only scanning, success and failed phases show the dialog, and never after markDismissed.
        return (state == ScanState.SCANNING || state == ScanState.SUCCESS || state == ScanState.FAILED) && !this.dismissed;
    }

    public final void refresh() {
        ProgressTicker ticker = this.refreshTask;
        if (!shouldShow() || this.paused) {
            return;
        }
        WeakReference weakReference = this.activityRef;
        if (weakReference == null) {
            return;
        }
        Activity activity = (Activity) weakReference.get();
        // Skips an activity that is finishing, destroyed or whose decor view is not attached. A
        // later refresh tries again.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !activity.getWindow().getDecorView().isAttachedToWindow()) {
            return;
        }
        // Built lazily. If building throws, dismiss clears any partial views and leaves dialog
        // null, so a later refresh retries.
        if (this.dialog == null) {
            try {
                showDialog(activity);
            } catch (Throwable err) {
                dismiss();
                AppLogger.error("DEX查询进度弹窗创建失败", err);
                return;
            }
        }
        boolean isScanning2 = this.snapshot.phase == ScanState.SCANNING;
        boolean isSuccess = this.snapshot.phase == ScanState.SUCCESS;
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(this.snapshot.title);
        }
        TextView textView2 = this.detailView;
        if (textView2 != null) {
            // Detail text priority: a non-blank lastMessage, then success text plus detail, then
            // failure text plus detail, then the snapshot detail or a waiting text if it is blank.
            if (!StringsKt.isBlank(this.lastMessage)) {
                textView2.setText(this.lastMessage);
            } else if (isSuccess) {
                textView2.setText("已保存命中的适配结果，建议重启红果。未命中的入口不代表功能已生效。\n" + this.snapshot.detail);
            } else if (this.snapshot.phase == ScanState.FAILED) {
                String str = this.snapshot.detail;
                textView2.setText("未保存新的完整适配表，下次启动将重新查询。\n" + str);
            } else {
                textView2.setText(StringsKt.isBlank(this.snapshot.detail) ? "正在查询适配入口，请稍候…" : this.snapshot.detail);
            }
        }
        TextView textView3 = this.progressText;
        if (textView3 != null) {
            // Worked example: while scanning with completed 3 and total 10, it shows item 4 / 10
            // plus the title, and min keeps the number at total when completed already equals
            // total. A terminal snapshot at 10 of 10 shows the finished count. Total 0 shows a
            // counting message while scanning and a could-not-count message otherwise.
            textView3.setText(
                    this.snapshot.total == 0 && isScanning2 ? "正在统计本次适配任务…" :
                            this.snapshot.total == 0 ? "未能完成任务统计" :
                                    this.snapshot.isTerminal() && this.snapshot.completed >= this.snapshot.total ? "共 " + this.snapshot.total + " 项适配任务已处理完成" :
                                            this.snapshot.isTerminal() ? "已处理 " + this.snapshot.completed + " / " + this.snapshot.total + " 项适配任务" :
                                                    "第 " + Math.min(this.snapshot.completed + 1, this.snapshot.total) + " / " + this.snapshot.total + " 项 · " + this.snapshot.title
            );
        }
        ProgressBar progressBar = this.spinner;
        if (progressBar != null) {
            // The spinner is visible only while scanning.
            int i2 = isScanning2 ? 0 : 8;
            progressBar.setVisibility(i2);
        }
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            ProgressBar pb = progressBar2;
            DexScanSnapshot snap = this.snapshot;
            pb.setIndeterminate(false);
            // The max is at least 1 so a total of 0 never sets a zero max. The bar is hidden in
            // that case anyway.
            pb.setMax(Math.max(1, snap.total));
            pb.setVisibility(snap.total == 0 ? 8 : 0);
            pb.setProgress(snap.completed, true);
        }
        LinearLayout linearLayout = this.buttonRow;
        if (linearLayout != null) {
            // Buttons are hidden while scanning. Restart shows only on success, and the other
            // button reads restart later, run in background or close.
            linearLayout.setVisibility(isScanning2 ? 8 : 0);
        }
        TextView textView4 = this.restartButton;
        if (textView4 != null) {
            int i3 = isSuccess ? 0 : 8;
            textView4.setVisibility(i3);
        }
        TextView textView5 = this.laterButton;
        if (textView5 != null) {
            textView5.setText(isSuccess ? "稍后重启" : isScanning2 ? "后台运行" : "关闭");
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            DexScanSnapshot snapshot = this.snapshot;
            // Back and outside taps can cancel only once the scan has reached a terminal state.
            dialog.setCancelable(snapshot.isTerminal());
        }
        // Drops any queued tick, then runs one now, so repeated refreshes do not stack posts of
        // the ticker.
        handler.removeCallbacks(ticker);
        ticker.run();
    }

    public final void onSnapshot(DexScanSnapshot snapshot) {
        this.snapshot = snapshot;
        // These two phases end the dialog for good. Idle only removes it, so a later scanning
        // snapshot can show it again.
        if (snapshot.phase == ScanState.CACHE_HIT || this.snapshot.phase == ScanState.SKIPPED) {
            markDismissed();
            return;
        }
        if (this.snapshot.phase == ScanState.IDLE) {
            dismiss();
        } else {
            refresh();
        }
    }
}
