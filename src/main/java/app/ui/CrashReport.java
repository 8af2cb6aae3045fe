/*
 * Value object that pairs a crash report file with its ".pending" marker file and the summary text
 * read from that marker. Equality and hashing use all three fields, with marker and file compared
 * null-tolerantly. Two reports are therefore equal only when marker, report file and summary all
 * match.
 */
package app.ui;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CrashReport {
    public final File marker;
    public final File file;
    public final String summary;

    /**
     * Summary must be non-null. Marker and file are not checked and may be null.
     */
    public CrashReport(File marker, File file, String summary) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        this.marker = marker;
        this.file = file;
        this.summary = summary;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CrashReport)) {
            return false;
        }
        CrashReport crashReport = (CrashReport) other;
        if (!Intrinsics.areEqual(this.marker, crashReport.marker)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.file, crashReport.file)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.summary, crashReport.summary)) {
            return false;
        }
        return true;
    }

    /**
     * Standard 31-multiplier combination: a null marker or file hashes as 0 through
     * Objects.hashCode. Summary needs no null guard because the constructor rejects null.
     */
    public int hashCode() {
        return (((Objects.hashCode(this.marker) * 31) + Objects.hashCode(this.file)) * 31) + this.summary.hashCode();
    }

    public String toString() {
        return "Report(marker=" + this.marker + ", file=" + this.file + ", summary=" + this.summary + ")";
    }
}
