/*
 * Serves two callers through one object that holds one list. As a two-argument function it
 * searches a character sequence for the earliest position, at or after a start index, where any
 * listed delimiter begins, and returns a Pair of that index and the matched delimiter's length, or
 * null. As a no-argument function it hands the same list to a FileCleanupTask run on
 * CrashReporter.executor. A one-element list takes a plain indexOf, while longer lists are scanned
 * position by position, in separate loops for String and other CharSequence inputs.
 */
package app.ui;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

/**
 * Finds the first delimiter at or after a start index (two-argument invoke) or queues deletion of
 * crash-report markers (no-argument invoke). The same list is read both ways: the two-argument
 * invoke casts its elements to String, and the no-argument invoke's task casts them to CrashReport.
 */
public final class CrashNoticeAck implements Function0, Function2 {
    /**
     * Stored as passed, without a copy, so later changes made by the caller are seen by both
     * invokes. For the search, every element reached must be a String, or the cast in the loop
     * throws ClassCastException.
     */
    public final List items;

    public CrashNoticeAck(List list) {
        this.items = list;
    }

    /**
     * Passes mode 0 to FileCleanupTask. DeferredTask id 0 posts the same task type with mode 1, on
     * a handler rather than this executor.
     */
    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // Deletion runs on the crash executor, so invoke returns before any marker is deleted.
        CrashReporter.executor.execute(new FileCleanupTask((List) this.items, 0));
        return Unit.INSTANCE;
    }

    /**
     * Each call reads the list afresh and keeps no state between calls.
     */
    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object input, Object start) {
        Pair match = null;
        // input must be a CharSequence and start an Integer, or these casts throw. A null start
        // throws on unboxing, and a null input passes the cast but is rejected by
        // checkNotNullParameter.
        CharSequence charSequence = (CharSequence) input;
        int intValue = ((Integer) start).intValue();
        Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
        List list = this.items;
        // With a single delimiter a plain indexOf is enough, and the start index is passed through
        // without clamping.
        if (list.size() == 1) {
            String single = (String) CollectionsKt.first(list);
            // The match is case-sensitive. For input "a,b", delimiter "," and start 0, indexOf
            // gives 1, so the result becomes (1, 1). An absent delimiter leaves match null.
            int foundIndex = StringsKt.indexOf(charSequence, single, intValue, false);
            if (foundIndex >= 0) {
                match = new Pair(Integer.valueOf(foundIndex), single);
            }
        } else {
            // Negative starts are clamped to 0 only on the multi-delimiter path.
            if (intValue < 0) {
                intValue = 0;
            }
            // The range ends at length() inclusive, so the position just past the last char is
            // also tried. For "ab" from 0, positions 0, 1 and 2 are scanned.
            IntProgression range = new IntRange(intValue, charSequence.length());
            boolean isString = charSequence instanceof String;
            int last = range.getLast();
            if (isString) {
                // A start beyond length() skips the scan and yields null.
                if (intValue <= last) {
                    // At each position, delimiters are tried in list order, so the first listed
                    // wins, not the longest. ["a","ab"] on "ab" gives length 1.
                    while (true) {
                        Iterator it = list.iterator();
                        Object found;
                        while (true) {
                            if (!it.hasNext()) {
                                found = null;
                                break;
                            }
                            found = it.next();
                            String candidate = (String) found;
                            if (StringsKt.regionMatches(candidate, 0, (String) charSequence, intValue, candidate.length(), false)) {
                                break;
                            }
                        }
                        // A null here means no delimiter began at this position, so the scan moves
                        // one to the right until last has been tried.
                        if (((String) found) != null) {
                            match = new Pair(Integer.valueOf(intValue), (String) found);
                            break;
                        } else if (intValue == last) {
                            break;
                        } else {
                            intValue++;
                        }
                    }
                }
            } else {
                if (intValue <= last) {
                    while (true) {
                        Iterator it = list.iterator();
                        String found;
                        while (true) {
                            if (!it.hasNext()) {
                                found = null;
                                break;
                            }
                            found = (String) it.next();
                            String candidate = found;
                            // Non-String sequences are compared char by char instead of with
                            // String.regionMatches.
                            if (StringsKt.regionMatchesImpl(candidate, 0, charSequence, intValue, candidate.length(), false)) {
                                break;
                            }
                        }
                        if (found != null) {
                            match = new Pair(Integer.valueOf(intValue), found);
                            break;
                        } else if (intValue == last) {
                            break;
                        } else {
                            intValue++;
                        }
                    }
                }
            }
        }
        // The result is (index, matched length), or null when nothing matched.
        if (match != null) {
            Object index = match.getFirst();
            String matched = (String) match.getSecond();
            // For delimiters [",", ";"] on "a;b" from 0, position 0 matches neither and position 1
            // matches ";", so (1, 1) is returned.
            return new Pair(index, Integer.valueOf(matched.length()));
        }
        return null;
    }
}
