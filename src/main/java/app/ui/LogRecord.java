/*
 * Immutable value holding one log entry: level, message text, a time and an elapsed value, and the
 * numeric id and name of the thread. Equality and hashing cover all six fields, so two records are
 * equal only when every field matches, and toString prints them in declaration order.
 */
package app.ui;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class LogRecord {
    public final String level;
    public final String message;
    public final long time;
    public final long elapsed;
    public final int tid;
    public final String thread;

    /**
     * message must be non-null and fails fast with a NullPointerException; level and thread may be
     * null, which equals and hashCode handle with null-safe comparisons.
     */
    public LogRecord(String level, String message, long time, long elapsed, int tid, String thread) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.level = level;
        this.message = message;
        this.time = time;
        this.elapsed = elapsed;
        this.tid = tid;
        this.thread = thread;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogRecord)) {
            return false;
        }
        LogRecord other = (LogRecord) obj;
        if (!Intrinsics.areEqual(this.level, other.level)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, other.message)) {
            return false;
        }
        if (this.time != other.time) {
            return false;
        }
        if (this.elapsed != other.elapsed) {
            return false;
        }
        if (this.tid != other.tid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thread, other.thread)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash to the running value and multiplies by 31. For
        // example, a level hash of 2 gives 62, and a message hash of 5 then gives (5 + 62) * 31 =
        // 2077. The last field, thread, is added without a multiply. A null level or thread
        // contributes 0.
        int result = Objects.hashCode(this.level) * 31;
        int messageHash = Util.hashCombine(this.message, result, 31);
        int timeHash = (Long.hashCode(this.time) + messageHash) * 31;
        int elapsedHash = (Long.hashCode(this.elapsed) + timeHash) * 31;
        int tidHash = Util.combineIntHash(this.tid, elapsedHash, 31);
        return Objects.hashCode(this.thread) + tidHash;
    }

    @Override
    public final String toString() {
        return Util.appendAll("LogRecord(level=", this.level, ", message=", this.message, ", time=").append(this.time).append(", elapsed=").append(this.elapsed).append(", tid=").append(this.tid).append(", thread=").append(this.thread).append(")").toString();
    }
}
