/*
 * A one-way state machine over DexScanSnapshot for one query. Each transition is synchronized,
 * builds a new snapshot from the current one, and hands it to publish, which stores it and passes
 * it to the sink. The expected order is start, then update and advance or finish while scanning,
 * then complete or fail. Methods called out of order either throw IllegalStateException or do
 * nothing.
 */
package app.hook;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ScanProgressTracker {
    public final Function1 sink;
    public volatile DexScanSnapshot snapshot;

    public ScanProgressTracker(Function1 sink) {
        this.sink = sink;
        // Mask 127 gives an IDLE snapshot with empty detail, zero counts and start time 0.
        this.snapshot = new DexScanSnapshot((String) null, 0L, 127);
    }

    /**
     * From ordinal 0 a new SCANNING snapshot is built with the current nanoTime as its start,
     * using mask 56. From ordinal 1 only the title and detail are reset and the original start
     * time is kept. Any other phase throws.
     */
    public final synchronized void start(String str) {
        int ordinal = this.snapshot.phase.ordinal();
        if (ordinal == 0) {
            publish(new DexScanSnapshot(str, System.nanoTime(), 56));
        } else if (ordinal == 1) {
            publish(DexScanSnapshot.copy(this.snapshot, (ScanState) null, "准备查询", str, 0, 0, 121));
        } else {
            throw new IllegalStateException("A completed query cannot be restarted");
        }
    }

    /**
     * Once a snapshot is terminal, a later failure is ignored. Otherwise mask 120 sets FAILED, the
     * title and the detail, and keeps the counts.
     */
    public final synchronized void fail(String str) {
        Intrinsics.checkNotNullParameter(str, "detail");
        if (!this.snapshot.isTerminal()) {
            publish(DexScanSnapshot.copy(this.snapshot, ScanState.FAILED, "查询未完成", str, 0, 0, 120));
        }
    }

    public final synchronized void advance() {
        if (this.snapshot.phase == ScanState.SCANNING) {
            // Marks every non-skipped item done: total 26 with skipped 0 sets completed to 26.
            // Outside SCANNING it does nothing.
            publish(DexScanSnapshot.copy(this.snapshot, (ScanState) null, (String) null, (String) null, 0, this.snapshot.total - this.snapshot.skipped, 111));
        }
    }

    /**
     * Allowed only while scanning with nothing completed. Mask 119 sets total to 26, and completed
     * stays 0 from the current snapshot.
     */
    public final synchronized void finish() {
        if (this.snapshot.phase != ScanState.SCANNING || this.snapshot.completed != 0) {
            throw new IllegalStateException("Check failed.");
        }
        publish(DexScanSnapshot.copy(this.snapshot, (ScanState) null, (String) null, (String) null, 26, 0, 119));
    }

    /**
     * Not synchronized itself, but every caller here holds the lock, so the sink runs under it;
     * the volatile field lets other threads read the latest snapshot without locking.
     */
    public final void publish(DexScanSnapshot snapshot) {
        this.snapshot = snapshot;
        this.sink.invoke(snapshot);
    }

    public final synchronized void update(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "detail");
        if (this.snapshot.phase == ScanState.SCANNING) {
            publish(DexScanSnapshot.copy(this.snapshot, (ScanState) null, str, str2, 0, 0, 121));
        }
    }

    /**
     * Requires a positive total and nothing left over: total 26, completed 26 and skipped 0 gives
     * 0 and passes. A negative remainder is clamped to 0 and also passes. The boolean selects the
     * partial-match title.
     */
    public final synchronized void complete(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "detail");
        if (this.snapshot.phase != ScanState.SCANNING || this.snapshot.total <= 0) {
            throw new IllegalStateException("Check failed.");
        }
        DexScanSnapshot current = this.snapshot;
        int remaining = current.total - current.completed - current.skipped;
        if ((remaining < 0 ? 0 : remaining) != 0) {
            throw new IllegalStateException("Check failed.");
        }
        publish(DexScanSnapshot.copy(this.snapshot, ScanState.SUCCESS, z ? "查询完成（部分入口未命中）" : "查询完成", str, 0, 0, 120));
    }
}
