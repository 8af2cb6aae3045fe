/*
 * Runs one deferred action per instance. The constructor stores a kind and an untyped payload, and
 * run() switches on the kind, casts the payload and hands it to a static helper of the hook layer
 * or of UpdateChecker. Most branches make a single call. Kind 0 delivers one value to every
 * listener queued in UpdateChecker.listeners. The default branch chooses status bar icon contrast
 * for the current immersive-mode token: either at once from an opaque bar colour, or through an
 * asynchronous PixelCopy whose result goes to a ScreenshotCopyListener on ImmersiveMode.handler.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.PixelCopy;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.hook.AutoCloseManager;
import app.hook.FirstFramePauseListener;
import app.hook.FullscreenCommentHook;
import app.hook.ImmersiveMode;
import app.hook.PreDrawCallback;
import app.hook.PreplayOverlayManager;
import app.hook.ScreenshotCopyListener;
import app.hook.SystemBarsState;
import app.hook.MathUtil;
import app.hook.PayloadHolder;
import app.hook.MuteGuard;
import app.hook.ViewPreDrawListener;
import app.hook.CommentPage;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs one of several small tasks selected by kind. The payload is cast to the type that kind
 * expects only when run() executes, so a mismatched kind/payload pair throws ClassCastException
 * then, not at construction.
 */
public final class MainThreadTask implements Runnable {
    /**
     * Selects the branch of run(). The public constructor accepts any int, and the overlay
     * constructor always sets 4.
     */
    public final int kind;
    /**
     * Its runtime type must match the kind: Context for 1, CommentPage for 2, ViewPreDrawListener
     * for 3, PayloadHolder for 4, PreDrawCallback for 5, FirstFramePauseListener for 6,
     * Ref.ObjectRef for 0, and SystemBarsState for every other value.
     */
    public final Object payload;

