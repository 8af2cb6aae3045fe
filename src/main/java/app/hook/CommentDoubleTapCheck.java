package app.hook;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred check that reruns both tests on each call to invoke(). It is true only when the activity
 * and extra still point at the current comment for identity and the target object and view match
 * it.
 */
public final class CommentDoubleTapCheck extends FunctionReferenceImpl implements Function0 {
   public final Object targetObject;
   public final View targetView;
   public final CommentVideoIdentity identity;
   public final Activity activity;
   public final Object extra;

   public CommentDoubleTapCheck(Object targetObject, View targetView, CommentVideoIdentity identity, Activity activity, Object extra) {
      super(0, Intrinsics.Kotlin.class, "targetCurrent", "openCurrentCommentFromDoubleTap$targetCurrent(Ljava/lang/Object;Landroid/view/View;Lcom/example/hongguo/hooks/CommentVideoIdentity;Landroid/app/Activity;Ljava/lang/Object;)Z", 0);
      this.targetObject = targetObject;
      this.targetView = targetView;
      this.identity = identity;
      this.activity = activity;
      this.extra = extra;
   }

   @Override
   public final Object invoke() {
      Activity activity = this.activity;
      Object extra = this.extra;
      CommentVideoIdentity identity = this.identity;
      boolean matches;
      // Because && short-circuits, matchesTarget is not called when isCurrentComment is false.
      if (AppConfig.isCurrentComment(activity, extra, identity) && AppConfig.matchesTarget(this.targetObject, this.targetView, identity)) {
         matches = true;
      } else {
         matches = false;
      }

      return matches;
   }
}
