/*
 * Keeps a target view's bottom flush with the top of the bottom tab bar (or the container's inner
 * bottom, whichever is higher) by rewriting its layout height, and puts the earlier height back
 * when released. One instance serves as a global-layout listener, an attach-state listener and a
 * Runnable posted on BottomGapHook.mainHandler, and every path reaches adjust through runSafely,
 * where any throwable ends the fixing. No adjustment runs before readyAt. Once release has run,
 * every entry point does nothing. Each layout-param write sets the thread-local
 * AppConfig.guardFlag to true and then restores its previous value.
 */
package app.hook;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import app.ui.AppLogger;
import app.ui.Util;
import kotlin.Result;
import kotlin.Unit;

public final class BottomGapFixer implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener, Runnable {
   /**
    * The three references are weak, so the fixer never keeps the owner, target or anchor alive.
    * When one of them is gone, adjust releases. ownerRef is also the key checked in
    * BottomGapHook.viewStates.
    */
   public final WeakReference ownerRef;
   public final WeakReference targetRef;
   public final WeakReference anchorRef;
   // No adjustment is attempted before this uptime.
   public final long readyAt;
   /**
    * This is the target's observer at construction. It may have died by release time, and then
    * release falls back to the view's current observer.
    */
   public final ViewTreeObserver observer;
   /**
    * This is a reentrancy flag. setLayoutParams and requestLayout inside adjust can fire
    * onGlobalLayout, which skips while this flag is set.
    */
   public boolean adjusting;
   public boolean released;
   /**
    * This is the layout height to restore. It may be a special value such as -1 or -2 as well as a
    * pixel size.
    */
   public int originalHeight;
   /**
    * It is null until the first fix. Otherwise it holds the height this fixer last wrote, so a
    * different params.height means some other code changed it.
    */
   public Integer appliedHeight;

   public BottomGapFixer(Object owner, View target, View anchor) {
      this.ownerRef = new WeakReference<>(owner);
      this.targetRef = new WeakReference<>(target);
      this.anchorRef = new WeakReference<>(anchor);
      this.observer = target.getViewTreeObserver();
      // The target must already have LayoutParams here, or this line throws.
      this.originalHeight = target.getLayoutParams().height;
      this.readyAt = SystemClock.uptimeMillis() + 360L;
   }

   public final void runSafely() {
      Object outcome;
      try {
         this.adjust();
         outcome = Unit.INSTANCE;
      } catch (Throwable e) {
         outcome = new Result.Failure(e);
      }

      // A Result.Failure carries the caught throwable. Unit means adjust returned normally.
      Throwable error = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
      if (error != null) {
         // Any failure releases the fixer, so a broken layout stops being touched and its original
         // height comes back.
         this.release();
         Util.logError("历史管理底部间距恢复原生: ", error);
      }
   }

