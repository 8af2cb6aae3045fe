/*
 * Holds the result of a coverage pass: how many items were hit, which names were not resolved, and
 * a map of native paths. summarize turns these into display text. equals and hashCode both use all
 * three fields, so two reports with the same counts, sets and map contents compare equal.
 */
package app.hook;

import app.ui.NativePathFormatter;

import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * DEX 覆盖报告：命中数、未命中项与原生路径。
 */
public final class CoverageReport {
    public final int hitCount;
    public final Set<String> unresolved;
    public final Map<String, String> nativePaths;

    public CoverageReport(int hitCount, Set<String> unresolved, Map<String, String> nativePaths) {
        this.hitCount = hitCount;
        this.unresolved = unresolved;
        this.nativePaths = nativePaths;
    }

    /** 人类可读的结论摘要（命中数、未命中项、原生路径）。 */
    public final String summarize() {
        // The first line always shows both counts, while the native-path count appears only when
        // the map is non-empty. For example, 5 hits, 2 unresolved names and an empty map give "命中
        // 5 项 · 未命中 2 项 · 已保存", followed by a second line that lists the two names.
        var sb = new StringBuilder();
        Set<String> unresolvedPaths = this.unresolved;
        int unresolvedCount = unresolvedPaths.size();

        sb.append("命中 " + this.hitCount + " 项 · 未命中 " + unresolvedCount + " 项");
        Map<String, String> pathMap = this.nativePaths;
        if (!pathMap.isEmpty()) {
            sb.append(" · 原生路径 " + pathMap.size() + " 项");
        }
        sb.append(" · 已保存");

        if (!unresolvedPaths.isEmpty()) {
            // A limit of -1 means no truncation, so every unresolved name is listed in the set's
            // own iteration order.
            String joined = CollectionsKt.joinToString(CollectionsKt.toList(unresolvedPaths), ", ", "", "", -1, "...", null);

            sb.append("\n未命中：" + joined);
        }
        if (!pathMap.isEmpty()) {
            // Entries are ordered by RankComparator(0) and rendered by NativePathFormatter(29), so
            // the order and text of this line depend on those two classes.
            String sorted = CollectionsKt.joinToString(
                    CollectionsKt.sortedWith(pathMap.entrySet(), new RankComparator(0)), ", ", "", "", -1, "...", new NativePathFormatter(29));

            sb.append("\n原生路径：" + sorted);
        }

        return sb.toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CoverageReport) {
                CoverageReport other = (CoverageReport) o;
                if (hitCount == other.hitCount && unresolved.equals(other.unresolved)
                        && nativePaths.equals(other.nativePaths)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chaining over the same three fields that equals compares,
        // which keeps equal reports at equal hashes.
        int i = Integer.hashCode(hitCount) * 31;
        int i2 = (unresolved.hashCode() + i) * 31;
        return nativePaths.hashCode() + i2;
    }

    @Override
    public final String toString() {
        // The printed class name is DexCoverageReport, which differs from this class's name.
        return "DexCoverageReport(hits=" + hitCount + ", unresolved=" + unresolved + ", nativePaths=" + nativePaths + ")";
    }
}
