/*
 * Every kind shares one cancelled flag. invoke() checks the flag first and returns Unit without
 * acting when it is set; otherwise it casts target according to kind. Kind 10 and any unlisted
 * kind fall to the default branch, which expects an ExpandableCard.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hook.AdaptationScan;
import app.hook.CrashDialog;
import app.hook.ExpandableCard;
import app.hook.MathUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * One Function0 for small follow-up actions of the module panels, chosen by kind: 3 closes a
 * CrashDialog (its cancel button), 9 shows the saved video margin colour on its panel row (the row
 * is held by a Ref.ObjectRef), 10 refreshes an ExpandableCard's summary, and 11 redraws the
 * adaptation scan's progress dialog (the dialog's host: DexQueryDialog.markDismissed cancels it).
 * After cancel() it does nothing any more.
 */
public final class TaskRunner implements Function0 {
    /**
     * Decides how target is cast. Every kind other than 3, 9 and 11 is handled as an
     * ExpandableCard.
     */
    public final int kind;
    public final Object target;
    /**
     * Volatile, so a cancel() on one thread is seen by an invoke() on another. Nothing resets the
     * flag, so cancelling is one-way.
     */
    public volatile boolean cancelled;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final Object invoke() {
        if (this.cancelled) {
            return Unit.INSTANCE;
        }
        switch (this.kind) {
            case 3:
                ((CrashDialog) this.target).dialog.dismiss();
                break;
            case 9:
                // The row is a switch row whose first child holds title and subtitle; the subtitle
                // shows the colour as #RRGGBB.
                Object row = ((Ref.ObjectRef) this.target).element;
                // Each instanceof test turns a layout of unexpected shape into null. A row that
                // does not match then skips the text update without throwing.
                View texts = row instanceof LinearLayout ? ((LinearLayout) row).getChildAt(0) : null;
                View subtitle = texts instanceof ViewGroup ? ((ViewGroup) texts).getChildAt(1) : null;
                if (subtitle instanceof TextView) {
                    ((TextView) subtitle).setText(String.format("#%06X", MathUtil.opaqueBlack & 0xFFFFFF));
                }
                break;
            case 11:
                ((AdaptationScan) this.target).dialog.refresh();
                break;
            default:
                ((ExpandableCard) this.target).refreshSummary();
                break;
        }
        return Unit.INSTANCE;
    }
}
