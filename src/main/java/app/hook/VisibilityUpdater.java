/*
 * Runs one of two callbacks, chosen by which constructor built it. Mode 0 takes a requested
 * visibility for the view, records it through AppConfig.setRawVisibility, and applies it while
 * AppConfig.guardFlag is set. It turns a request for VISIBLE into GONE when comment filtering is
 * active and the view is not allowed. Mode 1 takes a map entry and reports whether the stored view
 * occurs in the sequence built from the entry's key view.
 */
package app.hook;

import android.view.View;

import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

public final class VisibilityUpdater implements Function1 {
    public final int mode;
    public final View view;

    public VisibilityUpdater(View view) {
        this.mode = 1;
        this.view = view;
    }

    public VisibilityUpdater(AppConfig appConfig, View view) {
        this.mode = 0;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            // The raw request is recorded before anything is applied, even when it is then
            // replaced by GONE.
            case 0: {
                Integer requested = (Integer) obj;
                int intValue = requested;
                ThreadLocal flag = AppConfig.guardFlag;
                View view = this.view;
                AppConfig.setRawVisibility(view, requested);
                // Only a VISIBLE (0) request can be overridden; INVISIBLE or GONE pass straight
                // through.
                if (intValue != 0) {
                    boolean oldValue = Intrinsics.areEqual(flag.get(), Boolean.TRUE);
                    flag.set(Boolean.TRUE);
                    try {
                        view.setVisibility(intValue);
                    } finally {
                        flag.set(oldValue);
                    }
                } else if (AppConfig.isFilterActive() && AppConfig.hideCommentEntry && !AppConfig.isAllowed(view, OpacityControl.COMMENT)) {
                    // forceVisibility is given 8, which is GONE.
                    AppConfig.forceVisibility(view, 8);
                } else {
                    boolean oldValue = Intrinsics.areEqual(flag.get(), Boolean.TRUE);
                    flag.set(Boolean.TRUE);
                    try {
                        view.setVisibility(intValue);
                    } finally {
                        flag.set(oldValue);
                    }
                }
                return Unit.INSTANCE;
            }
            // Returns false when no view was given; otherwise it stops at the first match in the
            // sequence produced by ViewClassMapper from the entry's key view.
            default: {
                Map.Entry entry = (Map.Entry) obj;
                View view2 = this.view;
                if (view2 != null) {
                    Object key = entry.getKey();
                    Iterator it = SequencesKt.generateSequence((View) key, new ViewClassMapper(0)).iterator();
                    while (it.hasNext()) {
                        if ((View) it.next() == view2) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        }
    }
}
