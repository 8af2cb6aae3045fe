package app.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value record for one log line; equality and hash cover all six fields.
 */
public final class LogRecord {
    public final String levelName;
    public final String message;
    public final long wallTime;
    public final long monoTime;
    public final int tid;
    public final String thread;

    public LogRecord(String levelName, String message, long wallTime, long monoTime, int tid, String thread) {
        // Only message is checked here; levelName and thread are taken as given.
        Intrinsics.checkNotNullParameter(message, "message");
        this.levelName = levelName;
        this.message = message;
        this.wallTime = wallTime;
        this.monoTime = monoTime;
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
        if (!Intrinsics.areEqual(this.levelName, other.levelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, other.message)) {
            return false;
        }
        if (this.wallTime != other.wallTime) {
            return false;
        }
        if (this.monoTime != other.monoTime) {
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
        // 31-based chain over levelName, message, wallTime, monoTime, tid and thread, the same fields
        // equals compares, so equal records hash equally.
        int result = this.levelName.hashCode() * 31;
        int messageHash = Util.combineStringHash(this.message, result, 31);
        int wallTimeHash = (Long.hashCode(this.wallTime) + messageHash) * 31;
        int monoTimeHash = (Long.hashCode(this.monoTime) + wallTimeHash) * 31;
        int tidHash = Util.combineIntHash(this.tid, monoTimeHash, 31);
        return this.thread.hashCode() + tidHash;
    }

    @Override
    public final String toString() {
        return Util.appendAll("LogRecord(levelName=", this.levelName, ", message=", this.message, ", wallTime=").append(this.wallTime).append(", monoTime=").append(this.monoTime).append(", tid=").append(this.tid).append(", thread=").append(this.thread).append(")").toString();
    }
}
