/*
 * Runs whenever the colour sheet closes, whether by saving, cancelling or any other dismissal. The
 * shared accepted flag decides whether the preview colour is dropped.
 */
package app.hook;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/**
 * Dismiss listener of the video margin colour sheet (kind 1): the picker previews each colour
 * through SolidBackgroundHook's override colour, so closing the sheet without saving drops the
 * preview and the saved colour shows again. A saved colour has already cleared it.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final Ref.BooleanRef accepted;
    public final int kind;

    public DismissListener(Ref.BooleanRef accepted, int kind) {
        this.accepted = accepted;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The same Ref object is shared with the sheet, so this reads the value the sheet last
        // wrote before dismissal.
        if (!this.accepted.element) {
            SolidBackgroundHook.setOverrideColor(null);
        }
    }
}