    public MainThreadTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        // Any kind other than 0 to 6 reaches the default branch, which treats the payload as a
        // SystemBarsState token.
        switch (kind) {
            case 1:
                Context context=(Context) payload;
                AutoCloseManager.initFromContext(context);
                return;
            case 2:
                CommentPage selection = (CommentPage) payload;
                // Only acts while the selection is still the current one; a stale selection is
                // dropped without counting either outcome.
                if (FullscreenCommentHook.isSameSelection(selection)) {
                    // The boolean result only picks which of the two event counters is bumped;
                    // nothing else depends on it.
                    if (FullscreenCommentHook.openSelectedComment()) {
                        AppLogger.countEvent("fullscreenDoubleTapRequestOK");
                    } else {
                        AppLogger.countEvent("fullscreenDoubleTapRequestFail");
                    }
                }
                return;
            case 3:
                ViewPreDrawListener listener = (ViewPreDrawListener) payload;
                listener.finish(false);
                return;
            case 4:
                PayloadHolder overlay = (PayloadHolder) payload;
                PreplayOverlayManager.register(overlay);
                return;
            case 5:
                PreDrawCallback callback=(PreDrawCallback) payload;
                callback.dismiss();
                return;
            case 6:
                FirstFramePauseListener listener2 = (FirstFramePauseListener) payload;
                // The warning is logged only when canMute() is true; cancel() runs either way.
                if (MuteGuard.canMute()) {
                    // The listener's reason is part of the line, so pauses with different causes
                    // can be told apart in the log.
                    AppLogger.warn("启动暂停等待结束 | reason=" + listener2.reason + " | 未确认成功，等待后续播放事件");
                }
                listener2.cancel();
                return;
            case 0:
                // Every callback drained in this pass receives the element held by this ObjectRef.
                Ref.ObjectRef message = (Ref.ObjectRef) payload;
                Iterable callbacks;
                // The pending list is drained under its lock, and the callbacks run after the lock
                // is released, so no callback is invoked while holding it.
                ArrayList arrayList = UpdateChecker.listeners;
                synchronized (arrayList) {
                    // toList copies the queue before clear(). A callback registered while the loop
                    // below runs therefore lands in the emptied list and waits for a later drain.
                    // An empty queue simply invokes nothing.
                    callbacks = CollectionsKt.toList(arrayList);
                    arrayList.clear();
                }
                // The raw list is iterated as Function1, so every element queued there must be a
                // Function1 or the cast fails here.
                for (Function1 callback2 : (Iterable<Function1>) callbacks) {
                    callback2.invoke(message.element);
                }
                return;
            default:
                // Picks status bar icon contrast for the token's activity, either from the window
                // color or by sampling pixels.
                SystemBarsState token = (SystemBarsState) payload;
                // Cleared before any early return, so every exit path leaves pendingTask null.
                token.pendingTask = null;
                // A token that is no longer ImmersiveMode.current has been superseded and is
                // ignored.
                if (ImmersiveMode.current == token) {
                    // A null activity ends the task with nothing applied, and applyPending is left
                    // untouched.
                    Activity activity = (Activity) token.activityRef.get();
                    if (activity != null) {
                        if (!ImmersiveMode.canImmerse(activity)) {
                            // applyPending is only cleared further down, so it keeps its value
                            // when the activity cannot be immersed.
                            ImmersiveMode.restoreDefaults();
                            return;
                        }
                        // Cleared once the activity qualifies, before either the colour path or
                        // the sampling path is taken.
                        token.applyPending = false;
                        int statusColor = activity.getWindow().getStatusBarColor();
                        // Only a fully opaque bar color decides the icons directly. With any
                        // translucency the content behind shows through, so real pixels are
                        // sampled below.
                        if (Color.alpha(statusColor) == 255) {
                            double luminance = MathUtil.relativeLuminance(statusColor);
                            // The current lightIcons value is passed in along with the luminance.
                            // The new choice can therefore depend on the previous decision, not on
                            // the luminance alone.
                            token.lightIcons = MathUtil.shouldUseDarkText(luminance, token.lightIcons);
                            // Only the opaque path calls applyFlags here; the sampling path below
                            // never does.
                            ImmersiveMode.applyFlags(token);
                            return;
                        }
                        View decorView = (View) token.decorViewRef.get();
                        // A missing decor view ends the task before samplePending is ever set.
                        if (decorView == null) {
                            return;
                        }
                        // Pixel sampling needs an attached view with a non-empty size, and is
                        // skipped for windows marked FLAG_SECURE.
                        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) return;
                        if (!decorView.isAttachedToWindow()) return;
                        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) return;
                        // Starting at 0 means that missing insets leave the 24dp floor below in
                        // charge.
                        int top = 0;
                        // From R on, the inset is read ignoring visibility, so a hidden status bar
                        // still reports its height. Older releases use the stable top inset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                            if (rootWindowInsets != null) {
                                Insets info = rootWindowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars());
                                if (info != null) {
                                    top = info.top;
                                }
                            }
                        } else {
                            WindowInsets rootWindowInsetsfinal = decorView.getRootWindowInsets();
                            if (rootWindowInsetsfinal != null) {
                                top = rootWindowInsetsfinal.getStableInsetTop();
                            }
                        }
                        // sample at least 24dp of the status bar, but never more than the view height
                        int top2 = (int) (24 * decorView.getResources().getDisplayMetrics().density);
                        // For example, density 2.75 gives a 66 px floor, so an inset of 0 becomes
                        // 66.
                        if (top < top2) {
                            top = top2;
                        }
                        // min becomes the height of the copy rect: the inset, raised to the dp
                        // floor, then capped at the view height.
                        int min = top;
                        // Keeps the copy rect inside the view: on a 50 px tall view only 50 rows
                        // are sampled.
                        if (min > decorView.getHeight()) {
                            min = decorView.getHeight();
                        }
                        // PixelCopy scales the source rect into this 48x4 bitmap, so the sample
                        // size does not depend on screen size.
                        Bitmap bitmap = Bitmap.createBitmap(48, 4, Bitmap.Config.ARGB_8888);
                        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                        // Captured before the asynchronous request and handed to the listener with
                        // the bitmap.
                        long localChangeToken = token.lastChangeTime;
                        // Set before the request and reset on failure. On success the bitmap goes
                        // to the listener and is not recycled here.
                        token.samplePending = true;
                        try {
                            // The listener is given the token, the captured change time, the
                            // activity, the bitmap and the bar colour, so it can finish the
                            // decision once the copy arrives.
                            ScreenshotCopyListener copyListener = new ScreenshotCopyListener(token, localChangeToken, activity, bitmap, statusColor);
                            // The copy covers the top strip of the window, full view width by min
                            // rows, and completes on ImmersiveMode.handler. This path returns with
                            // samplePending still true.
                            PixelCopy.request(activity.getWindow(), new Rect(0, 0, decorView.getWidth(), min), bitmap, copyListener, ImmersiveMode.handler);
                            return;
                        } catch (Exception e) {
                            token.samplePending = false;
                            bitmap.recycle();
                            // Only the exception's class name is logged, at debug level, and the
                            // bar flags are left as they were.
                            String simpleName = e.getClass().getSimpleName();
                            AppLogger.debug("状态栏取色暂不可用: ".concat(simpleName));
                            return;
                        }
                    }
                }
                // Reached when the token is no longer current or its activity is gone; nothing is
                // applied in either case.
                return;
        }
    }

    /**
     * Always builds a kind 4 task; the overlayManager argument is not stored.
     */
    public MainThreadTask(PreplayOverlayManager overlayManager, PayloadHolder payloadHolder) {
        kind = 4;
        this.payload = payloadHolder;
    }
}
