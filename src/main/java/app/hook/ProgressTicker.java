/*
 * Refreshes the dialog's hint every 500 ms while the dialog shows, with whole seconds since the
 * snapshot started. Once the snapshot is terminal, it shows a fixed note and stops rescheduling.
 */
package app.hook;

public final class ProgressTicker implements Runnable {
    public final DexQueryDialog owner;

    public ProgressTicker(DexQueryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DexQueryDialog owner = this.owner;
        if (owner.dialog == null || !owner.dialog.isShowing()) return;
        // Nanoseconds become whole seconds by truncation, so 1.9 s shows as 1.
        long elapsed = (System.nanoTime() - owner.snapshot.startedAt) / 1_000_000_000L;
        if (elapsed < 0L) elapsed = 0L;
        if (owner.hintView != null) {
            owner.hintView.setText(owner.snapshot.isTerminal()
                    ? "进度按实际完成的适配任务统计"
                    : "已用时 " + elapsed + " 秒 · 后台查询中");
        }
        if (!owner.snapshot.isTerminal()) {
            owner.handler.postDelayed(this, 500L);
        }
    }
}
