/*
 * Dispatches each layout-change callback to one of two branches, fixed by kind at construction,
 * with first and second as untyped payloads cast only inside onLayoutChange. Kind 0 holds its root
 * only through a WeakReference, so the listener never keeps a removed view tree alive. Kind 1
 * holds its Context and sheet directly. Every layout pass calls back in, so both branches must
 * tolerate repeated calls.
 */
package app.hook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

/**
 * One layout-change listener for two jobs; kind decides how first and second are cast. Kind 0
 * (root reference, InsetConfig) re-applies the seek-bar inset after each layout of the root. Kind 1
 * (Context, ActionSheet) keeps the sheet's scroll padding clear of the button bar it listens on.
 */
public final class LayoutListener implements View.OnLayoutChangeListener {
    /**
     * Cast per kind: a WeakReference to the root for kind 0, a Context otherwise; a payload of the
     * wrong type throws ClassCastException on the next layout.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * Any kind other than 0 takes the sheet branch, so callers must pass the payloads in the order
     * that branch casts them.
     */
    public LayoutListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0: {
                ViewGroup root = (ViewGroup) ((WeakReference) this.first).get();
                // A collected root has nothing left to adjust.
                if (root == null) {
                    return;
                }
                // The host may lay its children out again with their old bottom margins. Each
                // layout re-runs the inset, which follows the overlay and the full-height switch:
                // the margins are zeroed again while both allow it and restored otherwise.
                AppConfig.refreshView(root);
                return;
            }
            default: {
                Context context = (Context) this.first;
                ActionSheet sheet = (ActionSheet) this.second;
                // The bar lies over the bottom of the scroll view, so the last row needs the bar's
                // height plus an 8dp gap as bottom padding to scroll clear of it.
                int barHeight = bottom - top;
                if (barHeight <= 0) {
                    return;
                }
                ScrollView scrollView = sheet.scrollView;
                // For example, a 120px bar with an 8dp gap of 24px gives a bottom padding of
                // 144px.
                int padding = barHeight + HookUtils.dp(context, 8.0f);
                // Only a change is applied, so the layout it triggers does not loop back here.
                if (scrollView.getPaddingBottom() != padding) {
                    scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), padding);
                }
                return;
            }
        }
    }
}
