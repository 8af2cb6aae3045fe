/*
 * Adds a double-tap entry to the host's landscape short-video player that opens the comment panel
 * for the video currently selected there, using the host's own selected control. installHooks
 * resolves and checks every reflected member once. It stores the host flag field and its receiver
 * in static fields and hooks the player lifecycle methods with a CommentHookInfo bundle. Player
 * owners registered in hookInfoMap are then scanned by findSelectedComment and
 * tryShowFullscreenComment for a visible, idle, eligible control. openSelectedComment checks that
 * choice again, clicks, and records the timing state that absorbs repeat taps. All state is static
 * and shared, the selection methods act only on the main thread, and nothing works until
 * installHooks has fully succeeded.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import app.ui.AppLogger;
import app.ui.DelayedRevealTask;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import xyz.minevo.hongguo.MainHook;

public final class FullscreenCommentHook {
   /**
    * Single shared instance; installHooks passes it to the auto editor hooker as its host object.
    */
   public static final FullscreenCommentHook INSTANCE;
   /**
    * Maps each registered player owner, held weakly as a WeakHashMap key, to its CommentHookInfo.
    * An owner that is collected drops out, so scans only ever see live owners.
    */
   public static final WeakHashMap hookInfoMap = new WeakHashMap();
   /**
    * Written only by installHooks. Every entry point below reads it first, so a failed install
    * disables the whole feature.
    */
   public static boolean hookInstalled;
   /**
    * Primitive boolean field of the host class, read with getBoolean on hostInstance. True means
    * no selection is offered: tryShowFullscreenComment returns true and findSelectedComment
    * returns null. It stays null until installation reaches that step.
    */
   public static Field visibleField;
   /**
    * Receiver for visibleField, fetched once from the host's static accessor during installation
    * and never refreshed afterwards.
    */
   public static Object hostInstance;
   /**
    * Bound to the main looper, so the delayed reveal task always runs on the UI thread, whichever
    * thread loaded the class.
    */
   public static final Handler mainHandler;
   /**
    * Weakly keyed by click target and holding the page being opened. An entry is added just before
    * the click and removed again only when the request fails.
    */
   public static final WeakHashMap pendingResults;
   /**
    * Last page opened successfully. Together with lastSelectTime it defines the window in which a
    * repeat tap is absorbed.
    */
   public static CommentPage selectedComment;
   /**
    * SystemClock.uptimeMillis of the last successful open, or 0 before any.
    */
   public static long lastSelectTime;
   /**
    * Click target of the request now running. It is set only around performClick and restored
    * afterwards, so outside a click it holds whatever value was there before.
    */
   public static Object pendingTarget;

   /**
    * Hands out the foreground activity only when the hooks are installed, the feature is enabled
    * and the window is a focused, live landscape player. Picture-in-picture and multi-window both
    * yield null.
    */
   public static Activity currentActivity() {
      // Every check reads live activity state on each call, so the same activity can pass now and
      // fail a moment later; nothing is cached.
      Activity activity = AppConfig.currentActivity;
      if (activity == null) {
         return null;
      } else if (!hookInstalled) {
         return null;
      } else if (!isShortSeriesLandActivity(activity)) {
         return null;
      } else if (!AppConfig.isEnabled()) {
         return null;
      } else if (activity.isFinishing()) {
         return null;
      } else if (activity.isDestroyed()) {
         return null;
      } else if (!activity.hasWindowFocus()) {
         return null;
      } else if (activity.isInPictureInPictureMode()) {
         return null;
      } else {
         return !activity.isInMultiWindowMode() ? activity : null;
      }
   }

   /**
    * Resolves, against the host's class loader, every reflected member the feature needs, checking
    * names, types and modifiers, then registers three lifecycle hooks, the dialog request hook and
    * the auto editor hook. It never throws: errors are logged. hostInstance and visibleField may
    * already be assigned when a later check fails.
    */
   public final void installHooks(final MainHook hook, final ClassLoader classLoader) {
      // Cleared before anything else so that every failed or unsupported path below leaves it
      // false. It becomes true only after every hook has been registered. Hooks registered before
      // a later step throws stay registered while this flag stays false.
      hookInstalled = false;

      ClassSpec spec;
      // Only these two exact package and versionCode pairs are supported. Any other host or build
      // leaves spec null, so nothing is hooked and nothing is logged.
      if (Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read") && AppConfig.versionCode == 74767L) {
         // The domestic flag chosen here selects between the two sets of member names used for the
         // rest of the method.
         spec = new ClassSpec("gd5.a", "zv4.a", true);
      } else if (Intrinsics.areEqual(AppConfig.targetPackage, "com.phoenix.read.oversea.gp") && AppConfig.versionCode == 74332L) {
         spec = new ClassSpec("x35.a", "qm4.a", false);
      } else {
         spec = null;
      }

      if (spec != null) {
         Object result;
         // The labelled blocks build a result value. Breaking out of attempt means success with
         // Unit. Breaking out of failed, or leaving the second catch, falls through to a Failure
         // holding the caught throwable.
         attempt: {
            Throwable failure;
            failed: {
               CommentHookInfo commentInfo;
               Method requestMethod;
               boolean requestFound;
               Class photoPlayer;
               try {
                  // The false argument loads the class without initializing it, so no host static
                  // initializer runs at this point.
                  photoPlayer = Class.forName("com.dragon.read.component.shortvideo.impl.fullscreen.i", false, classLoader);
                  // Exactly one class yielded for the player must carry the holder name. None
                  // throws NoSuchElementException, and two throw IllegalArgumentException.
                  Iterator hierarchy = SequencesKt.generateSequence(photoPlayer, new ClassFilter(7)).iterator();
                  boolean holderFound = false;
                  Object holderClass = null;
                  while (hierarchy.hasNext()) {
                     Object candidate = hierarchy.next();
                     if (((Class) candidate).getName().equals(spec.holderClassName)) {
                        if (holderFound) {
                           throw new IllegalArgumentException("Sequence contains more than one matching element.");
                        }

                        holderFound = true;
                        holderClass = candidate;
                     }
                  }

                  if (!holderFound) {
                     throw new NoSuchElementException("Sequence contains no element matching the predicate.");
                  }

                  // getDeclaredField searches only the holder class itself, so the field must be
                  // declared there and not inherited.
                  Field field = ((Class) holderClass).getDeclaredField("i");
                  // The field must be an instance field whose type name matches the spec exactly.
                  if (Modifier.isStatic(field.getModifiers()) || !field.getType().getName().equals(spec.fieldTypeName)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  field.setAccessible(true);
                  // The holder class name also depends on the build. The isAssignableFrom check
                  // confirms that the player's field i can hold an instance of it, so the fields
                  // of that class can be read from the field's value.
                  Class videoHolder = Class.forName(spec.domestic ? "kt4.a" : "lk4.a", false, classLoader);
                  if (!field.getType().isAssignableFrom(videoHolder)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  Field field2 = videoHolder.getDeclaredField("g");
                  field2.setAccessible(true);
                  // getMethod finds only public methods, including inherited ones. The return type
                  // is compared by name because the host class is not referenced directly.
                  Method method = field2.getType().getMethod("getVideoData");
                  if (!method.getReturnType().getName().equals("com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData")) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  // Resolves the view-level members later used by openSelectedComment. Any failure
                  // in it is caught by the catch below like every other step.
                  ReflectiveViewHooks resolvedHooks = ReflectiveViewHooks.resolveHooks(photoPlayer, videoHolder, field2.getType(), spec.domestic);
                  Class cls = Class.forName("com.dragon.read.component.shortvideo.impl.fullscreen.h", false, classLoader);
                  Method accessor = Class.forName("com.dragon.read.component.shortvideo.impl.fullscreen.h$a", false, classLoader).getDeclaredMethod("a");
                  // The accessor must be static and return the host class, since it is invoked
                  // with a null receiver.
                  if (!Modifier.isStatic(accessor.getModifiers()) || !Intrinsics.areEqual(accessor.getReturnType(), cls)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  accessor.setAccessible(true);
                  // Invoking with a null receiver runs the static accessor once, and its result is
                  // cached for every later flag read.
                  hostInstance = accessor.invoke(null);
                  Field f = cls.getDeclaredField("a");
                  // The field read on hostInstance must be a primitive boolean, because callers
                  // use getBoolean on it.
                  if (!Intrinsics.areEqual(f.getType(), boolean.class)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  f.setAccessible(true);
                  visibleField = f;
                  String getterName = spec.domestic ? "m3" : "g3";
                  // The getter name differs per build and must return a primitive boolean; a boxed
                  // Boolean would fail the check.
                  Method method2 = photoPlayer.getMethod(getterName);
                  if (!Intrinsics.areEqual(method2.getReturnType(), boolean.class)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  method2.setAccessible(true);
                  // Bundles the five resolved members. This object is handed to every lifecycle
                  // hooker registered below.
                  commentInfo = new CommentHookInfo(field, field2, method, resolvedHooks, method2);
                  // getDeclaredMethods includes private methods but not inherited ones, so
                  // onShowCommentDialog must be declared on the helper class itself.
                  Method[] helperMethods = Class.forName("com.dragon.read.component.shortvideo.impl.rightview.comment.CommentDialogHelper", false, classLoader).getDeclaredMethods();
                  requestMethod = null;
                  requestFound = false;

                  for (Method candidate : helperMethods) {
                     // Exactly one three-argument method of this name may exist. A duplicate
                     // throws here, and absence throws at the start of the next try.
                     if (Intrinsics.areEqual(candidate.getName(), "onShowCommentDialog") && candidate.getParameterCount() == 3) {
                        if (requestFound) {
                           throw new IllegalArgumentException("Array contains more than one matching element.");
                        }

                        requestMethod = candidate;
                        requestFound = true;
                     }
                  }
               } catch (Throwable e) {
                  // Any failure while resolving members skips the rest and becomes a logged
                  // failure result instead of propagating.
                  failure = e;
                  break failed;
               }

               try {
                  // This check sits in the second try so that a missing request method is caught
                  // by the catch that also handles hook registration errors.
                  if (!requestFound) {
                     throw new NoSuchElementException("Array contains no element matching the predicate.");
                  }

                  Class<?> viewModelClass = Class.forName("com.dragon.community.kmp_video_comment.VideoCommentListViewModel", false, classLoader);
                  Field controllerField = viewModelClass.getDeclaredField("a");
                  // The controller field type name is build specific. Its String fields a and b
                  // are then resolved and handed, with the field itself, to the auto editor
                  // hooker.
                  if (!controllerField.getType().getName().equals(spec.domestic ? "wu2.c" : "ro2.c")) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  controllerField.setAccessible(true);
                  Field vidField = controllerField.getType().getDeclaredField("a");
                  if (!Intrinsics.areEqual(vidField.getType(), String.class)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  vidField.setAccessible(true);
                  Field tagField = controllerField.getType().getDeclaredField("b");
                  if (!Intrinsics.areEqual(tagField.getType(), String.class)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  tagField.setAccessible(true);
                  // The build-specific no-argument method must return void. It is hooked below
                  // with the id ending in autoEmptyEditor.
                  Method autoEditorMethod = viewModelClass.getDeclaredMethod(spec.domestic ? "U1" : "G2");
                  if (!Intrinsics.areEqual(autoEditorMethod.getReturnType(), void.class)) {
                     throw new IllegalArgumentException("Failed requirement.");
                  }

                  // Each lifecycle name gets its own hook id built from the name, and the hooker
                  // is given that name so it can tell the three calls apart.
                  for (String methodName : (List<String>) ArraysKt.asList(new String[]{"onBind", "onAppear", "release"})) {
                     Method hookTarget = null;
                     boolean hookFound = false;

                     for (Method it : photoPlayer.getDeclaredMethods()) {
                        // onBind must take exactly (Object, int); the other two must take no
                        // arguments. Each name must match exactly one declared method.
                        if (Intrinsics.areEqual(it.getName(), methodName)
                              && (Intrinsics.areEqual(methodName, "onBind") ? Arrays.equals(it.getParameterTypes(), new Class[]{Object.class, int.class}) : it.getParameterCount() == 0)) {
                           if (hookFound) {
                              throw new IllegalArgumentException("Array contains more than one matching element.");
                           }

                           hookTarget = it;
                           hookFound = true;
                        }
                     }

                     if (!hookFound) {
                        throw new NoSuchElementException("Array contains no element matching the predicate.");
                     }

                     ((XposedModule) hook).hook(hookTarget).setId("fullscreenComment_" + methodName)
                           .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                           .intercept(new AfterCallHooker(methodName, commentInfo, 2));
                  }

                  // The dialog request method found earlier is hooked with the same exception
                  // mode, which is then reused for the auto editor hook.
                  XposedInterface.HookBuilder hookBuilder = ((XposedModule) hook).hook(requestMethod).setId("fullscreenComment_nativeRequest");
                  XposedInterface.ExceptionMode mode = XposedInterface.ExceptionMode.PROTECTIVE;
                  hookBuilder.setExceptionMode(mode).intercept(new SwitchHooker(3));
                  ((XposedModule) hook).hook(autoEditorMethod).setId("fullscreenComment_autoEmptyEditor")
                        .setExceptionMode(mode)
                        .intercept(new QualityNoticeHooker(controllerField, vidField, tagField, this));
                  hookInstalled = true;
                  AppLogger.info("全屏双击评论已安装 | selectedControl=true | hostCallback=signature | openAfterUp=true | autoEditor=false | resizeLifecycle=native");
                  // Success and failure are both carried as a result value, and only a failure is
                  // logged. Installation errors never reach the caller.
                  result = Unit.INSTANCE;
                  break attempt;
               } catch (Throwable e) {
                  failure = e;
               }
            }

            // Reached only through break failed or the second catch, and both assign failure
            // before arriving here.
            result = new Result.Failure(failure);
         }

         Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
         if (error != null) {
            AppLogger.error("全屏双击评论入口未安装，不使用竖屏旧页面兜底", error);
         }
      }
   }

   /**
    * The fullscreen double-tap comment switch: on only once the hooks are installed and the
    * setting is on.
    */
   public static boolean isEnabled() {
      return hookInstalled && AppConfig.isEnabled();
   }

   /**
    * The runtime class name must match exactly, so a subclass of the landscape activity does not
    * count. A null activity compares null and gives false.
    */
   public static boolean isShortSeriesLandActivity(Activity activity) {
      return Intrinsics.areEqual(activity != null ? activity.getClass().getName() : null, "com.dragon.read.component.shortvideo.impl.fullscreen.ShortSeriesLandActivity");
   }

   /**
    * Returns true also when the flag field is missing or reads true, or when no eligible activity
    * exists. False means not installed, not the landscape activity, no registered owners, or no
    * owner qualifying. Reflection errors are rethrown unchecked.
    */
   public static boolean tryShowFullscreenComment() {
      try {
         // This reads AppConfig.currentActivity directly rather than currentActivity(), so at this
         // step only the install flag and the class name decide a false result.
         if (!hookInstalled || !isShortSeriesLandActivity(AppConfig.currentActivity)) {
            return false;
         }

         Field field = visibleField;
         if (field == null || field.getBoolean(hostInstance)) {
            return true;
         }

         Activity activity = currentActivity();
         if (activity == null) {
            return true;
         }

         // An empty map means no player owner has been registered yet, which counts as not
         // showable rather than as showable.
         Set entries = hookInfoMap.entrySet();
         if (entries.isEmpty()) {
            return false;
         }

         Iterator iterator = entries.iterator();
         while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object owner = entry.getKey();
            CommentHookInfo info = (CommentHookInfo) entry.getValue();
            // An owner qualifies only if its control is visible in this activity's window and its
            // state getter returns exactly Boolean.TRUE.
            if (findVisibleControl(owner, activity) != null && Intrinsics.areEqual(info.stateGetter.invoke(owner), Boolean.TRUE)) {
               return true;
            }
         }

         return false;
      } catch (Throwable e) {
         // rethrow never returns. The throw only ends this path, and the caller receives the
         // original throwable unchanged.
         throw rethrow(e);
      }
   }

   /**
    * Opens comments for the selected video by clicking the host's own selected control. It returns
    * true when it clicked or when a repeat or concurrent tap was absorbed. It returns false when
    * nothing qualified or the request failed. Errors before the click are rethrown, while errors
    * during it are logged.
    */
   public static boolean openSelectedComment() {
      try {
         // Main thread only. Other threads get false without any state being touched.
         if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return false;
         } else if (AppConfig.blocked) {
            return false;
         }

         // State is refreshed first so the busy check below sees current values.
         AppConfig.refreshState();
         if (AppConfig.busy) {
            return false;
         }

         // Runs the full visibility and eligibility scan; null means no single owner was chosen.
         CommentPage page = findSelectedComment();
         if (page == null) {
            return false;
         }

         Object owner = page.ownerRef.get();
         if (owner == null) {
            return false;
         }

         // The owner came from hookInfoMap during the scan, but its weak entry may have been
         // dropped since.
         CommentHookInfo info = (CommentHookInfo) hookInfoMap.get(owner);
         if (info == null) {
            return false;
         }

         Object container = info.holderField.get(owner);
         // The container must be an instance of the class declaring the video field; otherwise the
         // field read below would throw.
         if (container == null || !info.videoField.getDeclaringClass().isInstance(container)) {
            return false;
         }

         Object video = info.videoField.get(container);
         if (video == null) {
            return false;
         }

         // The identity read from the live video data must equal the page's identity, so a page
         // that no longer matches the bound video is never acted on.
         if (!Intrinsics.areEqual(ReflectHelper.extractInfo(info.videoDataGetter.invoke(video)), page.identity)) {
            return false;
         }

         Activity activity = currentActivity();
         if (activity == null) {
            return false;
         }

         ReflectiveViewHooks hooks = info.hooks;
         ClickContext ctx = null;
         // Every break leaves ctx null. The block resolves the host's current selected control
         // into a ClickContext, in one of two shapes depending on whether the selected object is a
         // viewClass instance.
         resolve: {
            Object holder = hooks.holderField.get(container);
            if (holder == null) {
               break resolve;
            }

            // lookupMethod is invoked on the holder with holderClass as its argument, and
            // matchesHolder ties the result back to this container and activity before it is used.
            Object target = hooks.lookupMethod.invoke(holder, hooks.holderClass);
            if (target == null || !hooks.matchesHolder(target, container, activity)) {
               break resolve;
            }

            Object selected = hooks.ownerField.get(target);
            if (selected == null) {
               break resolve;
            }

            if (hooks.viewClass.isInstance(selected)) {
               Object parentObject = hooks.parentViewField.get(selected);
               View parent = parentObject instanceof View ? (View) parentObject : null;
               if (parent == null) {
                  break resolve;
               }

               Object inner = hooks.innerField.get(selected);
               if (inner == null) {
                  break resolve;
               }

               // getOnClick is invoked on the inner object, and its result must be a View to go
               // further.
               Object innerObject = hooks.getOnClick.invoke(inner);
               View innerView = innerObject instanceof View ? (View) innerObject : null;
               if (innerView == null) {
                  break resolve;
               }

               // Exactly one public no-arg "getOnClick" returning an interface, otherwise none
               Method onClickGetter = null;
               boolean onClickFound = false;
               for (Method candidate : innerView.getClass().getMethods()) {
                  if (!Intrinsics.areEqual(candidate.getName(), "getOnClick") || candidate.getParameterCount() != 0 || !candidate.getReturnType().isInterface()) {
                     continue;
                  }

                  // Unlike the install-time searches, which throw on duplicates, an ambiguous
                  // match here resolves to none and only abandons this tap.
                  if (onClickFound) {
                     onClickGetter = null;
                     break;
                  }

                  onClickGetter = candidate;
                  onClickFound = true;
               }

               if (onClickGetter == null) {
                  break resolve;
               }

               onClickGetter.setAccessible(true);

               // Exactly one non-static no-arg method returning Object on the listener type, otherwise none
               Method listenerGetter = null;
               boolean listenerGetterFound = false;
               for (Method candidate : onClickGetter.getReturnType().getMethods()) {
                  if (Modifier.isStatic(candidate.getModifiers()) || candidate.getParameterCount() != 0 || !Intrinsics.areEqual(candidate.getReturnType(), Object.class)) {
                     continue;
                  }

                  if (listenerGetterFound) {
                     listenerGetter = null;
                     break;
                  }

                  listenerGetter = candidate;
                  listenerGetterFound = true;
               }

               if (listenerGetter == null) {
                  break resolve;
               }

               listenerGetter.setAccessible(true);
               // The listener comes from the inner view through the getter found above and must be
               // an instance of that getter's interface type.
               Object listener = onClickGetter.invoke(innerView);
               if (listener == null || !onClickGetter.getReturnType().isInstance(listener)) {
                  break resolve;
               }

               // This shape carries the click getter, the listener and the listener's getter in
               // the context that is passed to matchesClickTarget and performClick.
               ctx = new ClickContext(target, holder, selected, parent, innerView, onClickGetter, listener, listenerGetter);
            } else {
               // In this branch the selected object must itself be a View and an instance of the
               // listener class. It then serves as its own parent view, and no click getters are
               // recorded.
               if (!hooks.listenerClass.isInstance(selected) || !(selected instanceof View)) {
                  break resolve;
               }

               Object contentObject = hooks.contentViewField.get(selected);
               View contentView = contentObject instanceof View ? (View) contentObject : null;
               if (contentView == null) {
                  break resolve;
               }

               ctx = new ClickContext(target, holder, selected, (View) selected, contentView, null, null, null);
            }

            // A final consistency check against owner, container, video and activity. Failing it
            // drops the whole context, which is logged and returns false.
            if (!hooks.matchesClickTarget(ctx, owner, container, video, activity)) {
               ctx = null;
            }
         }

         if (ctx == null) {
            AppLogger.warn("全屏评论未请求 | 原生当前选中控件缺失或与本窗口视频不一致，不改用旁路旧组件");
            return false;
         }

         // uptimeMillis stops during deep sleep, so time spent asleep does not count toward the
         // repeat window.
         long now = SystemClock.uptimeMillis();
         Reference lastOwnerRef = selectedComment != null ? selectedComment.ownerRef : null;
         boolean consecutive;
         // Consecutive means the same owner object, compared by reference, and an equal identity.
         // With no earlier selection this is false.
         if ((lastOwnerRef != null ? lastOwnerRef.get() : null) == owner && Intrinsics.areEqual(selectedComment != null ? selectedComment.identity : null, page.identity)) {
            consecutive = true;
         } else {
            consecutive = false;
         }

         // Swallow a repeat request for the same video within 351 ms of the last one
         long dt = now - lastSelectTime;
         // Besides the timing window, a block recorded after the last selection lets the repeat
         // through. Returning true reports the tap as handled without clicking again. Example: a
         // selection at 10000 and a tap at 10300 give dt 300, which is swallowed; a tap at 10351
         // proceeds.
         if (consecutive && 0L <= dt && dt < 351L && AppConfig.lastBlockTime < lastSelectTime) {
            return true;
         }

         AtomicBoolean inFlight = AppConfig.inFlight;
         // Only one request may run at a time. A concurrent call reports true as handled instead
         // of false. The flag is always released in the finally block, including on the early
         // false returns inside the try.
         if (!inFlight.compareAndSet(false, true)) {
            return true;
         }

         try {
            // The video data is read again here rather than reusing the earlier read, because the
            // bound video may have changed since the scan.
            Object videoData = info.videoDataGetter.invoke(video);
            if (videoData == null) {
               return false;
            }

            // Everything is checked again immediately before the click, because the selection
            // scan, the holder, the video and the click target may have changed. Any mismatch
            // aborts without clicking.
            if (!isSameSelection(page) || info.holderField.get(owner) != container || info.videoField.get(container) != video
                  || !Intrinsics.areEqual(ReflectHelper.extractInfo(videoData), page.identity)
                  || !info.hooks.matchesClickTarget(ctx, owner, container, video, activity)) {
               return false;
            }

            // Registers the page under the click target before clicking, so work triggered by the
            // click can find it. The entry is removed again if anything below throws.
            pendingResults.put(ctx.target, page);
            Object previousTarget = pendingTarget;
            // The previous target is restored in finally, even if the click throws, so a nested
            // request cannot leave this target behind.
            pendingTarget = ctx.target;

            try {
               // Any throw from the click skips the updates below, so selection and timing state
               // stay unchanged after a failed click.
               info.hooks.performClick(ctx);
            } finally {
               pendingTarget = previousTarget;
            }

            selectedComment = page;
            lastSelectTime = now;
            // All three timestamps come from the same now captured before the checks, not from a
            // fresh clock read after the click.
            AppConfig.lastDoubleTapTime = now;
            // Math.max only ever extends the suppression windows. Example: at now 5000 they reach
            // at least 6500 and 6600, and a later deadline already set is kept.
            AppConfig.likeBlockUntil = Math.max(AppConfig.likeBlockUntil, now + 1500L);
            AppConfig.singleTapPauseBlockUntil = Math.max(AppConfig.singleTapPauseBlockUntil, now + 1600L);
            // Only an exact Boolean.TRUE counts as showing. Otherwise a reveal task runs 1500 ms
            // later, holding the activity and target weakly so it does not keep them alive.
            boolean dialogShowing = Intrinsics.areEqual(info.hooks.fallbackMethod.invoke(ctx.target), Boolean.TRUE);
            if (dialogShowing) {
               AppConfig.markSelected(ctx.target);
            }

            AppLogger.info("全屏当前选中评论控件入口已调用 | vid=" + page.identity.vid
                  + " | selected=" + ctx.selected.getClass().getName()
                  + " | browseOnly=true | resizeLifecycle=native | dialogShowing=" + dialogShowing);
            if (!dialogShowing) {
               WeakReference activityRef = new WeakReference(activity);
               WeakReference targetRef = new WeakReference(ctx.target);
               // The task gets the page and weak references only, so a destroyed activity or
               // released target is simply gone when it runs.
               mainHandler.postDelayed(new DelayedRevealTask(activityRef, page, targetRef, 3), 1500L);
            }

            return true;
         } catch (Throwable e) {
            // Errors here, including those from performClick, become a logged false, unlike the
            // outer catch, which rethrows.
            pendingResults.remove(ctx.target);
            AppLogger.error("全屏当前视频评论请求失败，不回退其他页面", e);
            return false;
         } finally {
            inFlight.set(false);
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Picks among registered owners the one whose comment control is visible in the current
    * activity, has no busy scrolling ancestor and is eligible by its state getter. Each
    * candidate's visible and full areas go to ReflectHelper.pickMajority, and its pick, with a
    * readable identity, becomes the page. Off the main thread, or without an activity, it returns
    * null.
    */
   public static CommentPage findSelectedComment() {
      try {
         if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return null;
         }

         Activity activity = currentActivity();
         if (activity == null) {
            return null;
         }

         // A missing field or a true value means no selection at all.
         Field field = visibleField;
         if (field == null) {
            return null;
         } else if (field.getBoolean(hostInstance)) {
            return null;
         }

         Set keys = hookInfoMap.keySet();
         // Iterates a snapshot of the keys, so invoking state getters while the map changes does
         // not disturb the loop.
         Iterable keysCopy = CollectionsKt.toList(keys);
         ArrayList candidates = new ArrayList();

         for (Object owner : keysCopy) {
            View view = findVisibleControl(owner, activity);
            VoteTally candidate = null;
            if (view != null) {
               Rect globalRect = new Rect();
               // A false result means no part of the view is on screen, and such a control never
               // becomes a candidate.
               if (view.getGlobalVisibleRect(globalRect)) {
                  View current = view;
                  // Walk up to 32 ancestors; a RecyclerView or ViewPager2 that is not idle rules the control out
                  scan:
                  for (int depth = 0; depth < 32; depth++) {
                     // Reaching null means the walk passed the root without meeting a busy
                     // scroller. A control nested deeper than 32 ancestors never gets here and is
                     // rejected.
                     if (current == null) {
                        boolean eligible = false;
                        CommentHookInfo info = (CommentHookInfo) hookInfoMap.get(owner);
                        if (info != null) {
                           // Only an exact Boolean.FALSE makes the owner eligible. Null or any
                           // other result excludes it.
                           eligible = Intrinsics.areEqual(info.stateGetter.invoke(owner), Boolean.FALSE);
                        }

                        if (eligible) {
                           // Areas are multiplied as longs. Example: a visible rect of 1080x1200
                           // gives 1296000, against a full size of 1080x2400 giving 2592000.
                           candidate = new VoteTally(owner, (long) globalRect.width() * globalRect.height(), (long) view.getWidth() * view.getHeight());
                        }
                        break;
                     }

                     // Classes are matched by name string, so the scroller classes are never
                     // referenced directly and their absence in the host simply means no match.
                     for (Iterator iterator = SequencesKt.generateSequence(current.getClass(), new ClassFilter(8)).iterator(); iterator.hasNext(); ) {
                        Class cls = (Class) iterator.next();
                        if (!cls.getName().equals("androidx.recyclerview.widget.RecyclerView") && !cls.getName().equals("androidx.viewpager2.widget.ViewPager2")) {
                           continue;
                        }

                        // getScrollState is looked up on the view's runtime class on every pass
                        // and invoked reflectively.
                        Object scrollState = current.getClass().getMethod("getScrollState").invoke(current);
                        Integer state = scrollState instanceof Integer ? (Integer) scrollState : null;
                        // Only a scroll state of Integer 0 keeps the control. A non-Integer result
                        // or any other value rejects it, and the break stops after the first
                        // matching class.
                        if (state == null || state.intValue() != 0) {
                           break scan;
                        }
                        // An idle scroller stops the class search and the walk continues to the
                        // parent.
                        break;
                     }

                     // A parent that is not a View, such as the top of the hierarchy, sets current
                     // to null, which ends the walk as a success on the next pass.
                     ViewParent parent = current.getParent();
                     if (parent instanceof View) {
                        current = (View) parent;
                     } else {
                        current = null;
                     }
                  }
               }
            }

            if (candidate != null) {
               candidates.add(candidate);
            }
         }

         // With no candidates the result is null; otherwise the choice among them is made entirely
         // by pickMajority.
         Object best = ReflectHelper.pickMajority(candidates);
         if (best == null) {
            return null;
         } else {
            CommentVideoIdentity identity = ReflectHelper.readInfo(best);
            // An owner whose identity cannot be read yields no page.
            return identity != null ? new CommentPage(best, identity) : null;
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Requires the view to be attached, shown and of positive width and height, and to sit under
    * this activity's own decor view. Views in any other window are excluded.
    */
   public static View findVisibleControl(Object owner, Activity activity) {
      // resolveView maps the owner to its comment control, and a null result excludes the owner
      // from every scan.
      View view = AppConfig.resolveView(owner);
      if (view == null) {
         return null;
      } else if (!view.isAttachedToWindow()) {
         return null;
      } else if (!view.isShown()) {
         return null;
      } else if (view.getWidth() <= 0) {
         return null;
      } else if (view.getHeight() <= 0) {
         return null;
      } else {
         return view.getRootView() != activity.getWindow().getDecorView() ? null : view;
      }
   }

   /**
    * Runs the whole selection scan again. The owner is compared by reference and the identity with
    * equals. A null page, reference or owner gives false.
    */
   public static boolean isSameSelection(CommentPage page) {
      if (page != null) {
         Reference ownerRef = page.ownerRef;
         if (ownerRef != null) {
            Object owner = ownerRef.get();
            if (owner != null) {
               // The rescan costs a full findSelectedComment pass and also gives false off the
               // main thread or without an eligible activity.
               CommentPage current = findSelectedComment();
               return current != null && current.ownerRef.get() == owner && page.identity.equals(current.identity);
            }
         }
      }

      return false;
   }

   // Rethrows checked reflection exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and has no effect at run time, so a checked throwable leaves
      // this method unchanged and undeclared.
      throw (T) thrown;
   }

   static {
      // Created in the static initializer, so the handler is bound to the main looper the first
      // time the class loads, from whichever thread that happens.
      INSTANCE = new FullscreenCommentHook();
      mainHandler = new Handler(Looper.getMainLooper());
      pendingResults = new WeakHashMap();
   }
}
