/*
 * Keeps, for each OpacityControl entry, an on/off flag and an opacity percentage in arrays indexed
 * by the entry's ordinal. load fills both arrays from SharedPreferences keys built from the
 * control's key. The synchronized methods lock on the singleton instance. Because the arrays are
 * public static, any other writer must lock that same instance.
 */
package app.hook;

import android.content.SharedPreferences;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class OpacityStore {
    public static final OpacityStore instance = new OpacityStore();

    /**
     * Both arrays are sized from OpacityControl.entries when the class initializes, so every
     * control's ordinal is a valid index.
     */
    public static final boolean[] enabled = new boolean[OpacityControl.entries.size()];
    public static final int[] opacities;

    public final synchronized boolean isEnabled(OpacityControl control) {
        Intrinsics.checkNotNullParameter(control, "control");
        return enabled[control.ordinal()];
    }

    public final synchronized void load(SharedPreferences prefs) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        EnumEntries entries = OpacityControl.entries;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            OpacityControl control = (OpacityControl) iterator.next();
            enabled[control.ordinal()] = prefs.getBoolean("opacity_" + control.key + "_on", false);
            // A missing key gives 35, and stored values are clamped to 0..100. For example, 140
            // becomes 100 and -5 becomes 0.
            opacities[control.ordinal()] = RangesKt.coerceIn(prefs.getInt("opacity_" + control.key + "_value", 35), 0, 100);
        }
    }

    public final synchronized int getOpacity(OpacityControl control) {
        Intrinsics.checkNotNullParameter(control, "control");
        return opacities[control.ordinal()];
    }

    static {
        int count = OpacityControl.entries.size();
        int[] iArr = new int[count];
        for (int i = 0; i < count; i++) {
            // Until load runs, every control reports 35, which matches the default that load
            // itself reads.
            iArr[i] = 35;
        }
        opacities = iArr;
    }
}
