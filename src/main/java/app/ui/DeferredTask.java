/*
 * Bundles many small jobs behind one Runnable. The constructor fixes an integer id, and run
 * dispatches on it to crash-report cleanup, log flushing, process shutdown, settings screens,
 * refresh scheduling and overlay updates. Four longer routines also sit here: restoring every
 * hidden control (id 16), applying maximum resolution to registered controllers and engines (id
 * 15), processing a batch of pending controls (id 20), and turning an orientation change into a
 * native fullscreen request found by reflection (id 5). Almost all state is read from and written
 * to static fields of AppConfig, AutoFullscreenManager and CrashReporter. Maps are copied under
 * their own locks before any work is done on their contents. Several ids map to the same action.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import app.hook.ActivityLifecycleTask;
import app.hook.AppConfig;
import app.hook.AutoCloseManager;
import app.hook.AutoFullscreenManager;
import app.hook.EntryNode;
import app.hook.Orientation;
import app.hook.MuteGuard;
import app.hook.PreplayOverlayManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * Runs one of several deferred tasks, selected by {@link #taskId}.
 */
public final class DeferredTask implements Runnable {
   /**
    * Read only by run. It never changes, so an instance does the same job every time it is run and
    * can be posted repeatedly.
    */
   public final int taskId;

   /**
    * No range check is made. Ids outside 0 to 28 are accepted and fall to the default branch.
    */
   public DeferredTask(int taskId) {
      this.taskId = taskId;
   }

   /**
    * This always selects task 25, which calls PreplayOverlayManager.refreshOverlay.
    */
   public DeferredTask(PreplayOverlayManager manager) {
      taskId = 25;
   }

   /**
    * Runs for id 16 and does nothing unless the module, control hiding and UI attachment flags are
    * all set. It first puts back saved view states and then resets every control, overlay and
    * tracked view. Finally it restores controls under the reason tag pause-all-controls and
    * empties the restore queue.
    */
   private void pauseAllControls() {
      if (AppConfig.enabled && AppConfig.hideControlsEnabled && AppConfig.uiAttached) {
         SystemClock.uptimeMillis();
         if (AppConfig.shortMaskMode) {
            // Short-mask mode releases masks and then restores views from both saved maps. The
            // other mode only calls releaseHiddenViews.
            AppConfig.releaseShortMasks();
            // Views from both maps are merged. The LinkedHashSet drops views present in both and
            // keeps their order. Each map is read under its own lock, and the restores run after
            // the locks are released.
            Set<Object> views = new LinkedHashSet<>();
            Map<?, ?> savedStates = AppConfig.savedViewStates;
            synchronized (savedStates) {
               views.addAll(savedStates.keySet());
            }
            // The two maps are locked one after the other, never together, so this method holds at
            // most one of these locks at a time.
            Map<?, ?> forcedVisibility = AppConfig.forcedShortMaskVisibility;
            synchronized (forcedVisibility) {
               views.addAll(forcedVisibility.keySet());
            }
            for (Object view : views) {
               // Each key is cast to View, so both maps must be keyed by views.
               AppConfig.restoreViewState((View) view);
            }
         } else {
            AppConfig.releaseHiddenViews();
         }
         // Controls, overlays and pending hides are reset after the saved states are restored.
         // Every tracked view is then shown, with alpha and click state reset.
         AppConfig.resetPlayerControls();
         AppConfig.setControlsHidden(false);
         AppConfig.resetOverlays();
         AppConfig.cancelPendingHides();
         // trackedViews is cast to an ArrayList of View, so it must return that type. Each view
         // gets the same three resets, in this order.
         for (View view : (ArrayList<View>) AppConfig.trackedViews()) {
            AppConfig.showView(view);
            AppConfig.resetAlpha(view);
            AppConfig.resetClickState(view);
         }
         AppConfig.restoreControls("pause-all-controls");
         AppConfig.clearRestoreQueue();
         // The short mask is set invisible only after all controls have been restored.
         if (AppConfig.hideControlsEnabled && AppConfig.shortMaskMode) {
            AppConfig.setShortMaskVisible(false);
         }
         AppLogger.info("暂停恢复全部模块隐藏控件完成");
      }
   }

