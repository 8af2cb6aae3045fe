/*
 * An immutable value holds one moment of a scan: a phase, a title and detail text, total,
 * completed and skipped counts, and a start time. Equality, hashing and toString cover all seven
 * fields. The mask-taking constructor and copy follow Kotlin's default-argument pattern: a set bit
 * means the default or existing value is used in place of the argument.
 */
package app.hook;

import app.ui.Util;
import kotlin.jvm.internal.Intrinsics;

public final class DexScanSnapshot {
    public final int total;
    public final String detail;
    public final int completed;
    public final long startedAt;
    public final String title;
    public final int skipped;
    public final ScanState phase;

    public DexScanSnapshot(ScanState phase, String title, String detail, int total, int completed, int skipped, long startedAt) {
        Intrinsics.checkNotNullParameter(phase, "phase");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.phase = phase;
        this.title = title;
        this.detail = detail;
        this.total = total;
        this.completed = completed;
        this.skipped = skipped;
        this.startedAt = startedAt;
    }

    /**
     * Four phases count as finished: SUCCESS, FAILED, CACHE_HIT and SKIPPED; IDLE and SCANNING do
     * not.
     */
    public final boolean isTerminal() {
        ScanState scanState = ScanState.SUCCESS;
        ScanState scanState2 = this.phase;
        return scanState2 == scanState || scanState2 == ScanState.FAILED || scanState2 == ScanState.CACHE_HIT || scanState2 == ScanState.SKIPPED;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DexScanSnapshot)) {
            return false;
        }
        DexScanSnapshot dexScanSnapshot = (DexScanSnapshot) obj;
        return this.phase == dexScanSnapshot.phase && Intrinsics.areEqual(this.title, dexScanSnapshot.title) && Intrinsics.areEqual(this.detail, dexScanSnapshot.detail) && this.total == dexScanSnapshot.total && this.completed == dexScanSnapshot.completed && this.skipped == dexScanSnapshot.skipped && this.startedAt == dexScanSnapshot.startedAt;
    }

    public final int hashCode() {
        // Fields are folded in declaration order (phase, title, detail, total, completed, skipped)
        // with multiplier 31, and the hash of startedAt is added last, so equal snapshots hash
        // equally.
        return Long.hashCode(this.startedAt) + Util.combineIntHash(this.skipped, Util.combineIntHash(this.completed, Util.combineIntHash(this.total, Util.hashCombine(this.detail, Util.hashCombine(this.title, this.phase.hashCode() * 31, 31), 31), 31), 31), 31);
    }

    public final String toString() {
        ScanState scanState = this.phase;
        String str = this.title;
        String str2 = this.detail;
        int i = this.total;
        int i2 = this.completed;
        int i3 = this.skipped;
        long j = this.startedAt;
        StringBuilder sb = new StringBuilder("DexScanSnapshot(phase=");
        sb.append(scanState);
        sb.append(", title=");
        sb.append(str);
        sb.append(", detail=");
        sb.append(str2);
        sb.append(", total=");
        sb.append(i);
        sb.append(", completed=");
        sb.append(i2);
        sb.append(", skipped=");
        sb.append(i3);
        sb.append(", startedAt=");
        sb.append(j);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Counts always start at 0 and the title is always the same preparing text. Bit 1 picks IDLE
     * over SCANNING, bit 4 blanks the detail, and bit 64 zeroes the time. Mask 127 gives IDLE, ""
     * and 0, while mask 56 clears all three bits and gives SCANNING with the given detail and
     * time.
     */
    public DexScanSnapshot(String str, long j, int i) {
        this((i & 1) != 0 ? ScanState.IDLE : ScanState.SCANNING, "准备查询", (i & 4) != 0 ? "" : str, 0, 0, 0, (i & 64) != 0 ? 0L : j);
    }

    /**
     * Bits 1, 2, 4, 8 and 16 keep the existing phase, title, detail, total and completed. Skipped
     * is kept only with bit 32 and otherwise becomes 0. startedAt is always kept. For example,
     * mask 121 keeps everything except title and detail, and mask 111 replaces only completed.
     */
    public static DexScanSnapshot copy(DexScanSnapshot dexScanSnapshot, ScanState scanState, String str, String str2, int i, int i2, int i3) {
        ScanState scanState2 = (i3 & 1) != 0 ? dexScanSnapshot.phase : scanState;
        String title = (i3 & 2) != 0 ? dexScanSnapshot.title : str;
        String detail = (i3 & 4) != 0 ? dexScanSnapshot.detail : str2;
        int i4 = 0;
        if ((i3 & 8) != 0) {
            i = dexScanSnapshot.total;
        }
        int i5 = i;
        if ((i3 & 16) != 0) {
            i2 = dexScanSnapshot.completed;
        }
        int i6 = i2;
        if ((i3 & 32) != 0) {
            i4 = dexScanSnapshot.skipped;
        }
        long j = dexScanSnapshot.startedAt;
        dexScanSnapshot.getClass();
        Intrinsics.checkNotNullParameter(scanState2, "phase");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(detail, "detail");
        return new DexScanSnapshot(scanState2, title, detail, i5, i6, i4, j);
    }
}
