package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Dialog that animates its content view in and out itself. Window animations are set to 0 so only
 * these view animations play.
 */
public final class AnimatedDialog extends Dialog {
    public View contentView;
    public float dimAmount;
    public boolean dismissed;
    public boolean dismissing;
    public Function0 dismissListener;
    public int height;
    public final float scale;
    public Integer softInputMode;
    public final float translationDp;
    public int width;

    /**
     * Defaults: the content starts 10dp lower at 0.98 scale.
     */
    public AnimatedDialog(Context context) {
        this(context, 10.0f, 0.98f);
    }

    /**
     * Mask bit 2 drops heightFraction (wrap content). Bit 8 passes no soft input mode; otherwise
     * 16 is passed.
     */
    public static void configureDefaults$default(AnimatedDialog animatedDialog, float widthFraction, Float heightFraction, float dim, int mask) {
        if ((mask & 2) != 0) {
            heightFraction = null;
        }
        animatedDialog.configure(widthFraction, heightFraction, dim, (mask & 8) != 0 ? null : Integer.valueOf(16));
    }

    public final void applyWindowSettings(boolean applyLayout) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Flag 2 is FLAG_DIM_BEHIND, without which dimAmount has no effect. Gravity 17 is CENTER.
        window.addFlags(2);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = this.dimAmount;
        attributes.gravity = 17;
        attributes.windowAnimations = 0;
        window.setAttributes(attributes);
        Integer num = this.softInputMode;
        if (num != null) {
            window.setSoftInputMode(num.intValue());
        }
        // The size is applied only when asked; configure asks only while the dialog is showing.
        if (applyLayout) {
            window.setLayout(this.width, this.height);
        }
    }

    public final void dismissInternal() {
        // Both the animation end action and direct calls reach here, so this guard makes the
        // teardown run once.
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        View view = this.contentView;
        if (view != null) {
            ViewPropertyAnimator animate = view.animate();
            if (animate != null) {
                animate.cancel();
            }
        }
        // Any throwable from the platform dismiss is swallowed so the listener below still runs.
        try {
            super.dismiss();
        } catch (Throwable unused) {
        }
        // The listener is cleared before it is invoked, so each one runs at most once.
        Function0 probeTask = this.dismissListener;
        this.dismissListener = null;
        if (probeTask != null) {
            probeTask.invoke();
        }
    }

    public final void configure(float widthFraction, Float heightFraction, float dim, Integer softInputMode) {
        int i;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        this.width = (int) (displayMetrics.widthPixels * RangesKt.coerceIn(widthFraction, 0.5f, 1.0f));
        if (heightFraction != null) {
            i = (int) (displayMetrics.heightPixels * RangesKt.coerceIn(heightFraction.floatValue(), 0.3f, 1.0f));
        } else {
            // -2 is WRAP_CONTENT.
            i = -2;
        }
        this.height = i;
        this.dimAmount = RangesKt.coerceIn(dim, 0.0f, 1.0f);
        this.softInputMode = softInputMode;
        applyWindowSettings(isShowing());
    }

    @Override // android.app.Dialog
    public final void dismiss() {
        Activity activity;
        if (this.dismissed) {
            return;
        }
        if (isShowing()) {
            Context context = getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            // A finishing or destroyed activity gets no exit animation; teardown runs at once.
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                dismissInternal();
                return;
            }
            // Repeated calls during the exit animation do nothing.
            if (this.dismissing) {
                return;
            }
            this.dismissing = true;
            View view = this.contentView;
            if (view != null && view.isAttachedToWindow()) {
                view.animate().cancel();
                // 6dp drop: at density 2.75 that is 16.5px. The end action (mode 1) calls
                // dismissInternal.
                view.animate().alpha(0.0f).translationY(6.0f * getContext().getResources().getDisplayMetrics().density).scaleX(0.985f).scaleY(0.985f).setDuration(120L).setInterpolator(new AccelerateInterpolator(1.25f)).withEndAction(new ShowOrDismissTask(this, 1)).start();
                return;
            } else {
                dismissInternal();
                return;
            }
        }
        // Not showing: only the state is finalized and the listener run.
        dismissInternal();
    }

    public final void dismissWithAction(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Replaces any earlier listener. If the dialog is already dismissed, dismiss returns at
        // once and this action does not run now.
        this.dismissListener = action;
        dismiss();
    }

    @Override // android.app.Dialog
    public final void setContentView(View view) {
        ViewGroup viewGroup;
        Intrinsics.checkNotNullParameter(view, "view");
        // The view and its children are clipped so the scaled content stays within the view's
        // outline.
        view.setClipToOutline(true);
        if (view instanceof ViewGroup) {
            viewGroup = (ViewGroup) view;
        } else {
            viewGroup = null;
        }
        if (viewGroup != null) {
            viewGroup.setClipChildren(true);
        }
        this.contentView = view;
        super.setContentView(view);
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public final void show() {
        // Repeat shows are ignored. Otherwise both flags are reset so a dismissed dialog can be
        // shown again.
        if (isShowing()) {
            return;
        }
        this.dismissing = false;
        this.dismissed = false;
        View view = this.contentView;
        if (view != null) {
            view.animate().cancel();
            view.setAlpha(0.0f);
            view.setTranslationY(this.translationDp * getContext().getResources().getDisplayMetrics().density);
            view.setScaleX(this.scale);
            view.setScaleY(this.scale);
        }
        // Window settings are applied before show, then again afterwards with the size.
        applyWindowSettings(false);
        super.show();
        applyWindowSettings(true);
        View shownView = this.contentView;
        if (shownView != null) {
            // Posted so the enter animation starts after the view has been laid out.
            shownView.post(new ShowOrDismissTask(this, 0));
        }
    }

    public AnimatedDialog(Context context, float translationDp, float scale) {
        super(context);
        this.translationDp = translationDp;
        this.scale = scale;
        this.width = -2;
        this.height = -2;
        this.dimAmount = 0.56f;
        // 1 is FEATURE_NO_TITLE, which must be requested before content is set.
        requestWindowFeature(1);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(0);
        }
    }

    @Override // android.app.Dialog
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        ViewGroup viewGroup;
        Intrinsics.checkNotNullParameter(view, "view");
        view.setClipToOutline(true);
        if (view instanceof ViewGroup) {
            viewGroup = (ViewGroup) view;
        } else {
            viewGroup = null;
        }
        if (viewGroup != null) {
            viewGroup.setClipChildren(true);
        }
        this.contentView = view;
        super.setContentView(view, layoutParams);
    }
}