   @Override
   public void run() {
      // taskId picks the branch. Any id outside 0 to 28 behaves like 27 and releases the startup-pause overlay.
      switch (this.taskId) {
         // Id 0 keeps the crash reports not yet in writtenReports and posts them to a
         // FileCleanupTask with mode 1 on CrashReporter.lazyHandler's Handler. getValue creates
         // that handler on its first use.
         case 0:
            Object raw; java.util.List files;
            try {
               // Only reports whose absolute path is not in writtenReports are kept. Any failure
               // while listing replaces the result with EmptyList.INSTANCE.
               java.util.Iterator it = CollectionsKt.toList(CrashReporter.listReports()).iterator();
               // The kept reports stay in listing order. Each element is cast to CrashReport, and
               // its file's absolute path is the key checked.
               java.util.ArrayList filtered = new java.util.ArrayList();
               Object current = it;
               while (((java.util.Iterator<?>) current).hasNext()) {
                  Object next = ((java.util.Iterator<?>) current).next();
                  Object element = next;
                  // With reports at paths a and b and writtenReports holding a, only the report
                  // for b is kept.
                  if (!CrashReporter.writtenReports.contains(((CrashReport) element).file.getAbsolutePath())) {
                     filtered.add(next);
                     continue;
                  }
               }
               raw = filtered;
            } catch (Throwable caughtThrowable) {
               // Any throwable from listing, copying or the casts lands here.
               raw = new Result.Failure(caughtThrowable);
            }
            // A failure wrapped in Result.Failure is replaced here, so the cleanup task is always
            // posted, even after a listing error.
            files = (java.util.List) ((raw instanceof Result.Failure) ? EmptyList.INSTANCE : raw);
            ((android.os.Handler) CrashReporter.lazyHandler.getValue()).post(new FileCleanupTask(files, 1));
            return;
         // Ids 1, 2 and 3 all just flush AppLogger's queue.
         case 1:
            AppLogger.flushQueue();
            return;
         case 2:
            AppLogger.flushQueue();
            return;
         case 3:
            AppLogger.flushQueue();
            return;
         // Id 4 ends through AutoCloseManager.finishAndKill. Ids 9 and 11 kill the process
         // directly.
         case 4:
            AutoCloseManager.finishAndKill();
            return;
         case 5:
            // Act only on a new orientation that has been held for at least 650 ms.
            EntryNode head = AutoFullscreenManager.sessionState;
            long timestamp = SystemClock.uptimeMillis();
            // sessionState holds the pending orientation in tail, the last one acted on in head,
            // and the moment the pending one arrived in time. That time is compared with
            // uptimeMillis, so it must come from the same clock. From here on, tail is the
            // orientation to act on, or null when nothing should happen.
            Orientation tail = head.tail;
            // The pending orientation is acted on only when it exists, differs from the last one
            // acted on, and has been held for at least 650 ms since head.time. With head.time at
            // 10 000 and now at 10 400, it is skipped; at 10 700 it is taken.
            if (tail == null || tail == head.head ||
                    timestamp - head.time < 650L) {
               tail = null;
            } else {
               // This is recorded before the activity and player checks below. An orientation that
               // then fails those checks is not tried again until a different orientation arrives.
               head.head = tail;
            }
            if (tail != null) {
               android.content.Context context = AutoFullscreenManager.appContext;
               // The enabled check comes after head.head has been updated, so a change seen while
               // the feature is off is still marked as handled.
               if (AutoFullscreenManager.isAutoFullscreenEnabled()) {
                  // get may return null. In that case, or if the activity is unusable or lacks
                  // window focus, nothing is done.
                  android.app.Activity activity = (android.app.Activity) AutoFullscreenManager.foregroundActivity.get();
                  if (activity != null &&
                          AutoFullscreenManager.isActivityUsable(activity) &&
                          activity.hasWindowFocus()) {
                     // Portrait takes the exit branch, and every other Orientation value takes the
                     // landscape branch.
                     if (tail == Orientation.PORTRAIT) {
                        // Clearing this lets the same player be put into fullscreen again on the
                        // next landscape turn, since the check below skips the player it holds.
                        AutoFullscreenManager.lastActivity.clear();
                        // Leaving fullscreen happens only from the activity that was put into
                        // fullscreen, and only once. waitingForRestore is set before
                        // onBackPressed, and this branch clears it only on failure.
                        if (((android.app.Activity) AutoFullscreenManager.targetActivity.get()) == activity && !AutoFullscreenManager.waitingForRestore) {
                           // Set before the back press, so that another portrait event during the
                           // 1000 ms delay does not press back a second time.
                           AutoFullscreenManager.waitingForRestore = true;
                           // Holds either the Boolean returned by postDelayed or a Result.Failure
                           // wrapping what was thrown. Only the latter gives returnThrowable a
                           // value.
                           Object errorResult;
                           try {
                              // The back press is what leaves fullscreen. An ActivityLifecycleTask
                              // with mode 0 for this activity is then posted on
                              // AppConfig.mainHandler to run 1000 ms later.
                              activity.onBackPressed();
                              File restoreLog = AppLogger.activeFile;
                              AppLogger.info("横屏自动全屏：竖起请求退出原生横屏页");
                              errorResult = AppConfig.mainHandler.postDelayed(new ActivityLifecycleTask(activity, 0), 1000L);
                           } catch (Throwable throwThrowable) {
                              errorResult = new Result.Failure(throwThrowable);
                           }
                           Throwable returnThrowable = errorResult instanceof Result.Failure ? ((Result.Failure) errorResult).exception : null;
                           // When the result holds a throwable, the flag is cleared so that a later
                           // portrait turn can try again.
                           if (returnThrowable != null) {
                              AutoFullscreenManager.waitingForRestore = false;
                              AppLogger.warn("横屏自动全屏：退出失败 " + returnThrowable.getClass().getSimpleName());
                           }
                        }
                     } else {
                        // Landscape is never acted on while the one activity class named here is
                        // in the foreground.
                        if (!activity.getClass().getName()
                                .equals("com.dragon.read.component.shortvideo.impl.fullscreen.ShortSeriesLandActivity")) {
                           // A request is tried only while launchTime is negative, so a
                           // non-negative value blocks further entries. markLaunch is called
                           // further down, just before the rotation call.
                           if (AutoFullscreenManager.launchTime < 0L) {
                              // The first element of the Pair is the player object used for
                              // everything below. A null Pair or a null first element stops here.
                              Pair destination = AppConfig.findActivePlayer();
                              Object destinationTarget = destination == null ? null : destination.getFirst();
                              if (destinationTarget != null) {
                                 // The player's view must exist and be attached and visible,
                                 // because the controller fallback matches against this view and
                                 // its parents.
                                 android.view.View widget = AppConfig.viewOf(destinationTarget);
                                 if (widget != null) {
                                    if (app.util.HookUtil.isAttachedVisible(widget)) {
                                       // This skips the player that was already sent into
                                       // fullscreen and has not been cleared by a portrait turn.
                                       if (AutoFullscreenManager.lastActivity.get() != destinationTarget) {
                                          // Supplies the settings object passed to the rotation
                                          // method. A null result means there is nothing to apply.
                                          Object settings = AutoFullscreenManager.readFullscreenData(destinationTarget);
                                          if (settings != null) {
                                             boolean verticalLocked;
                                             Object verticalResult;
                                             try {
                                                // getField finds only public fields, inherited ones
                                                // included. A missing or non-boolean field throws
                                                // and is caught.
                                                verticalResult = settings.getClass().getField("vertical").getBoolean(settings);
                                             } catch (Throwable captured) {
                                                verticalResult = new Result.Failure(captured);
                                             }
                                             // If the public boolean field "vertical" cannot be
                                             // read, the player is treated as vertical and nothing
                                             // is applied.
                                             verticalLocked = (Boolean) ((verticalResult instanceof Result.Failure) ? true : verticalResult);
                                             if (!verticalLocked) {
                                                // When no rotation method is known, no controller is
                                                // searched for and rotationManager stays null.
                                                Method rotationMethod = AutoFullscreenManager.rotationSettingMethod;
                                                Object rotationManager = null;
                                                if (rotationMethod != null) {
                                                   Class methodClass = rotationMethod.getDeclaringClass();
                                                   if (methodClass != null) {
                                                      // Search up to three levels of the target's object graph for the controller.
                                                      java.util.Set matches = new java.util.LinkedHashSet();
                                                      java.util.List queue = CollectionsKt.listOf(destinationTarget);
                                                      // matches drops repeats by equals and keeps
                                                      // insertion order. visited grows across all three
                                                      // levels, so an object reached again deeper down is
                                                      // not examined again.
                                                      java.util.Set visited = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
                                                      // This is a breadth-first walk over at most three
                                                      // levels, starting from a one-element list of the target.
                                                      // Objects that are instances of the rotation
                                                      // method's declaring class are collected and not
                                                      // expanded further.
                                                      for (int depth = 0; depth < 3; depth++) {
                                                         java.util.ArrayList nextQueue = new java.util.ArrayList();
                                                         for (Object queued : queue) {
                                                            // Visited objects are tracked by identity, not
                                                            // equals(), so each object is examined once. After
                                                            // 64 distinct objects, newly seen ones are still
                                                            // recorded but no longer examined.
                                                            if (visited.add(queued) && visited.size() <= 64) {
                                                               // A match is collected and its own fields are never
                                                               // read, so a controller nested inside another
                                                               // controller is not found.
                                                               if (methodClass.isInstance(queued)) {
                                                                  matches.add(queued);
                                                               } else {
                                                                  // Fields come from the object's runtime class, not
                                                                  // from the declared type of the field that led to
                                                                  // it.
                                                                  Class current = queued.getClass();
                                                                  java.util.ArrayList<Field> fields = new java.util.ArrayList<>();
                                                                  // Fields are gathered from the class and up to three
                                                                  // superclasses. A class whose fields cannot be
                                                                  // listed is skipped without ending the walk.
                                                                  for (int level = 0; level < 4 && current != null; level++, current = current.getSuperclass()) {
                                                                     try {
                                                                        CollectionsKt.addAll(fields, current.getDeclaredFields());
                                                                     } catch (Throwable ignored) {
                                                                     }
                                                                  }
                                                                  for (Field field : fields) {
                                                                     // The filter uses the declared field type, not the
                                                                     // runtime type of the value. Static, primitive and
                                                                     // enum fields are never followed, and neither are
                                                                     // types under the listed package prefixes.
                                                                     if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) &&
                                                                             !field.getType().isPrimitive() &&
                                                                             !field.getType().isEnum()) {
                                                                        String typeName = field.getType().getName();
                                                                        // For example, a field declared as java.util.List or
                                                                        // android.view.View is never followed, even when its
                                                                        // value belongs to one of the app's own classes.
                                                                        if (!typeName.startsWith("android.") &&
                                                                                !typeName.startsWith("androidx.") &&
                                                                                !typeName.startsWith("java.") &&
                                                                                !typeName.startsWith("kotlin.") &&
                                                                                !typeName.startsWith("io.")) {
                                                                           Object next;
                                                                           try {
                                                                              // setAccessible or get may throw. The throwable
                                                                              // becomes a Failure, then null, and the field is
                                                                              // skipped.
                                                                              field.setAccessible(true);
                                                                              next = field.get(queued);
                                                                           } catch (Throwable captured) {
                                                                              next = new Result.Failure(captured);
                                                                           }
                                                                           if (next instanceof Result.Failure) {
                                                                              next = null;
                                                                           }
                                                                           if (next != null) {
                                                                              // Null values are never queued. An object reached
                                                                              // through two fields is queued twice but examined
                                                                              // once, because visited rejects the repeat.
                                                                              nextQueue.add(next);
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                         // The next level replaces the current one. Depth 0
                                                         // examines the target, and depths 1 and 2 examine
                                                         // the values below it; what depth 2 gathers is
                                                         // discarded when the loop ends.
                                                         queue = nextQueue;
                                                      }
                                                      // Only a single unambiguous match is used directly.
                                                      // Zero or several matches fall back to the
                                                      // registered controllers.
                                                      if (matches.size() == 1) {
                                                         rotationManager = CollectionsKt.single(matches);
                                                      } else {
                                                         // Fall back to registered controllers that reference the target or its view.
                                                         java.util.Map controllerMap = AutoFullscreenManager.controllers;
                                                         Iterable registered;
                                                         // The keys are copied under the map's lock, so the
                                                         // scan below runs without holding it.
                                                         synchronized (controllerMap) {
                                                            // toList copies the keys, so later changes to
                                                            // controllers do not affect the scan below.
                                                            registered = CollectionsKt.toList(controllerMap.keySet());
                                                         }
                                                         java.util.ArrayList candidates = new java.util.ArrayList();
                                                         for (Object candidate : registered) {
                                                            // Only registered objects of the rotation method's
                                                            // declaring class are considered, so the later
                                                            // invoke gets a receiver of the right type.
                                                            if (!methodClass.isInstance(candidate)) {
                                                               continue;
                                                            }
                                                            Class candidateClass = candidate.getClass();
                                                            java.util.ArrayList<Field> candidateFields = new java.util.ArrayList<>();
                                                            // Fields are gathered over four levels, as in the
                                                            // walk above. Classes whose fields cannot be listed
                                                            // are skipped.
                                                            for (int level = 0; level < 4 && candidateClass != null; level++, candidateClass = candidateClass.getSuperclass()) {
                                                               try {
                                                                  CollectionsKt.addAll(candidateFields, candidateClass.getDeclaredFields());
                                                               } catch (Throwable ignored) {
                                                               }
                                                            }
                                                            // Reset for each candidate.
                                                            boolean referencesTarget = false;
                                                            // A candidate counts when any non-static field holds
                                                            // the target itself, or holds the target's view or
                                                            // one of its first eleven ancestors.
                                                            for (Field field : candidateFields) {
                                                               // Unlike the walk, no type or package filter applies
                                                               // here. Every non-static field is read and compared.
                                                               if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                                                                  continue;
                                                               }
                                                               Object value;
                                                               try {
                                                                  field.setAccessible(true);
                                                                  value = field.get(candidate);
                                                               } catch (Throwable captured) {
                                                                  value = new Result.Failure(captured);
                                                               }
                                                               if (value instanceof Result.Failure) {
                                                                  value = null;
                                                               }
                                                               // The comparison is by identity, so an equal but
                                                               // distinct object does not count.
                                                               if (value == destinationTarget) {
                                                                  referencesTarget = true;
                                                                  break;
                                                               }
                                                               if (value instanceof android.view.View) {
                                                                  // The chain starts at the player's view widget, not
                                                                  // at the field value.
                                                                  android.view.View ancestor = widget;
                                                                  // Step 0 compares the view itself, and each later
                                                                  // step compares the next parent. The walk ends early
                                                                  // in effect once a parent is not a View.
                                                                  for (int step = 0; step < 12; step++) {
                                                                     // A field holding the widget's direct parent matches
                                                                     // at step 1. Ancestors more than eleven levels up
                                                                     // are never compared.
                                                                     if (ancestor == value) {
                                                                        referencesTarget = true;
                                                                     }
                                                                     // value is non-null here, so the null steps left
                                                                     // after the chain ends never match.
                                                                     ViewParent parent = ancestor != null ? ancestor.getParent() : null;
                                                                     ancestor = parent instanceof android.view.View ? (android.view.View) parent : null;
                                                                  }
                                                                  if (referencesTarget) {
                                                                     break;
                                                                  }
                                                               }
                                                            }
                                                            if (referencesTarget) {
                                                               candidates.add(candidate);
                                                            }
                                                         }
                                                         // singleOrNull yields null for zero or several
                                                         // candidates, so an ambiguous fallback applies
                                                         // nothing.
                                                         rotationManager = CollectionsKt.singleOrNull(candidates);
                                                      }
                                                   }
                                                }
                                                // A null manager ends the attempt without logging
                                                // anything.
                                                if (rotationManager != null) {
                                                   Method applyMethod = AutoFullscreenManager.rotationSettingMethod;
                                                   if (applyMethod != null) {
                                                      // The player is remembered and fullscreen is begun
                                                      // before the call. A failing call is undone through
                                                      // cancelPending.
                                                      AutoFullscreenManager.lastActivity = new WeakReference(destinationTarget);
                                                      // lastActivity now holds the player weakly, so the
                                                      // lastActivity check above skips it on the next
                                                      // landscape event. markLaunch receives the activity,
                                                      // not the player.
                                                      AutoFullscreenManager.markLaunch(activity);
                                                      // restoring is true only while the rotation call
                                                      // runs, and finally clears it even when the call
                                                      // throws.
                                                      AutoFullscreenManager.restoring = true;
                                                      try {
                                                         // Passes the settings object, the mode string
                                                         // sensor_horizontal and the orientation's
                                                         // activityOrientation, in that order.
                                                         applyMethod.invoke(rotationManager, settings, "sensor_horizontal", tail.activityOrientation);
                                                         AppLogger.info("横屏自动全屏：请求原生全屏 | orientation=" + tail.activityOrientation);
                                                      } catch (Throwable throwThrowable) {
                                                         // Any throwable is caught here, including
                                                         // InvocationTargetException wrapping an error from
                                                         // the invoked method, and it is logged by its simple
                                                         // class name.
                                                         AutoFullscreenManager.cancelPending();
                                                         AppLogger.warn("横屏自动全屏：进入失败 " + throwThrowable.getClass().getSimpleName());
                                                      } finally {
                                                         AutoFullscreenManager.restoring = false;
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
            return;
         case 6:
            android.content.Context logContext = AutoFullscreenManager.appContext;
            // Id 6 only calls cancelPending. Ids 7 and 8 both only call refreshState.
            AutoFullscreenManager.cancelPending();
            return;
         case 7:
            android.content.Context restoreContext = AutoFullscreenManager.appContext;
            AutoFullscreenManager.refreshState();
            return;
         case 8:
            android.content.Context rebindContext = AutoFullscreenManager.appContext;
            AutoFullscreenManager.refreshState();
            return;
         case 9:
            // This ends the app's own process, so nothing after it runs.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
         case 10:
            // Opens settings for whatever AppConfig.currentActivity holds when the task runs.
            AppConfig.openSettings(AppConfig.currentActivity);
            return;
         case 11:
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
         case 12:
            // Ids 12, 13, 14, 17 and 21 all just call scheduleRefresh.
            AppConfig.scheduleRefresh();
            return;
         case 13:
            AppConfig.scheduleRefresh();
            return;
         case 14:
            AppConfig.scheduleRefresh();
            return;
         case 15:
            // Both the module and the maximum-quality option must be on, or id 15 does nothing.
            if (AppConfig.enabled) {
               if (AppConfig.maxQualityEnabled) {
                  java.util.List<Pair> controller;
                  try {
                     java.util.Map<?, ?> controllerResolutions = AppConfig.controllerMaxResolution;
                     // Both resolution maps are copied under their own locks. The apply calls then
                     // run without holding them.
                     synchronized (controllerResolutions) {
                        Iterable<? extends Map.Entry<?, ?>> controllerValues = controllerResolutions.entrySet();
                        // collectionSizeOrDefault sizes the list to the entry count, because an
                        // entry set is a Collection.
                        java.util.ArrayList controllerRows = new java.util.ArrayList(
                                CollectionsKt.collectionSizeOrDefault(controllerValues, 10));
                        controller = controllerRows;
                        for (Map.Entry<?, ?> entry : controllerValues) {
                           controllerRows.add(new Pair(entry.getKey(), entry.getValue()));
                        }
                     }
                  } catch (Throwable ignoredControllerError) {
                     // A throwable while copying leaves the controller list empty, and the engine
                     // pass still runs.
                     controller = (java.util.List) EmptyList.INSTANCE;
                  }
                  for (Pair row : controller) {
                     // These calls are not inside a try, so a throw from applyControllerResolution
                     // propagates out of run before the engine pass.
                     AppConfig.applyControllerResolution(row.getFirst(), row.getSecond());
                  }

                  java.util.List<Pair> engines;
                  try {
                     java.util.Map<?, ?> engineResolutions = AppConfig.engineMaxResolution;
                     // The copy works as it does for the controller map, under the engine map's
                     // own lock.
                     synchronized (engineResolutions) {
                        Iterable<? extends Map.Entry<?, ?>> engineValues = engineResolutions.entrySet();
                        java.util.ArrayList engineRows = new java.util.ArrayList(
                                CollectionsKt.collectionSizeOrDefault(engineValues, 10));
                        engines = engineRows;
                        for (Map.Entry<?, ?> entry : engineValues) {
                           engineRows.add(new Pair(entry.getKey(), entry.getValue()));
                        }
                     }
                  } catch (Throwable ignoredEngineError) {
                     engines = (java.util.List) EmptyList.INSTANCE;
                  }
                  for (Pair row : engines) {
                     Object engine = row.getFirst();
                     Object resolution = row.getSecond();
                     // The try also covers the method lookup, so a lookup failure skips only this
                     // engine.
                     try {
                        Method resolutionMethod = null;
                        // The first public method, inherited ones included, named configResolution
                        // that takes exactly one parameter accepting the resolution is used. A
                        // null resolution matches no method.
                        Method[] methods = engine.getClass().getMethods();
                        // Only the name, the parameter count and the first parameter's type are
                        // checked, and the return type is ignored. A resolution that no overload
                        // accepts leaves the engine untouched.
                        for (Method method : methods) {
                           if ("configResolution".equals(method.getName())) {
                              if (method.getParameterCount() == 1 &&
                                      method.getParameterTypes()[0].isInstance(resolution)) {
                                 resolutionMethod = method;
                                 break;
                              }
                           }
                        }
                        if (resolutionMethod != null) {
                           // The call is marked as internal around the invoke. A failure on one
                           // engine is ignored so the remaining engines are still processed.
                           AppConfig.markInternalCall(resolution, "known-engine-configResolution");
                           try {
                              resolutionMethod.invoke(engine, resolution);
                              // Counted only after invoke returns normally.
                              AppLogger.countEvent("maxQualityApply");
                           } finally {
                              // Runs even when invoke throws. The throw is then swallowed by the
                              // outer catch.
                              AppConfig.unmarkInternalCall(resolution, "known-engine-configResolution");
                           }
                        }
                     } catch (Throwable ignoredEngineInvokeError) {
                     }
                  }
               }
            }
            return;
         case 16:
            // Id 16 runs the full restore in pauseAllControls.
            pauseAllControls();
            return;
         case 17:
            AppConfig.scheduleRefresh();
            return;
         case 18:
            // Pending hides are cancelled before the refresh is scheduled.
            AppConfig.cancelPendingHides();
            AppConfig.scheduleRefresh();
            return;
         case 19:
            // Id 19 restores controls under the reason tag control-off-late.
            AppConfig.restoreControls("control-off-late");
            return;
         case 20:
            // A WeakHashMap whose keys are later cast to View, so a view that has been collected
            // before the batch runs simply drops out.
            WeakHashMap activeEntries = AppConfig.pendingControls;
            // These are cleared first so that a scheduleBatch call made during or after this run
            // can schedule a new batch.
            AppConfig.batchScheduled = false;
            AppConfig.batchTask = null;
            // With no usable activity, run ends after clearing the batch flags, and
            // fullScanRequested is left as it was.
            if (AppConfig.uiAttached) {
               android.app.Activity ownerActivity = AppConfig.currentActivity;
               if (ownerActivity != null &&
                       !ownerActivity.isFinishing() &&
                       !ownerActivity.isDestroyed()) {
                  // The request is read and cleared before any work starts, so a request made
                  // during the scan triggers another batch below.
                  boolean preplayActive = AppConfig.fullScanRequested;
                  AppConfig.fullScanRequested = false;
                  java.util.Set<Object> controlKeys = activeEntries.keySet();
                  // The pending keys are copied and the map is cleared before processing. Controls
                  // queued during this run stay in the map for the next batch.
                  java.util.List controls = CollectionsKt.toList(controlKeys);
                  activeEntries.clear();
                  // Timing covers the scan or attach work and the first counter update.
                  long menuStartNanos = SystemClock.elapsedRealtimeNanos();
                  // A requested full scan replaces the per-control pass for this batch.
                  if (preplayActive) {
                     AppConfig.scanAllControls();
                  } else {
                     // A control is skipped if it is detached or not visible on screen. It is also
                     // skipped if AppConfig.isWithin holds against any other control in the same
                     // batch.
                     overlayScan:
                     for (android.view.View control : (java.util.List<android.view.View>) controls) {
                        // Each key is cast to View. Detached or hidden controls are dropped and
                        // are not put back in the map.
                        if (!control.isAttachedToWindow() || !app.util.HookUtil.isAttachedVisible(control)) {
                           continue;
                        }
                        // Every pair is checked, so n controls cost up to n times n minus 1
                        // isWithin calls; 10 controls give 90.
                        for (android.view.View peer : (java.util.List<android.view.View>) controls) {
                           if (peer != control && AppConfig.isWithin(control, peer)) {
                              continue overlayScan;
                           }
                        }
                        AppConfig.attachControl(control);
                     }
                  }
                  // Counted for every batch that got past the activity checks, whether it was a
                  // full scan or not.
                  AppLogger.countEvent("uiEventBatch");
                  // 8 000 000 ns is 8 ms. Batches over that are counted separately.
                  if (SystemClock.elapsedRealtimeNanos() - menuStartNanos > 8_000_000L) {
                     AppLogger.countEvent("uiEventBatchOver8ms");
                  }
                  // Another batch is scheduled only if new work arrived while this one ran. When
                  // the UI is detached or the activity is finishing, pending entries stay and
                  // nothing is rescheduled here.
                  if (AppConfig.fullScanRequested || !activeEntries.isEmpty()) {
                     AppConfig.scheduleBatch();
                  }
               }
            }
            return;
         case 21:
            AppConfig.scheduleRefresh();
            return;
         case 22:
            // loadsIdle is set only when no loads are pending. Otherwise the flag is left as it
            // was.
            if (AppConfig.activeCount == 0) {
               // This id only sets needsReset to true and never clears it.
               AppConfig.needsReset = true;
            }
            return;
         case 23:
            // Ids 23 and 24 do exactly the same thing.
            android.app.Activity overlayActivity = AppConfig.hostActivity;
            // The host activity is preferred, with the current activity as the fallback when it is
            // null.
            AppConfig.openSettings(overlayActivity == null
                    ? AppConfig.currentActivity : overlayActivity);
            return;
         case 24:
            android.app.Activity screenActivity = AppConfig.hostActivity;
            AppConfig.openSettings(screenActivity == null
                    ? AppConfig.currentActivity : screenActivity);
            return;
         case 25:
            // Ids 25 and 26 both refresh the preplay overlay. The PreplayOverlayManager
            // constructor always produces id 25.
            PreplayOverlayManager.refreshOverlay();
            return;
         case 26:
            PreplayOverlayManager.refreshOverlay();
            return;
         case 27:
            MuteGuard.releaseOverlay();
            return;
         case 28:
            // Id 28 refreshes the focus overlay instead of releasing it.
            MuteGuard.refreshFocusOverlay();
            return;
         default:
            MuteGuard.releaseOverlay();
            return;
      }
   }
}
