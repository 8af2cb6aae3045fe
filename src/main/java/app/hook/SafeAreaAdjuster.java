/*
 * Tracks how much margin it has added to the window's content view and changes the margins only by
 * the difference on each pass. When the view is attached, it registers for global layouts. Each
 * layout or attach posts at most one applyInsets run for the next animation frame, and detaching
 * removes both the listener and the pending run. applyInsets measures how far the content's left,
 * right and bottom edges reach into the navigation-bar insets. It gets new offsets from
 * HookUtil.resolveInset, adds the change to the margins and remembers the resulting margins.
 */
package app.hook;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import app.ui.AppLogger;
import app.util.HookUtil;

/**
 * Moves the content view's margins so it stays clear of the navigation bar.
 */
public final class SafeAreaAdjuster implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener, Runnable {
    /**
     * A weak reference, so the adjuster does not keep the window alive.
     */
    public final WeakReference windowRef;
    public final int insetTypes;
    public boolean applying;
    public ViewTreeObserver observer;
    public boolean scheduled;
    public boolean barWasHidden;
    public WeakReference contentRef;
    /**
     * Integer.MIN_VALUE means no margin has been recorded yet, so the first pass treats the
     * margins as set elsewhere and starts the offsets from zero.
     */
    public int lastLeftMargin, lastRightMargin, lastBottomMargin;
    /**
     * The part of each margin that this class added. The margin minus the offset is whatever was
     * set by other code.
     */
    public int leftOffset, rightOffset, bottomOffset;
    public boolean hidden;
    public boolean savedContrastEnforced;
    public Integer savedBarColor;
    public int savedUiFlags;
    public int appliedUiFlags, savedBarsBehavior;

    public SafeAreaAdjuster(Window window) {
        this.windowRef = new WeakReference<Window>(window);
        this.lastLeftMargin = Integer.MIN_VALUE;
        this.lastRightMargin = Integer.MIN_VALUE;
        this.lastBottomMargin = Integer.MIN_VALUE;
        this.savedContrastEnforced = true;
        this.insetTypes = 6914;
    }

    /**
     * Returns early when the observer is unchanged to avoid registering twice. The old observer is
     * cleaned up only while it is alive, because a dead ViewTreeObserver throws
     * IllegalStateException.
     */
    public final void attachObserver(View view) {
        ViewTreeObserver newObs = view.getViewTreeObserver();
        if (observer == newObs) return;
        ViewTreeObserver old = observer;
        if (old != null && old.isAlive()) {
            old.removeOnGlobalLayoutListener(this);
        }
        observer = newObs;
        newObs.addOnGlobalLayoutListener(this);
    }

    public final void scheduleApply() {
        Window window = (Window) windowRef.get();
        if (window == null) return;
        View decor = window.getDecorView();
        // scheduled merges many layout callbacks in one frame into a single run, and applying
        // blocks scheduling while a run is in progress.
        if (decor == null || scheduled || applying) return;
        if (!decor.isAttachedToWindow()) return;
        scheduled = true;
        // Runs on the UI thread at the next frame through run().
        decor.postOnAnimation(this);
    }

