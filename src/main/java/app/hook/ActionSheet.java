/*
 * Builds a rounded panel with a bold title and a smaller description on top, a scrollable content
 * column in the middle, and a full-width confirm button laid over the bottom of that scroll area.
 * Callers fill the column returned by getContent and set the button's label and action with
 * setButtonAction or bindDoneButton. The static lastAttached reference chains sheets as they
 * attach: a newly attached sheet hides the one attached before it and gives it back its visibility
 * when it detaches.
 */
package app.hook;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class ActionSheet extends LinearLayout {
    /**
     * Shared by all instances and held weakly, so it never keeps a detached sheet in memory and
     * reads as null once that sheet is collected.
     */
    public static WeakReference<ActionSheet> lastAttached;
    public final ButtonRoleTextView confirmButton;
    public final LinearLayout contentLayout;
    public final WatermarkDrawable highlight;
    /**
     * Weak link to the sheet this one hid on attach; previousVisibility holds that sheet's
     * visibility from before it was hidden, and both are used once on detach, after which the link
     * is cleared.
     */
    public WeakReference<ActionSheet> previousRef;
    public int previousVisibility;
    public final ScrollView scrollView;

    public static void bindDoneButton(ActionSheet sheet, Function0 action) {
        // Sets the button label to "完成" and installs the given action, replacing any earlier label
        // or listener.
        sheet.setButtonAction("完成", action);
    }

    public ActionSheet(Context ctx, PanelPalette p, String title, String desc) {
        super(ctx);
        this.contentLayout = new LinearLayout(ctx);
        this.contentLayout.setOrientation(1);
        this.scrollView = new ScrollView(ctx);
        this.scrollView.setFillViewport(true);
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView.setOverScrollMode(2);
        this.scrollView.setClipToPadding(false);
        // The 104dp bottom padding, with clipToPadding off, lets the last rows scroll up above the
        // button bar, which sits over the bottom of the same frame instead of below it.
        this.scrollView.setPadding(HookUtils.dp(ctx, 16.0f), HookUtils.dp(ctx, 16.0f), HookUtils.dp(ctx, 16.0f), HookUtils.dp(ctx, 104.0f));
        this.scrollView.addView(this.contentLayout, new ViewGroup.LayoutParams(-1, -2));
        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(HookUtils.dp(ctx, 16.0f), HookUtils.dp(ctx, 30.0f), HookUtils.dp(ctx, 16.0f), HookUtils.dp(ctx, 16.0f));
        // p.page & 0xffffff zeroes the alpha byte, so the bar's background goes from transparent
        // at its top to the opaque page color by its middle, letting scrolled content show through
        // the upper part.
        linearLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{p.page & 0xffffff, p.page, p.page}));
        this.confirmButton = new ButtonRoleTextView(ctx);
        this.confirmButton.setText("完成");
        this.confirmButton.setTextSize(14.0f);
        this.confirmButton.setTextColor(p.text);
        this.confirmButton.setTypeface(Typeface.DEFAULT, 1);
        this.confirmButton.setIncludeFontPadding(false);
        this.confirmButton.setGravity(17);
        this.confirmButton.setMinimumHeight(HookUtils.dp(ctx, 48.0f));
        this.confirmButton.setPadding(HookUtils.dp(ctx, 16.0f), HookUtils.dp(ctx, 14.0f), HookUtils.dp(ctx, 16.0f), HookUtils.dp(ctx, 14.0f));
        this.confirmButton.setBackground(HookUtils.createRippleBackground(ctx, p.accentSoft, 16.0f, p));
        this.confirmButton.setFocusable(true);
        // The drawable goes into the overlay, so it is drawn above every child; onSizeChanged
        // keeps its bounds equal to the whole sheet.
        this.highlight = new WatermarkDrawable(ctx, p.textSecondary);
        setOrientation(LinearLayout.VERTICAL);
        setBackground(HookUtils.createRoundRectBackground(ctx, p.page, 26.0f, p.divider));
        // Clips the children to the outline of the rounded background so content does not spill
        // past the corners.
        setClipToOutline(true);
        getOverlay().add(this.highlight);
        LinearLayout linearLayout2 = new LinearLayout(ctx);
        linearLayout2.setOrientation(1);
        linearLayout2.setPadding(HookUtils.dp(ctx, 20.0f), HookUtils.dp(ctx, 22.0f), HookUtils.dp(ctx, 20.0f), HookUtils.dp(ctx, 4.0f));
        TextView textViewCreateTextView = HookUtils.createTextView(ctx, title, 21.0f, p.text, true);
        textViewCreateTextView.setAccessibilityHeading(true);
        linearLayout2.addView(textViewCreateTextView);
        TextView textViewCreateTextView2 = HookUtils.createTextView(ctx, desc, 12.0f, p.textSecondary, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = HookUtils.dp(ctx, 8.0f);
        linearLayout2.addView(textViewCreateTextView2, layoutParams);
        addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
        FrameLayout frameLayout = new FrameLayout(ctx);
        frameLayout.addView(this.scrollView, new FrameLayout.LayoutParams(-1, -1));
        View view = new View(ctx);
        view.setImportantForAccessibility(2);
        // A 16dp strip pinned to the top of the frame (gravity 48 is TOP) fades from the page
        // color to transparent over content scrolling under the header; it is hidden from
        // accessibility services.
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{p.page, p.page & 0xffffff}));
        frameLayout.addView(view, new FrameLayout.LayoutParams(-1, HookUtils.dp(ctx, 16.0f), 48));
        linearLayout.addView(this.confirmButton, new LinearLayout.LayoutParams(-1, -2));
        // Gravity 80 is BOTTOM: the button bar overlays the scroll view rather than taking its own
        // space, which is why the scroll view is padded.
        frameLayout.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2, 80));
        linearLayout.addOnLayoutChangeListener(new LayoutListener(ctx, this, 1));
        // Height 0 with weight 1 makes the frame take all the height left under the header.
        addView(frameLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
    }

    public final void setButtonAction(String text, Function0 action) {
        this.confirmButton.setText(text);
        // Each call replaces both the label and the click listener; the action is run through a
        // ClickDispatcher created with variant 1.
        this.confirmButton.setOnClickListener(new ClickDispatcher(action, 1));
    }

    public final LinearLayout getContent() {
        return this.contentLayout;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        WeakReference<ActionSheet> weakReference = lastAttached;
        ActionSheet actionSheet = weakReference != null ? weakReference.get() : null;
        // Only a different sheet that is still attached counts as previous; a null or collected
        // reference, a detached sheet, or this same sheet yields none.
        ActionSheet actionSheet2 = (actionSheet == null || actionSheet == this || !actionSheet.isAttachedToWindow()) ? null : actionSheet;
        this.previousRef = actionSheet2 != null ? new WeakReference<>(actionSheet2) : null;
        if (actionSheet2 != null) {
            this.previousVisibility = actionSheet2.getVisibility();
            // 4 is INVISIBLE, so the hidden sheet keeps its layout space. Example: A attaches,
            // then B; B stores A's visibility (say VISIBLE), hides A and becomes lastAttached.
            actionSheet2.setVisibility(4);
        }
        lastAttached = new WeakReference<>(this);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        WeakReference<ActionSheet> weakReference = this.previousRef;
        ActionSheet actionSheet = weakReference != null ? weakReference.get() : null;
        WeakReference<ActionSheet> weakReference2 = lastAttached;
        // Only the sheet currently in lastAttached hands it back. Example: with B over A, B
        // detaching makes A lastAttached and restores A's stored visibility; if A detached first,
        // lastAttached stays B and becomes null when B goes, since A is then no longer attached.
        if ((weakReference2 != null ? weakReference2.get() : null) == this) {
            ActionSheet actionSheet2 = (actionSheet == null || !actionSheet.isAttachedToWindow()) ? null : actionSheet;
            lastAttached = actionSheet2 != null ? new WeakReference<>(actionSheet2) : null;
            if (actionSheet != null && actionSheet.isAttachedToWindow()) {
                actionSheet.setVisibility(this.previousVisibility);
            }
        }
        this.previousRef = null;
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the overlay drawable covering the full view after every resize.
        this.highlight.setBounds(0, 0, w, h);
    }
}
