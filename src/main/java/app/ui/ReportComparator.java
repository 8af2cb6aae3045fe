/*
 * Comparator whose mode picks the values compared. Mode 0 orders CrashReport objects by report
 * file name, and any other mode orders Map.Entry objects by their String key. compareValues treats
 * null as less than any value, and modes 1 and default behave the same.
 */
package app.ui;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class ReportComparator implements Comparator {
    public final int mode;

    public ReportComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                return ComparisonsKt.compareValues(((CrashReport) first).file.getName(), ((CrashReport) second).file.getName());
            case 1:
                return ComparisonsKt.compareValues((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
            default:
                return ComparisonsKt.compareValues((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
        }
    }
}