    public final void applyInsets() {
        int i;
        if (applying) return;
        Window window = (Window) windowRef.get();
        if (window == null) return;
        View decor = window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decor, "getDecorView(...)");
        View content = decor.findViewById(android.R.id.content);
        if (content == null) return;
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        ViewGroup.MarginLayoutParams contentParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (contentParams == null) return;
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) return;
        WeakReference weakReference = contentRef;
        // The content view was replaced, so offsets that belonged to the old view are reset along
        // with the sentinels.
        if ((weakReference != null ? (View) weakReference.get() : null) != content) {
            contentRef = new WeakReference(content);
            leftOffset = 0;
            rightOffset = 0;
            bottomOffset = 0;
            lastLeftMargin = Integer.MIN_VALUE;
            lastRightMargin = Integer.MIN_VALUE;
            lastBottomMargin = Integer.MIN_VALUE;
        }
        // Margins changed by someone else: forget the offsets applied so far
        if (contentParams.leftMargin != lastLeftMargin) {
            leftOffset = 0;
        }
        if (contentParams.rightMargin != lastRightMargin) {
            rightOffset = 0;
        }
        if (contentParams.bottomMargin != lastBottomMargin) {
            bottomOffset = 0;
        }
        // When not hidden, the pass waits for a laid-out content view with a non-zero size, since
        // a pending layout would give a stale location. An early return leaves applying false, so
        // the next global layout tries again.
        if (!this.hidden) {
            if (content.getWidth() > 0) {
                if (content.getHeight() <= 0) return;
                if (content.isLayoutRequested()) {
                    return;
                }
            } else {
                return;
            }
        }
        // applying is cleared in finally, so an exception never leaves the adjuster blocked.
        applying = true;
        try {
            int sdk = Build.VERSION.SDK_INT;
            Rect systemLimit;
            // API 30 and above reads the navigation-bar insets. Older versions take the smaller of
            // the system-window and stable inset on each side. The top is always 0.
            if (sdk >= 30) {
                Insets navInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                Intrinsics.checkNotNullExpressionValue(navInsets, "getInsets(...)");
                systemLimit = new Rect(navInsets.left, 0, navInsets.right, navInsets.bottom);
            } else {
                systemLimit = new Rect(Math.min(insets.getSystemWindowInsetLeft(), insets.getStableInsetLeft()), 0, Math.min(insets.getSystemWindowInsetRight(), insets.getStableInsetRight()), Math.min(insets.getSystemWindowInsetBottom(), insets.getStableInsetBottom()));
            }
            Rect screen;
            if (sdk >= 30) {
                screen = window.getWindowManager().getCurrentWindowMetrics().getBounds();
            } else {
                int[] decorLoc = new int[2];
                decor.getLocationOnScreen(decorLoc);
                screen = new Rect(decorLoc[0], decorLoc[1], decor.getWidth() + decorLoc[0], decorLoc[1] + decor.getHeight());
            }
            Intrinsics.checkNotNull(screen);
            int[] loc = new int[2];
            content.getLocationOnScreen(loc);
            // Each second argument is how far the content edge reaches into that side's navigation
            // area. For example, with screen.bottom 2400, content ending at 2400 and a nav bottom
            // of 132, the bottom value is 132.
            int newLeft = HookUtil.resolveInset(this.leftOffset, (screen.left + systemLimit.left) - loc[0], systemLimit.left, this.hidden);
            int newRight = HookUtil.resolveInset(this.rightOffset, ((loc[0] + content.getWidth()) - screen.right) + systemLimit.right, systemLimit.right, this.hidden);
            int newBottom = HookUtil.resolveInset(this.bottomOffset, ((loc[1] + content.getHeight()) - screen.bottom) + systemLimit.bottom, systemLimit.bottom, this.hidden);
            if (newLeft != this.leftOffset || newRight != this.rightOffset || newBottom != this.bottomOffset) {
                i = 1;
            } else {
                i = 0;
            }
            // Only the difference is added, so margins set by other code are kept. For example, a
            // rightMargin of 20 with offset 0 and a new offset of 126 becomes 146, and a later
            // pass with 126 again adds 0.
            contentParams.leftMargin += newLeft - this.leftOffset;
            contentParams.rightMargin += newRight - this.rightOffset;
            contentParams.bottomMargin += newBottom - this.bottomOffset;
            this.leftOffset = newLeft;
            this.rightOffset = newRight;
            this.bottomOffset = newBottom;
            // Stored so the next pass can tell whether other code has changed the margins since
            // this one.
            this.lastLeftMargin = contentParams.leftMargin;
            this.lastRightMargin = contentParams.rightMargin;
            this.lastBottomMargin = contentParams.bottomMargin;
            // A layout is requested only on a change. The layout this causes triggers another
            // pass, which sees no change and stops the cycle.
            if (i != 0) {
                content.setLayoutParams(contentParams);
                content.requestLayout();
                AppLogger.info("\u7cfb\u7edf\u5bfc\u822a\u5b89\u5168\u533a | hidden=" + this.hidden + " | nav=" + systemLimit.left + ',' + systemLimit.right + ',' + systemLimit.bottom + " | extra=" + newLeft + ',' + newRight + ',' + newBottom);
            }
        } catch (Exception e) {
            AppLogger.warn("\u7cfb\u7edf\u5bfc\u822a\u5b89\u5168\u533a\u66f4\u65b0\u5931\u8d25: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            applying = false;
        }
    }

    @Override
    public final void onGlobalLayout() {
        scheduleApply();
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        attachObserver(view);
        view.requestApplyInsets();
        scheduleApply();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewTreeObserver old = observer;
        if (old != null && old.isAlive()) {
            old.removeOnGlobalLayoutListener(this);
        }
        observer = null;
        // Drops any pending posted run and resets scheduled so that a later attach can schedule
        // again.
        view.removeCallbacks(this);
        scheduled = false;
    }

    @Override
    public final void run() {
        // Cleared before applying so that a layout triggered during the run can queue the next
        // one.
        scheduled = false;
        applyInsets();
    }
}