   public final void release() {
      if (!this.released) {
         this.released = true;
         BottomGapHook.mainHandler.removeCallbacks(this);
         View view = (View) this.targetRef.get();
         ViewTreeObserver treeObserver = this.observer;
         // A dead captured observer cannot unregister listeners, so the target's current observer
         // is tried in its place.
         if (!treeObserver.isAlive()) {
            treeObserver = null;
         }

         if (treeObserver == null) {
            treeObserver = view != null ? view.getViewTreeObserver() : null;
         }

         if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.removeOnGlobalLayoutListener(this);
         }

         if (view != null) {
            view.removeOnAttachStateChangeListener(this);
         }

         ViewGroup.LayoutParams params;
         if (view != null) {
            params = view.getLayoutParams();
         } else {
            params = null;
         }

         if (params != null) {
            Integer applied = this.appliedHeight;
            // The original is restored only if the params still hold the height this fixer wrote.
            // A height set since by other code is left alone.
            if (applied != null && params.height == applied.intValue()) {
               params.height = this.originalHeight;
               try {
                  // The guarded write is best effort, and a throwable from setLayoutParams is
                  // swallowed so that release always reaches the map cleanup.
                  ThreadLocal guard = AppConfig.guardFlag;
                  boolean wasGuarded = Boolean.TRUE.equals(guard.get());
                  guard.set(Boolean.TRUE);
                  try {
                     view.setLayoutParams(params);
                  } finally {
                     guard.set(wasGuarded);
                  }
               } catch (Throwable e) {
               }
            }
         }

         Object owner = this.ownerRef.get();
         if (owner != null) {
            WeakHashMap fixers = BottomGapHook.viewStates;
            // The map entry is removed only when it still points to this instance, so a newer
            // fixer registered for the same owner survives.
            if (fixers.get(owner) == this) {
               fixers.remove(owner);
            }
         }
      }
   }

   public final void schedule() {
      if (this.released) {
         return;
      }
      Handler handler = BottomGapHook.mainHandler;
      handler.removeCallbacks(this);
      // Example: with readyAt 1000 and now 900, the post waits 100 ms. At now 1200 the delay is
      // -200, which is clamped to 0.
      long delay = this.readyAt - SystemClock.uptimeMillis();
      handler.postDelayed(this, delay < 0L ? 0L : delay);
   }

   public final void adjust() {
      if (!this.released && !this.adjusting) {
         // When the app check fails or the feature is off, control falls through to the release at
         // the end.
         if (BottomGapHook.isTargetApp() && AppConfig.enabled) {
            View view = (View) this.targetRef.get();
            if (view == null) {
               this.release();
               return;
            }
            View anchor = (View) this.anchorRef.get();
            if (anchor == null) {
               this.release();
               return;
            }
            ViewParent anchorParent = anchor.getParent();
            View tabLayout;
            if (anchorParent instanceof ViewGroup) {
               tabLayout = (ViewGroup) anchorParent;
            } else {
               tabLayout = null;
            }
            if (tabLayout == null) {
               this.release();
               return;
            }
            ViewParent viewParent = view.getParent();
            View container;
            if (viewParent instanceof View) {
               container = (View) viewParent;
            } else {
               container = null;
            }
            if (container == null) {
               this.release();
               return;
            }

            // The anchor's parent must be the exact bottom-tab frame layout class named here and
            // share a root with the attached target. Otherwise the fixer releases.
            if (tabLayout.getClass().getName().equals("com.dragon.read.widget.BottomTabFrameLayout")
                  && view.getRootView() == tabLayout.getRootView() && view.isAttachedToWindow()) {
               // These are transient not-ready conditions. They return without releasing, so a
               // later layout pass or post retries.
               if (AppConfig.isRenderReady(view) && view.isShown() && anchor.isShown() && tabLayout.isShown()
                     && view.getHeight() > 0 && container.getHeight() > 0 && tabLayout.getHeight() > 0) {
                  ViewGroup.LayoutParams params = view.getLayoutParams();
                  if (params == null) {
                     return;
                  }

                  // Someone else changed the height since the last fix: adopt it as the new original.
                  Integer applied = this.appliedHeight;
                  if (applied != null && params.height != applied.intValue()) {
                     this.originalHeight = params.height;
                     this.appliedHeight = null;
                  }

                  int[] location = new int[2];
                  container.getLocationInWindow(location);
                  // This is the window y of the container's bottom edge minus its bottom padding.
                  int containerBottom = container.getHeight() + location[1] - container.getPaddingBottom();
                  tabLayout.getLocationInWindow(location);
                  // Example: a container bottom at 2000 and a tab top at 1850 give a bottom of
                  // 1850.
                  int bottom = Math.min(containerBottom, location[1]);
                  view.getLocationInWindow(location);
                  // Continuing the example, a view top of 300 gives a targetHeight of 1550. A
                  // current height of 1400 then makes the gap 150.
                  int targetHeight = bottom - location[1];
                  int gap = targetHeight - view.getHeight();
                  // The gap limit is 160 dp, so at density 3 it is 480 px. Larger jumps are
                  // treated as a transient layout and skipped.
                  int maxGap = (int) (view.getResources().getDisplayMetrics().density * 160.0F);
                  if (targetHeight > 0 && targetHeight <= view.getRootView().getHeight() && gap <= maxGap && gap >= -maxGap) {
                     Integer current = this.appliedHeight;
                     // A first fix happens only for a gap above 1 px, and a negative gap alone
                     // never starts one. After a fix, any change is followed, including shrinking.
                     if (current == null && gap <= 1) {
                        return;
                     }

                     int height = params.height;
                     if (height == targetHeight) {
                        return;
                     }

                     this.adjusting = true;

                     try {
                        if (current == null) {
                           // The original height is captured only on the first fix, so later fixes
                           // keep the height from before any change.
                           this.originalHeight = height;
                        }

                        this.appliedHeight = targetHeight;
                        params.height = targetHeight;
                        ThreadLocal guard = AppConfig.guardFlag;
                        boolean wasGuarded = Boolean.TRUE.equals(guard.get());
                        guard.set(Boolean.TRUE);
                        try {
                           view.setLayoutParams(params);
                        } finally {
                           guard.set(wasGuarded);
                        }

                        view.requestLayout();
                        AppLogger.info("历史管理底部留白修正 | gap=" + gap + "px | height=" + view.getHeight() + "->"
                              + targetHeight + " | 不修改删除栏与数据");
                     } finally {
                        this.adjusting = false;
                     }
                  }
               }
               return;
            }
         }

         this.release();
      }
   }

   @Override
   public final void onGlobalLayout() {
      // Layout callbacks arriving before readyAt are ignored. onViewAttachedToWindow schedules a
      // delayed run instead.
      if (!this.released && !this.adjusting && SystemClock.uptimeMillis() >= this.readyAt) {
         this.runSafely();
      }
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      this.schedule();
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      // Detaching ends the fixer for good. Reattaching does not revive it, because released stays
      // true.
      this.release();
   }

   @Override
   public final void run() {
      if (!this.released) {
         this.runSafely();
      }
   }
}
