/*
 * Intercepts hooked calls and routes each one by hookType to a branch of a when. The branches
 * cover activity lifecycle and focus, dialog show, touch gestures that feed MuteGuard, player mute
 * and play, system bar appearance for ImmersiveMode, sidebar and settings rows, scroll tracking,
 * double-tap blocking, and view visibility and alpha. Nearly every branch calls chain.proceed()
 * once, sometimes with a copied argument array whose argument 0 is replaced; a few return null to
 * skip the original. Branches share state through AppConfig, MuteGuard, ImmersiveMode, TabManager
 * and BottomTabHook. guardFlag, muteCallGuard, reentryGuard and ImmersiveMode.applying mark calls
 * made here, so the nested hook passes them through.
 */
package app.hook

import app.util.HookUtil
import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.ui.AppLogger
import app.ui.DeferredTask
import app.ui.UpdateChecker
import io.github.libxposed.api.XposedInterface
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * A single Hooker whose behavior is chosen by hookType. Each branch of intercept serves one type,
 * and unknown types reach the else branch.
 */
class HookerByType(val hookType: Int) : XposedInterface.Hooker {

    /**
     * reversed is not stored, so only argNum selects the branch.
     */
    constructor(argNum: Int, reversed: Boolean) : this(argNum)

    /**
     * spec is not stored, and the type is always 8.
     */
    constructor(spec: NativeSettingsSpec) : this(8)

    /**
     * Type 28 has no own case, so it runs the else branch.
     */
    constructor(h: SolidBackgroundHook) : this(28)

    /**
     * Each branch returns on its own. A branch that replaces argument 0 copies chain.args first,
     * so the chain's own argument list is not written.
     */
    override fun intercept(chain: XposedInterface.Chain): Any? {
        when (hookType) {
            27 -> {
                // State is cleared only after the original call has run.
                val result = chain.proceed()
                ActivityTracker.reset()
                return result
            }
            26 -> {
                val windowState = ImmersiveMode.current
                // activityRef is weak, so a collected activity gives a null window, and the check
                // after proceed is then skipped.
                val win = (windowState?.activityRef?.get() as? Activity)?.window
                val prevColor = win?.statusBarColor
                val result = chain.proceed()
                // The color is read before proceed so a change made by this very call can be
                // detected. Changes made while ImmersiveMode.applying is set, or on other windows,
                // are ignored.
                if (!ImmersiveMode.applying && win != null && win === chain.thisObject) {
                    val currColor = win.statusBarColor
                    // Example: a call that sets the colour already shown leaves the previous and
                    // current colours equal, so no refresh is requested.
                    if (prevColor == null || prevColor != currColor) {
                        ImmersiveMode.refreshForFlags(null, 1)
                    }
                }
                return result
            }
            25 -> {
                // The override applies only while a window is tracked, outside the module's own
                // applying and on the main thread; otherwise the call goes through unchanged at
                // the end.
                if (ImmersiveMode.current != null && !ImmersiveMode.applying
                    && Looper.myLooper() == Looper.getMainLooper()) {
                    // Argument 0 is the requested appearance and argument 1 the mask of bits being
                    // set.
                    val appearance = chain.getArg(0) as Int
                    val controller = chain.thisObject
                    val visibilityMask = chain.getArg(1) as Int
                    val windowState = ImmersiveMode.current
                    var finalAppearance = appearance
                    if (windowState != null) {
                        val win = windowState.activityRef?.get() as? Activity
                        // Only API 30 and later is handled, and only calls whose mask includes bit
                        // 8. A call that does not touch that bit leaves the stored state alone.
                        if (win != null && !ImmersiveMode.applying && Looper.myLooper() == Looper.getMainLooper()
                            && Build.VERSION.SDK_INT >= 30 && (visibilityMask and 8) != 0) {
                            val decorView = windowState.decorViewRef?.get() as? View
                            // Only the insets controller of the tracked decor view counts. Other
                            // windows' controllers are left alone.
                            if (decorView?.windowInsetsController === controller && ImmersiveMode.canImmerse(win)) {
                                // The light/dark bit is stored in both forms, appearance bit 8 and
                                // legacy flag 8192, so the branch for either API sees the same
                                // state. Example: appearance 8 gives systemUiVisibility 8192.
                                val dark = appearance and 8
                                // changed compares the new bit with the stored one. Example:
                                // stored 0 and appearance 0x18 give dark 8 and changed true.
                                val changed = dark != windowState.appearance
                                windowState.appearance = dark
                                windowState.systemUiVisibility = if (dark != 0) 8192 else 0
                                if (changed) {
                                    // Applying is scheduled only when the bit actually changed, so
                                    // repeated identical calls do not reschedule.
                                    ImmersiveMode.scheduleApply(windowState)
                                }
                                // A null lightIcons means no forced value, so the requested
                                // appearance passes as it came.
                                val lightIcons = windowState.lightIcons
                                if (lightIcons != null) {
                                    // A forced lightIcons value replaces only bit 8 and keeps
                                    // every other bit. Example: appearance 0x18 with lightIcons
                                    // false becomes 0x10.
                                    finalAppearance = (appearance and 8.inv()) or (if (lightIcons) 8 else 0)
                                }
                            }
                        }
                    }
                    // When nothing was overridden, the original arguments go through unchanged.
                    if (finalAppearance == appearance) {
                        return chain.proceed()
                    }
                    // Only argument 0 differs in the copy; the mask in argument 1 is passed as
                    // requested.
                    val mutable = chain.args.toTypedArray()
                    mutable[0] = finalAppearance
                    // applying is set so hooks triggered by this nested call (types 24, 25, 26)
                    // see it and pass through untouched. The previous value is restored in
                    // finally, so it is restored even if proceed throws.
                    val hurry = ImmersiveMode.applying
                    // hurry keeps the previous value, so a nested override restores the outer
                    // state instead of clearing it.
                    ImmersiveMode.applying = true
                    try {
                        chain.proceed(mutable)
                    } finally {
                        ImmersiveMode.applying = hurry
                    }
                    // The override path returns Unit rather than the nested call's result.
                    return Unit
                }
                return chain.proceed()
            }
            24 -> {
                // Receivers that are not Views pass straight through before any state is read.
                val view = chain.thisObject as? View ?: return chain.proceed()
                if (ImmersiveMode.current != null && !ImmersiveMode.applying
                    && Looper.myLooper() == Looper.getMainLooper()) {
                    // Argument 0 is the full systemUiVisibility flag set, of which only bit 8192
                    // is tracked.
                    val flags = chain.getArg(0) as Int
                    val windowState = ImmersiveMode.current
                    var finalFlags = flags
                    if (windowState != null) {
                        val win = windowState.activityRef?.get() as? Activity
                        // Only calls on the tracked decor view, for a window that canImmerse
                        // allows, are recorded; other views keep their flags.
                        if (win != null && !ImmersiveMode.applying && Looper.myLooper() == Looper.getMainLooper()
                            && windowState.decorViewRef?.get() === view && ImmersiveMode.canImmerse(win)) {
                            val nonImmersive = flags and 8192
                            // Example: stored 0 and flags 0x2400 give nonImmersive 0x2000 and
                            // changed true, so an apply is scheduled.
                            val changed = nonImmersive != windowState.systemUiVisibility
                            windowState.systemUiVisibility = nonImmersive
                            if (Build.VERSION.SDK_INT >= 30) {
                                // On API 30 and later the same bit is mirrored into appearance,
                                // e.g. 0x2000 gives 8, so type 25 compares against matching state.
                                windowState.appearance = if (nonImmersive != 0) 8 else 0
                            }
                            if (changed) {
                                ImmersiveMode.scheduleApply(windowState)
                            }
                            val lightIcons = windowState.lightIcons
                            if (lightIcons != null) {
                                // Only bit 8192 is replaced by the forced lightIcons value.
                                // Example: flags 0x2400 with lightIcons false become 0x400.
                                var masked = flags and 8192.inv()
                                // A true lightIcons sets the bit back, e.g. flags 0x400 become
                                // 0x2400.
                                masked = if (!lightIcons) masked else masked or 8192
                                finalFlags = masked
                            }
                        }
                    }
                    if (finalFlags == flags) {
                        return chain.proceed()
                    }
                    val mutable = chain.args.toTypedArray()
                    mutable[0] = finalFlags
                    // applying is saved and restored around the nested call exactly as in type 25.
                    val hurry = ImmersiveMode.applying
                    ImmersiveMode.applying = true
                    try {
                        chain.proceed(mutable)
                    } finally {
                        ImmersiveMode.applying = hurry
                    }
                    return Unit
                }
                // Untracked, nested or off-main calls keep their flags.
                return chain.proceed()
            }
            23 -> {
                // The receiver is the dispatching activity and argument 0 the touch event. If
                // either is missing, all tracking is skipped, but the event is still delivered.
                val activity = chain.thisObject as? Activity
                val motionEvent = chain.getArg(0) as? MotionEvent
                if (activity != null && motionEvent != null) {
                    // Tracking runs only for the current, focused activity, while muting is
                    // possible and touches are not blocked.
                    if (MuteGuard.canMute() && activity === AppConfig.currentActivity && activity.hasWindowFocus() && !AppConfig.touchBlocked) {
                        // The touch target is read once per event. On UP it is compared by
                        // identity with the one stored on DOWN.
                        val touchTarget = AppConfig.currentTouchTarget()
                        when (motionEvent.actionMasked) {
                            // ACTION_DOWN first drops any earlier candidate. A new candidate is
                            // recorded only for a single pointer inside the target that is over a
                            // play button or a clickable hit.
                            0 -> {
                                MuteGuard.clearPending()
                                if (motionEvent.pointerCount == 1 && touchTarget != null) {
                                    val target = AppConfig.viewOf(touchTarget)
                                    // A touch outside the target's view records nothing, so a
                                    // later UP cannot count as a click.
                                    if (target != null && MuteGuard.isTouchInside(target, motionEvent)) {
                                        // Events that isPlaybackControlEvent reports are never
                                        // recorded as candidates.
                                        if (!AppConfig.isPlaybackControlEvent(motionEvent)) {
                                            // Look for a single getPlayButtonView() on the fields of the target and its first superclasses
                                            val playButtons = runCatching {
                                                // The search walks the target's class and at most
                                                // three superclasses (four levels), collecting
                                                // declared fields. An exception from any field read
                                                // or method call ends the whole search with null, so
                                                // the touch then relies only on hitTestClickable.
                                                var cls: Class<*>? = touchTarget.javaClass
                                                val fields = mutableListOf<Field>()
                                                var i = 0
                                                // Example: for a target class C extending B, which
                                                // extends A, the fields of C, B, A and Object are
                                                // collected, then the walk stops after four levels.
                                                while (i < 4 && cls != null) {
                                                    val current: Class<*> = cls
                                                    // A class whose fields cannot be listed is skipped
                                                    // rather than ending the walk.
                                                    runCatching { fields.addAll(current.declaredFields) }
                                                    cls = current.superclass
                                                    i++
                                                }
                                                val views = mutableListOf<View>()
                                                for (f in fields) {
                                                    // Static fields are skipped, since their values do
                                                    // not belong to the target.
                                                    if (Modifier.isStatic(f.modifiers)) continue
                                                    var getPlayButtonView: Method? = null
                                                    var ambiguous = false
                                                    // methods lists public methods only, inherited ones
                                                    // included, so a non-public getPlayButtonView is not
                                                    // found.
                                                    for (m in f.type.methods) {
                                                        if (m.name != "getPlayButtonView" || m.parameterCount != 0) continue
                                                        if (!View::class.java.isAssignableFrom(m.returnType)) continue
                                                        // A field type is used only if exactly one public
                                                        // no-arg getPlayButtonView returning a View exists.
                                                        // A second match clears the method and the flag
                                                        // keeps it cleared, so two or more matches skip that
                                                        // field.
                                                        getPlayButtonView = if (ambiguous) null else m
                                                        ambiguous = true
                                                    }
                                                    val method = getPlayButtonView ?: continue
                                                    // The field is made accessible because it may be
                                                    // private. A null field value skips that field.
                                                    f.isAccessible = true
                                                    val callerObj = f.get(touchTarget) ?: continue
                                                    // A method that returns null or a non-View adds
                                                    // nothing.
                                                    val result = method.invoke(callerObj)
                                                    if (result is View) views.add(result)
                                                }
                                                // distinct() makes a view reached through several
                                                // fields count once, and the first remaining view is
                                                // the one tested.
                                                views.distinct().firstOrNull()
                                            }.getOrNull()
                                            // The touch counts as over play when it lands inside
                                            // the found button, or when hitTestClickable reports a
                                            // hit within target. A failed search leaves only the
                                            // second test.
                                            val isOverPlay = playButtons?.let { MuteGuard.isTouchInside(it, motionEvent) } == true
                                                || MuteGuard.hitTestClickable(motionEvent, target, target, 0)
                                            if (isOverPlay) {
                                                // A target whose identity cannot be read is not
                                                // recorded, because UP compares that identity.
                                                val identity = ReflectHelper.readInfo(touchTarget)
                                                if (identity != null) {
                                                    // This remembers the candidate click. The weak
                                                    // reference does not keep the target alive. downTime
                                                    // keys the gesture, and leftVolume/rightVolume hold
                                                    // the raw down coordinates despite their names.
                                                    MuteGuard.lastTarget = identity
                                                    MuteGuard.lastActivityRef = WeakReference(touchTarget)
                                                    MuteGuard.lastStartTime = motionEvent.downTime
                                                    MuteGuard.leftVolume = motionEvent.rawX
                                                    MuteGuard.rightVolume = motionEvent.rawY
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A second pointer (ACTION_POINTER_DOWN) or ACTION_CANCEL discards the
                            // candidate click.
                            5 -> MuteGuard.clearPending()
                            3 -> MuteGuard.clearPending()
                            1 -> {
                                // elapsed is measured from the recorded downTime, so for the
                                // recorded gesture it is the press duration.
                                val elapsed = motionEvent.eventTime - MuteGuard.lastStartTime
                                val dx = motionEvent.rawX - MuteGuard.leftVolume
                                val dy = motionEvent.rawY - MuteGuard.rightVolume
                                // The slop comes from the activity's ViewConfiguration, so it
                                // scales with display density.
                                val slop = ViewConfiguration.get(activity).scaledTouchSlop.toFloat()
                                // The identity is read again on UP, so a target whose identity
                                // changed during the press no longer matches.
                                val identity = touchTarget?.let { ReflectHelper.readInfo(it) }
                                // A DOWN followed by UP is a valid click only if all of these
                                // hold. The UP belongs to the recorded gesture (same downTime, and
                                // one was recorded). It has the same target object and identity
                                // and a single pointer. Movement is within touch slop, and the
                                // press lasted no longer than the long-press timeout. Distances
                                // are compared squared to avoid a square root. Example: slop 24
                                // px, dx 10 and dy 20 give 500 ≤ 576, which passes.
                                val lastActivity = if (MuteGuard.lastStartTime >= 0L && motionEvent.downTime == MuteGuard.lastStartTime) {
                                    val wr = MuteGuard.lastActivityRef
                                    // Example: a long-press timeout of 400 ms accepts elapsed
                                    // values from 0 to 400 inclusive; a press of 450 ms is
                                    // rejected.
                                    wr?.get() === touchTarget && identity != null && identity == MuteGuard.lastTarget && motionEvent.pointerCount == 1 && !(dx * dx + dy * dy > slop * slop) && elapsed in 0..ViewConfiguration.getLongPressTimeout().toLong()
                                } else {
                                    false
                                }
                                if (lastActivity) {
                                    // A valid click suspends muting through MuteGuard with a fixed
                                    // reason string. Any other UP clears the candidate, so each
                                    // candidate is consumed by the first UP.
                                    MuteGuard.suspend("当前视频有效单击，不等待暂停回调或播放器就绪")
                                } else {
                                    MuteGuard.clearPending()
                                }
                            }
                            // ACTION_MOVE beyond touch slop from the recorded down point discards
                            // the candidate.
                            2 -> {
                                // Example: slop 24 px and a move of 20 and 20 px give 800 > 576,
                                // so the candidate is dropped; smaller moves keep it.
                                val moveDx = motionEvent.rawX - MuteGuard.leftVolume
                                val moveDy = motionEvent.rawY - MuteGuard.rightVolume
                                val slop2 = ViewConfiguration.get(activity).scaledTouchSlop.toFloat()
                                if (moveDx * moveDx + moveDy * moveDy > slop2 * slop2) {
                                    MuteGuard.clearPending()
                                }
                            }
                            else -> {}
                        }
                    } else {
                        // This runs when muting is off, the activity is not current or focused, or
                        // touches are blocked. Any pending click is dropped, and the event is
                        // still delivered below.
                        MuteGuard.clearPending()
                    }
                }
                // Every path ends here, so the activity always dispatches the event.
                return chain.proceed()
            }
            22 -> {
                // The receiver keys the session map. A null receiver skips both the mute handling
                // and the block.
                val holder = chain.thisObject
                if (holder != null) {
                    // A holder with a session is muted again. Any other holder has its mute
                    // restored.
                    if (MuteGuard.canMute() && MuteGuard.sessions.containsKey(holder)) {
                        // muteOnce and restoreMute run before the block check, so a blocked call
                        // still leaves the holder's mute handled.
                        MuteGuard.muteOnce(holder)
                    } else {
                        MuteGuard.restoreMute(holder)
                    }
                }
                // While a valid session exists the original call is skipped and null is returned.
                if (holder != null && MuteGuard.getValidSession(holder) != null) {
                    // Each skipped call is counted.
                    AppLogger.countEvent("startupEnginePlayBlocked")
                    return null
                }
                val result = chain.proceed()
                // The session is read after the original, so one created during the call is seen.
                val session = if (holder == null) null else MuteGuard.sessions[holder]
                // This is posted after the original call, so the task runs after it completes.
                if (MuteGuard.canMute() && session?.videoKey != null) {
                    // DeferredTask 28 is posted to MuteGuard's handler only for a session that has
                    // a video key.
                    MuteGuard.mainHandler.post(DeferredTask(28))
                }
                return result
            }
            21 -> {
                // A set guard marks a call issued by this module, which must reach the engine
                // unaltered.
                if (MuteGuard.muteCallGuard.get() == true) {
                    return chain.proceed()
                }
                // A null receiver or a non-Boolean argument passes through untouched.
                val engine = chain.thisObject ?: return chain.proceed()
                val mute = chain.getArg(0) as? Boolean ?: return chain.proceed()
                val players = MuteGuard.mutedPlayers
                // Holding the lock on mutedPlayers makes the state record and the proceed call
                // atomic with respect to other threads using this map.
                synchronized(players) {
                    // state may be null here; only the forced path below creates a record.
                    var state = players[engine]
                    if (MuteGuard.canMute()) {
                        // sessions and mutedPlayers are both keyed by the engine receiver.
                        val session = MuteGuard.sessions[engine]
                        val owner = session?.owner?.get()
                        // The engine is forced muted only while its session's owner is alive and
                        // the session field still points to this exact engine. A stale session
                        // falls to the plain path below.
                        if (session != null && owner != null && session.field.get(owner) === engine) {
                            // The first intercepted call creates the record with the requested
                            // value.
                            if (state == null) {
                                // FlagPair starts from the first requested value, and later calls
                                // update it.
                                state = FlagPair(mute)
                                players[engine] = state
                            }
                            // Keep the engine muted while remembering the requested state
                            val mutable = chain.args.toTypedArray()
                            // Example: a caller asking to unmute (false) still sends true to the
                            // engine, and state.active then records false.
                            mutable[0] = true
                            val result = chain.proceed(mutable)
                            // active keeps what the caller asked for, and changed = true marks that
                            // mute was forced over it.
                            state.active = mute
                            state.changed = true
                            return result
                        }
                    }
                    // On the plain path an existing record is updated with changed = false. A new
                    // record is never created here.
                    val result = chain.proceed()
                    state?.active = mute
                    state?.changed = false
                    return result
                }
            }
            20 -> {
                // The original always runs first, so the row injection afterwards cannot change
                // the result.
                val result = chain.proceed()
                // Updates triggered by the module itself are skipped.
                if (SidebarInjector.reentryGuard.get() != true) {
                    // Only receivers registered in watchedStates get a row injected; their entry
                    // supplies the shape and setter used.
                    val entry = SidebarInjector.watchedStates[chain.thisObject]
                    if (entry != null) {
                        // A null list argument leaves the rows untouched.
                        val list = chain.getArg(0)
                        if (list != null) {
                            // A failed row injection is logged by exception class name only and
                            // not rethrown. The original result is still returned.
                            val caught = runCatching {
                                SidebarInjector.injectRow(chain.thisObject, list, entry.shape, entry.setter)
                            }.exceptionOrNull()
                            if (caught != null) {
                                AppLogger.warn("首页侧栏模块设置行更新失败: ${caught.javaClass.simpleName}")
                            }
                        }
                    }
                }
                return result
            }
            19 -> {
                // This is a per-thread nesting counter around the original call. The outermost
                // call (count 0) removes the entry instead of leaving 0. Example: nested twice
                // goes 0→1→2→1→removed.
                val passed = ModelReflector.counter
                val current: Any? = passed.get()
                // A missing entry counts as 0, so the first call on a thread starts the count.
                val count = if (current != null) current as Int else 0
                passed.set(count + 1)
                try {
                    // The event is counted on every call, nested ones included.
                    AppLogger.countEvent("nativeHybridAccountInfoPassed")
                    return chain.proceed()
                } finally {
                    if (count == 0) passed.remove() else passed.set(count)
                }
            }
            18 -> {
                // The original runs before the scroll handling. Argument 0 is handed to
                // handleScroll even when it is null or not a View.
                val result = chain.proceed()
                val holder = chain.thisObject
                if (AppConfig.isScrollable(holder as? View)) {
                    val t = chain.getArg(0) as? View
                    AppConfig.handleScroll(t)
                }
                return result
            }
            17 -> {
                // Argument 0 is read as an event code. A non-Int code or a non-scrollable receiver
                // skips all the bookkeeping.
                val holder = chain.thisObject
                val view = holder as? View
                val eventCode = chain.getArg(0) as? Int
                if (view != null && eventCode != null && AppConfig.isScrollable(view)) {
                    var inViewPager = false
                    // The walk starts at the direct parent, so the receiver itself is never
                    // matched.
                    var parent: View? = view.parent as? View
                    var i = 0
                    // Up to six ancestors are checked, and the loop keeps counting after the chain
                    // ends.
                    while (i < 6) {
                        if (parent != null) {
                            val name = parent.javaClass.name
                            // ViewPager2 is matched by exact class name, the container by
                            // substring. One match anywhere in the six levels is enough.
                            if (name == "androidx.viewpager2.widget.ViewPager2" || name.contains("SingleViewPager2Container", false)) {
                                inViewPager = true
                            }
                            parent = parent.parent as? View
                        }
                        i++
                    }
                    if (inViewPager) {
                        // A non-zero code is treated as active scrolling with a 300 ms deadline.
                        // Code 0 is treated as idle with a 240 ms deadline.
                        if (eventCode != 0) {
                            AppConfig.prepareScroll()
                            // touchedViews holds the view until an idle code 0 removes it.
                            AppConfig.touchedViews[view] = true
                            // Example: uptime 10000 ms gives a deadline of 10300.
                            AppConfig.scrollDeadline = SystemClock.uptimeMillis() + 300
                            AppConfig.syncScroll()
                            AppConfig.updateScroll()
                            AppConfig.refreshScroll()
                            if (AppConfig.videoScrollEnabled) {
                                // The video-scroll label is recorded only when videoScrollEnabled
                                // is set.
                                AppConfig.setVideoScrolling("video-scroll", false)
                            }
                        } else {
                            AppConfig.touchedViews.remove(view)
                            // Example: uptime 10000 ms gives an idle deadline of 10240.
                            AppConfig.scrollDeadline = SystemClock.uptimeMillis() + 240
                            // markVisible gets the parent when it is a View, otherwise the view
                            // itself.
                            AppConfig.markVisible(view.parent as? View ?: view)
                            AppConfig.updateTarget(view)
                            AppConfig.recordEvent("video-scroll-idle", null)
                            // The preplay overlay is refreshed only on the idle code.
                            PreplayOverlayManager.refreshOverlay()
                        }
                    }
                }
                // Unlike type 18, the original runs after this bookkeeping.
                return chain.proceed()
            }
            16 -> {
                // When blocked, the original is skipped and null is returned.
                if (!AppConfig.isDoubleTapBlocked()) {
                    // Types 14 to 16 share isDoubleTapBlocked and differ only in the counter they
                    // bump.
                    return chain.proceed()
                }
                AppLogger.countEvent("doubleTapHolderLikeBlocked")
                return null
            }
            15 -> {
                if (!AppConfig.isDoubleTapBlocked()) {
                    return chain.proceed()
                }
                AppLogger.countEvent("doubleTapDiggActionBlocked")
                return null
            }
            14 -> {
                if (!AppConfig.isDoubleTapBlocked()) {
                    return chain.proceed()
                }
                AppLogger.countEvent("doubleTapLikeBlocked")
                return null
            }
            13 -> {
                // The original runs first and its result is returned unchanged; only header and
                // scroll state are updated.
                val result = chain.proceed()
                // Only main-thread calls are handled, after the original has run.
                if (AppConfig.isActiveSession() && Looper.myLooper() == Looper.getMainLooper()) {
                    val holder = chain.thisObject
                    val view = holder as? View
                    // arg may be replaced below by a resolved bottom bar, so it is a var.
                    var arg: View? = chain.getArg(0) as? View
                    // A header on the receiver wins, then a header argument, then
                    // scrollable-container handling.
                    if (AppConfig.useDirectMap && AppConfig.isHeaderView(view)) {
                        AppConfig.handleHeader(view)
                    } else if (AppConfig.useDirectMap && AppConfig.isHeaderView(arg)) {
                        AppConfig.handleHeader(arg)
                    } else if (arg != null && AppConfig.isScrollable(view)) {
                        var resolved: View? = null
                        // On the detail page, a child tagged as the bottom bar or more-operation
                        // view is replaced by the receiver's parent when that parent is a bottom
                        // bar.
                        if (AppConfig.useDirectMap && AppConfig.isDetailPage()
                            && (AppConfig.getViewTag(arg) == "bottom_bar_container" || AppConfig.getViewTag(arg) == "more_operation_view")) {
                            // The ancestor is the receiver's parent, not the argument's.
                            val ancestor = view?.parent as? View
                            if (ancestor != null && AppConfig.isBottomBar(ancestor)) {
                                resolved = ancestor
                            }
                        }
                        if (resolved != null) arg = resolved
                        // markVisible and updateTarget receive the resolved bar, or the argument
                        // when nothing was resolved.
                        AppConfig.markVisible(arg)
                        AppConfig.updateTarget(arg)
                    }
                }
                return result
            }
            // Type 12 goes through the alpha path below.
            12 -> return interceptViewAlpha(chain)
            11 -> {
                // Work happens only on gaining focus and after the original call. Exceptions are
                // dropped so the original result is always returned.
                val hasFocus = chain.getArg(0) as? Boolean == true
                // The original runs whether or not focus was gained.
                val freshResult = chain.proceed()
                if (hasFocus) {
                    val activity = chain.thisObject as? Activity
                    try {
                        if (activity != null) {
                            // Regaining focus on the activity recorded when the dialog appeared
                            // clears that dialog state.
                            val dialogActivity = AppConfig.lastDialogRef?.get() as Activity?
                            if (dialogActivity == activity) {
                                // The check uses equality with the weakly held activity; a
                                // collected activity reads as null and never matches.
                                AppConfig.clearDialog(activity)
                            }
                        }
                        // The series title is reset only for the current activity with an active
                        // window, the module enabled and useDirectMap on.
                        if (activity != null && activity == AppConfig.currentActivity && AppConfig.isWindowActive() && AppConfig.enabled && AppConfig.useDirectMap) {
                            AppConfig.updateTarget(activity.window.decorView)
                            AppConfig.clearSeriesTitle()
                            AppConfig.recordEvent("series-title-window-focus", null)
                        }
                        if (activity != null && !AppConfig.enabled && AppConfig.windowFocusEnabled) {
                            // refreshWindow runs only when the module is disabled but
                            // windowFocusEnabled is set.
                            AppConfig.refreshWindow(activity, "window-focus")
                        }
                        // These two calls also run when the receiver is not an Activity, with
                        // null.
                        AppConfig.applyActivity(activity)
                        AppConfig.attachActivity(activity)
                    } catch (e: Exception) {
                    }
                }
                return freshResult
            }
            10 -> {
                // Elements are matched by their toString prefix, and an element whose toString
                // fails is kept. Arguments are replaced only if something was removed, using a new
                // list so the caller's list is untouched. Example: 3 actions with 1 brightness
                // action pass 2.
                if (AppConfig.enabled && AppConfig.oledBlockEnabled) {
                    try {
                        val list = chain.getArg(0) as? List<*>
                        // A null, non-List or empty argument goes straight to the plain proceed
                        // below.
                        if (list != null && list.isNotEmpty()) {
                            // Drop brightness actions from the submitted action list
                            val filtered = list.filter { element ->
                                val str = element?.let { runCatching { it.toString() }.getOrNull() }
                                // The test is on each element's toString text, so it depends on
                                // how the element's class renders itself.
                                str?.startsWith("ApplyBrightnessAction") != true
                            }
                            if (filtered.size < list.size) {
                                AppLogger.countEvent("oledBrightBlock")
                                val mutable = chain.args.toTypedArray()
                                mutable[0] = ArrayList(filtered)
                                return chain.proceed(mutable)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // Reached when the feature is off, when nothing was removed, or when filtering
                // threw.
                return chain.proceed()
            }
            9 -> {
                // The receiver is stored even when it is not an Activity, which sets lastActivity
                // to null.
                val activity = chain.thisObject as? Activity
                // lastActivity is set before the original runs, so it is visible during it.
                AppConfig.lastActivity = activity
                val freshResult = chain.proceed()
                // Tracking runs after the original, and only for an Activity receiver.
                if (activity != null) AppConfig.trackActivity(activity)
                return freshResult
            }
            8 -> {
                val holder = chain.thisObject
                if (holder != null) {
                    // The label comes from field a, then the first no-arg getBoundData found up
                    // the class chain (private ones included), then field e of its result. Any
                    // failure gives null.
                    val label: String? = try {
                        var text: String? = null
                        // readField reads a field by name; a null value ends with a null label.
                        val obj = AppConfig.readField(holder, "a")
                        if (obj != null) {
                            var boundData: Any? = null
                            var cls: Class<*>? = obj.javaClass
                            while (cls != null) {
                                val current: Class<*> = cls
                                try {
                                    // declaredMethods includes private methods at each level. The
                                    // nearest class that declares a match wins, because the walk
                                    // breaks there.
                                    val method = current.declaredMethods.firstOrNull {
                                        it.name == "getBoundData" && it.parameterCount == 0
                                    }
                                    if (method != null) {
                                        method.isAccessible = true
                                        boundData = method.invoke(obj)
                                        break
                                    }
                                } catch (t: Throwable) {
                                }
                                // A level whose methods cannot be read or invoked is skipped, and
                                // the walk continues to the superclass, ending after Object.
                                cls = current.superclass
                            }
                            if (boundData != null) {
                                // The label is the toString of field e, or null when the bound
                                // data or the field is missing.
                                text = AppConfig.readField(boundData, "e")?.toString()
                            }
                        }
                        text
                    } catch (t: Throwable) {
                        null
                    }
                    // A click on the module settings row skips the original handler and returns
                    // null.
                    if (label == "模块设置") {
                        AppLogger.info("点击原生模块设置项 | ")
                        // DeferredTask 24 is posted to run after this click returns, in place of
                        // the original handler.
                        AppConfig.mainHandler.post(DeferredTask(24))
                        return null
                    }
                }
                return chain.proceed()
            }
            7 -> {
                val freshResult = chain.proceed()
                // The count is clamped at 0 and pairs with the increment in type 4. Reaching 0
                // posts the task after 800 ms. Example: 1 becomes 0 and posts, and 0 stays 0 and
                // posts again.
                val nextCount = AppConfig.activeCount - 1
                // Example: activeCount 3 becomes 2 and posts nothing.
                AppConfig.activeCount = if (nextCount >= 0) nextCount else 0
                if (AppConfig.activeCount == 0) {
                    AppConfig.mainHandler.postDelayed(DeferredTask(22), 800L)
                }
                return freshResult
            }
            6 -> {
                val activity = chain.thisObject as? Activity
                // The current activity is reset before the original runs. The task is posted after
                // 120 ms even when the receiver is not an Activity.
                if (AppConfig.currentActivity === activity) {
                    // resetCurrent runs only when the paused activity is the current one; pausing
                    // another activity leaves it alone.
                    AppConfig.resetCurrent()
                }
                val freshResult = chain.proceed()
                // ActivityLifecycleTask with 6 runs 120 ms later on the main handler with the
                // receiver, which may be null.
                AppConfig.mainHandler.postDelayed(ActivityLifecycleTask(activity, 6), 120L)
                return freshResult
            }
            5 -> {
                val activity = chain.thisObject as? Activity
                // onResume is counted before anything else, even for receivers that are not
                // Activities.
                AppLogger.countEvent("onResume")
                // Reset happens only when switching to a different activity.
                if (AppConfig.currentActivity !== activity) {
                    AppConfig.resetCurrent()
                }
                // currentActivity is set to null when the receiver is not an Activity.
                AppConfig.currentActivity = activity
                // ActivityTracker is reset on every resume, unlike in type 2.
                ActivityTracker.reset()
                AppConfig.trackActivity(activity)
                if (activity != null) {
                    try {
                        // The update check runs only for the two listed package names, and its
                        // failures are ignored so the resume continues.
                        if (activity.packageName == "com.phoenix.read" || activity.packageName == "com.phoenix.read.oversea.gp") {
                            val pkg = activity.packageName
                            UpdateChecker.checkForUpdate(activity, pkg, SettingsActions(activity))
                        }
                    } catch (e: Exception) {
                    }
                }
                if (activity != null) {
                    try {
                        // Initialization runs before the original call, so configuration is ready
                        // while it executes. Failures are ignored.
                        val ctx = activity.applicationContext
                        // AutoCloseManager, appContext and delayed init are all set up from the
                        // application context, which outlives the activity.
                        AutoCloseManager.initFromContext(ctx)
                        AppConfig.appContext = activity.applicationContext
                        AppConfig.startDelayedInit(ctx)
                    } catch (e: Exception) {
                    }
                }
                val freshResult = chain.proceed()
                if (activity != null) {
                    try {
                        // applyActivity, attachActivity and registerActivity run after the
                        // original in this order, matching type 2.
                        AppConfig.applyActivity(activity)
                        AppConfig.attachActivity(activity)
                        AppConfig.registerActivity(activity)
                    } catch (e: Exception) {
                    }
                }
                // This is posted even when the receiver is not an Activity.
                AppConfig.mainHandler.postDelayed(ActivityLifecycleTask(activity, 8), 400L)
                // Pending work and the log are flushed last, after the delayed task is posted.
                AppConfig.flushPending()
                AppLogger.requestFlush(false)
                return freshResult
            }
            4 -> {
                val activity = chain.thisObject as? Activity
                val freshResult = chain.proceed()
                // needsReset is consumed once. When set, it clears deferred and both locks before
                // the check below.
                val stale = AppConfig.needsReset
                // activeCount counts starts and pairs with the decrement in type 7. Example: two
                // starts and one stop leave 1.
                AppConfig.activeCount += 1
                AppConfig.needsReset = false
                if (stale) {
                    AppConfig.deferred = false
                    AppConfig.resumeHandled = false
                    AppConfig.pendingResume = false
                }
                // pendingResume stays true once set, so later starts schedule nothing while it
                // holds. In this branch only a stale needsReset clears it, together with
                // resumeHandled.
                if (!AppConfig.resumeHandled && !AppConfig.pendingResume && activity != null) {
                    // lockedA is set immediately, so further starts before the task runs schedule
                    // no second task.
                    AppConfig.pendingResume = true
                    AppConfig.mainHandler.postDelayed(ActivityLifecycleTask(3, activity, false), 1200L)
                }
                return freshResult
            }
            3 -> return interceptTabVisibility(chain)
            2 -> {
                AppLogger.countEvent("onCreate")
                val activity = chain.thisObject as? Activity
                if (activity != null) {
                    // Any failure in the setup is ignored, so the original onCreate always runs.
                    try {
                        // This mirrors type 5 without clearing ActivityTracker.
                        if (AppConfig.currentActivity !== activity) {
                            AppConfig.resetCurrent()
                        }
                        AppConfig.currentActivity = activity
                        val ctx = activity.applicationContext
                        AutoCloseManager.initFromContext(ctx)
                        AppConfig.appContext = activity.applicationContext
                        AppConfig.startDelayedInit(ctx)
                    } catch (e: Exception) {
                    }
                }
                val freshResult = chain.proceed()
                if (activity != null) {
                    try {
                        AppConfig.applyActivity(activity)
                        AppConfig.attachActivity(activity)
                        AppConfig.registerActivity(activity)
                    } catch (e: Exception) {
                    }
                }
                return freshResult
            }
            1 -> {
                val freshResult = chain.proceed()
                // The original runs first either way. Only under an active quality guard is the
                // view recorded and hidden.
                if (AppConfig.isQualityGuardActive()) {
                    val holder = chain.thisObject
                    val view = holder as? View
                    if (view != null) {
                        // The map is written under its own lock, like the other shared maps here;
                        // the value true only marks membership.
                        val noticeViews = AppConfig.knownQualityNoticeViews
                        synchronized(noticeViews) {
                            noticeViews[view] = true
                        }
                        // The raw visibility 0 is recorded before the forced GONE, and any running
                        // animation is cancelled so it cannot show the view again.
                        AppConfig.setRawVisibility(view, 0)
                        runCatching { view.animate().cancel() }
                        // The view is hidden with guardFlag set, so interceptTabVisibility passes
                        // it through. The previous flag is restored on both the normal and
                        // throwing paths.
                        val guardState = AppConfig.guardFlag.get() == true
                        AppConfig.guardFlag.set(true)
                        try {
                            view.visibility = 8
                        } catch (t: Throwable) {
                            AppConfig.guardFlag.set(guardState)
                            throw t
                        }
                        AppConfig.guardFlag.set(guardState)
                    }
                }
                return freshResult
            }
            0 -> {
                val holder = chain.thisObject
                val dialog = holder as? Dialog
                // currentActivity is read before the original, so the check concerns the activity
                // in front when the call is made.
                val activityForDialog = AppConfig.currentActivity
                var isShortSeries = false
                // The dialog check is made before proceed, and only dialogs over that one activity
                // class qualify.
                if (activityForDialog != null && dialog != null && dialog.isShowing
                    && activityForDialog.javaClass.name == "com.dragon.read.component.shortvideo.impl.ShortSeriesActivity") {
                    val decor = dialog.window?.decorView
                    // Only an attached, visible decor view is checked. The context chain is walked
                    // with FunctionByIndex 14, each step giving the wrapper's base context, so a
                    // dialog built on a ContextThemeWrapper over the activity also matches.
                    if (decor != null && HookUtil.isAttachedVisible(decor)) {
                        // The dialog belongs to the activity directly or through its context chain
                        isShortSeries = dialog.ownerActivity === activityForDialog
                            || generateSequence(dialog.context, FunctionByIndex(14, false)).toList().any { it === activityForDialog }
                    }
                }
                // Only a matching dialog keeps the activity; any other dialog leaves lastDialogRef
                // untouched.
                val resolvedActivity = if (isShortSeries) activityForDialog else null
                val freshResult = chain.proceed()
                if (resolvedActivity != null) {
                    // A weak reference avoids keeping the activity alive, and the task is posted
                    // to its decor view.
                    AppConfig.lastDialogRef = WeakReference(resolvedActivity)
                    // Posting to the decor view runs the task on its handler after the original
                    // has returned.
                    resolvedActivity.window.decorView.post(ActivityLifecycleTask(resolvedActivity, 7))
                }
                return freshResult
            }
            else -> {
                // This also serves type 28 from the SolidBackgroundHook constructor.
                val result = chain.proceed()
                // Round frames are processed after the original, and only when SolidBackgroundHook
                // reports support and the target app.
                if (SolidBackgroundHook.isSupported() && SolidBackgroundHook.isTargetApp()) {
                    val view = chain.thisObject as? View
                    if (view != null) {
                        SolidBackgroundHook.applyToRoundFrame(view)
                    }
                }
                return result
            }
        }
    }

    /**
     * Checks run in a fixed order, each able to finish the call. First the guard passthrough, then
     * TabManager, then BottomTabHook. After that come saved-state bookkeeping, exclusions,
     * disabled hooks, opacity control and finally the hide rules.
     */
    private fun interceptTabVisibility(chain: XposedInterface.Chain): Any? {
        val holder = chain.thisObject
        val view = holder as? View
        // A receiver that is not a View is passed on untouched.
        if (view == null) {
            return chain.proceed()
        }

        // guardFlag is set while this module writes visibility itself. The value passes unchanged
        // and the view is restored afterwards.
        if (AppConfig.guardFlag.get() == true) {
            val proceeded = chain.proceed()
            // restoreView also runs after the module's own writes, so guarded writes still end in
            // a restore.
            AppConfig.restoreView(view)
            return proceeded
        }

        // A non-Int argument passes unchanged.
        val visibility = chain.getArg(0) as? Int ?: return chain.proceed()

        var modified: Int? = null
        // TabManager and BottomTabHook state is consulted only on the main thread; calls on other
        // threads fall through to the general rules.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val group = TabManager.hiddenViews[view] as? GroupState
            if (group != null) {
                // The requested visibility is recorded even when 8 (GONE) is passed on instead.
                // TabManager views take precedence over BottomTabHook views.
                group.index = visibility
                val parentView = group.groupRef?.get() ?: view
                TabManager.scheduleScan(parentView)
                // Example: with hiding active and the group's channel key blocked, 0 becomes 8;
                // otherwise the requested value is passed on in a copy of the arguments.
                modified = if (TabManager.isHidingActive() && AppConfig.blockedChannelKeys.contains(group.snapshot.key)) {
                    8
                } else {
                    visibility
                }
            }
        }
        if (modified != null) {
            val mutable = chain.args.toTypedArray()
            mutable[0] = modified
            return chain.proceed(mutable)
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            val state = BottomTabHook.viewStates[view]
            if (state != null) {
                state.visibility = visibility
                // BottomTabHook views record the request, schedule a refresh of their group, and
                // are hidden when shouldHide says so.
                val parentView = state.groupRef?.get() ?: view
                BottomTabHook.scheduleRefresh(parentView)
                modified = if (BottomTabHook.shouldHide(view)) {
                    8
                } else {
                    visibility
                }
            }
        }
        if (modified != null) {
            val mutable = chain.args.toTypedArray()
            mutable[0] = modified
            return chain.proceed(mutable)
        }

        val savedStates = AppConfig.savedViewStates
        // Each map is read under its own lock, and the record found is reused below.
        val saved = synchronized(savedStates) { savedStates[view] }
        val forcedStates = AppConfig.pauseForcedStates
        val pauseForced = synchronized(forcedStates) { forcedStates[view] }
        // For tab views with saved or pause-forced state, the app's requested visibility is
        // remembered before any override below.
        if ((saved != null || pauseForced != null)
            && (AppConfig.isLegacyTab(view)
                || AppConfig.opacityControlOf(view) == OpacityControl.HOME_TABS
                || AppConfig.isNavTab(view)
                || AppConfig.isHiddenTab(view))) {
            if (saved != null) {
                synchronized(savedStates) {
                    // The saved record is updated in place, while the pause-forced record is
                    // replaced by a copy.
                    saved.visibility = visibility
                }
            }
            if (pauseForced != null) {
                synchronized(forcedStates) {
                    forcedStates[view] = PauseForcedState.`copy$default`(pauseForced, visibility, 0f, visibility, 0f, 34)
                }
            }
        }

        // Excluded views only update the per-thread caches that refer to this same view, then pass
        // through unmodified.
        if (AppConfig.isExcluded(view)) {
            ((AppConfig.bindingTracker.threadLocal as ThreadLocal<*>).get() as? ViewRecord)?.let {
                if (it.view === view) {
                    it.mode = visibility
                }
            }
            (AppConfig.alphaCache.get() as? ViewState)?.let {
                if (it.view === view) {
                    it.state = visibility
                }
            }
            // Excluded views skip the enabled check and every rule below.
            return chain.proceed()
        }

        // With the module disabled, the request passes unchanged and the view is restored
        // afterwards.
        if (!AppConfig.enabled) {
            val proceeded = chain.proceed()
            AppConfig.restoreView(view)
            return proceeded
        }

        val proceeded: Any?
        val controlMode = AppConfig.opacityControlOf(view)
        // Opacity-controlled views stay in layout. The requested visibility passes only if
        // shouldAnimate allows it, otherwise 0 (VISIBLE). Alpha is then set under guardFlag so
        // interceptViewAlpha passes it through.
        if (controlMode != null && OpacityStore.instance.isEnabled(controlMode)) {
            // The raw visibility is recorded unless suppression is active. Suppression ends once
            // uptime reaches suppressUntil, and legacy tabs are recorded regardless.
            if (!AppConfig.suppressed) {
                // Example: suppressUntil 5000 at uptime 5200 ends suppression and records the
                // value. At uptime 4800 only a legacy tab is recorded.
                AppConfig.setRawVisibility(view, visibility)
            } else if (SystemClock.uptimeMillis() >= AppConfig.suppressUntil) {
                AppConfig.suppressed = false
                AppConfig.setRawVisibility(view, visibility)
            } else if (AppConfig.isLegacyTab(view)) {
                AppConfig.setRawVisibility(view, visibility)
            }

            val mutable = chain.args.toTypedArray()
            // Example: a request of 8 on a view where shouldAnimate is false becomes 0, so the
            // view stays in layout and only its alpha changes.
            mutable[0] = if (AppConfig.shouldAnimate(view, controlMode)) visibility else 0
            proceeded = chain.proceed(mutable)

            val prev = AppConfig.guardFlag.get() == true
            AppConfig.guardFlag.set(true)
            try {
                // Alpha is set after the visibility call and under guardFlag; prev restores the
                // caller's flag on both paths.
                view.alpha = AppConfig.targetAlpha(controlMode)
            } catch (t: Throwable) {
                AppConfig.guardFlag.set(prev)
                throw t
            }
            AppConfig.guardFlag.set(prev)

            // Counted for every opacity-controlled request, whether or not the value was changed.
            AppLogger.countEvent("uiOpacityVisibilityIntercept")
        } else {
            // Alpha-tracked views are never hidden, because any non-zero request becomes 0.
            if (visibility != 0 && AppConfig.isAlphaTracked(view)) {
                val mutable = chain.args.toTypedArray()
                mutable[0] = 0
                val shown = chain.proceed(mutable)
                // This early return still restores the view, as the common exit below does.
                AppConfig.restoreView(view)
                return shown
            }

            var suppressedResult = false
            // While suppression lasts, the saved visibility is not updated.
            if (AppConfig.suppressed) {
                if (SystemClock.uptimeMillis() < AppConfig.suppressUntil) {
                    // Example: suppressUntil 5000 at uptime 4800 skips the saved update; at 5200
                    // suppression ends and the value is saved.
                    suppressedResult = true
                } else {
                    AppConfig.suppressed = false
                }
            }
            if (!suppressedResult) {
                synchronized(savedStates) {
                    // Only an existing record is updated; a view without one gets none here.
                    savedStates[view]?.visibility = visibility
                }
            }

            // Pinned views are always forced visible.
            if (visibility != 0 && AppConfig.isAlphaTracked(view)) {
                val mutable = chain.args.toTypedArray()
                mutable[0] = 0
                return chain.proceed(mutable)
            }

            // hideState is the value passed instead of the request, and null means pass unchanged.
            // Only a show request (0) with hooks enabled on a non-skipped view can be rewritten.
            var hideState: Int? = 8
            // Example: a show request (0) on a badge view with badgeFlag set becomes 4. A hide
            // request (8) skips all of this and passes.
            if (visibility == 0 && AppConfig.enabled && !AppConfig.isSkipped(view)) {
                // Nav and hidden tabs skip classification: the default 8 stays while the player is
                // active, and otherwise the request passes.
                if (!AppConfig.isNavTab(view) && !AppConfig.isHiddenTab(view)) {
                    // A player row under an active quality guard skips classification and keeps
                    // the default 8, so its show request becomes GONE.
                    if (!AppConfig.isQualityGuardActive() || !AppConfig.isPlayerRow(view)) {
                        // When both blockRightControls and videoScrollEnabled are set, the request
                        // passes unchanged.
                        if (!AppConfig.blockRightControls || !AppConfig.videoScrollEnabled) {
                            // The first map below that holds the view decides. A set flag for that
                            // map keeps the default 8; a clear flag passes the request.
                            val rightControls = AppConfig.knownRightControlViews
                            // The right-control map is read under its lock; the other maps are
                            // checked without one.
                            val richCard: ActionItem? = synchronized(rightControls) { rightControls[view] }
                            if (richCard != null) {
                                // When shouldHideControl returns true, the card keeps the default
                                // 8.
                                if (!AppConfig.shouldHideControl(richCard)) {
                                    hideState = null
                                }
                            } else if (AppConfig.knownBadgeViews.containsKey(view)) {
                                // Badges become 4 (INVISIBLE) rather than GONE, keeping their
                                // layout space.
                                hideState = if (AppConfig.badgeFlag) 4 else null
                            } else if (AppConfig.knownPlayerViews.containsKey(view)) {
                                if (!AppConfig.playerFlag) {
                                    hideState = null
                                }
                            } else if (AppConfig.knownCardViews.containsKey(view)) {
                                if (!AppConfig.cardFlag) {
                                    hideState = null
                                }
                            } else if (AppConfig.knownBannerViews.containsKey(view)) {
                                if (!AppConfig.bannerFlag) {
                                    hideState = null
                                }
                            } else if (AppConfig.knownFooterViews.containsKey(view)) {
                                if (!AppConfig.footerFlag) {
                                    hideState = null
                                }
                            } else if (AppConfig.knownShelfViews.containsKey(view)) {
                                if (!AppConfig.shelfFlag) {
                                    hideState = null
                                }
                            } else if (AppConfig.knownOverlayViews.containsKey(view)) {
                                if (!AppConfig.overlayFlag) {
                                    hideState = null
                                }
                            } else if (AppConfig.knownIconViews.containsKey(view)) {
                                if (!AppConfig.iconFlag) {
                                    hideState = null
                                }
                            } else {
                                if (AppConfig.useDirectMap && AppConfig.isBadgeTarget(view)) {
                                    // For badge targets setBadge runs with 1 before the state
                                    // check, whatever hideState ends up as.
                                    AppConfig.setBadge(view, 1)
                                }
                                val stateViews = AppConfig.knownStateViews
                                if (stateViews.containsKey(view) || AppConfig.isSideTarget(view)) {
                                    // An entry of 1 in knownStateViews falls back to INVISIBLE,
                                    // anything else to GONE. Under useDirectMap an explicit
                                    // uiHiddenTargets entry overrides that fallback.
                                    val fallback = if (stateViews[view] == 1) 4 else 8
                                    // Without useDirectMap, state views pass unchanged.
                                    hideState = if (AppConfig.useDirectMap) {
                                        AppConfig.uiHiddenTargets[view] ?: fallback
                                    } else {
                                        null
                                    }
                                } else {
                                    // Unclassified views are rewritten only from uiHiddenTargets
                                    // under useKnownMap. A missing entry leaves the request
                                    // unchanged.
                                    hideState = if (AppConfig.useKnownMap) AppConfig.uiHiddenTargets[view] else null
                                }
                            }
                        } else {
                            // This is the case where blockRightControls and videoScrollEnabled are
                            // both set.
                            hideState = null
                        }
                    }
                } else if (!AppConfig.isPlayerActive()) {
                    hideState = null
                }
            } else {
                // Hide requests, a disabled module and skipped views all pass unchanged.
                hideState = null
            }

            if (hideState != null) {
                // The requested value is recorded before it is replaced.
                AppConfig.setRawVisibility(view, visibility)
                // Right controls that end up GONE are remembered in uiHiddenTargets.
                if (hideState == 8 && AppConfig.knownRightControlViews.containsKey(view)) {
                    // Only a right control hidden with exactly 8 is stored; a value of 4 is not.
                    AppConfig.uiHiddenTargets[view] = hideState
                }
                val mutable = chain.args.toTypedArray()
                mutable[0] = hideState
                // Counted only when the value is rewritten.
                AppLogger.countEvent("uiVisibilityIntercept")
                proceeded = chain.proceed(mutable)
            } else {
                proceeded = chain.proceed()
            }
        }

        // Every path that reaches here restores the view after the original has run, whether
        // opacity-controlled or not.
        AppConfig.restoreView(view)
        return proceeded
    }

    private fun interceptViewAlpha(chain: XposedInterface.Chain): Any? {
        // The module's own alpha writes pass untouched.
        if (AppConfig.guardFlag.get() == true) {
            return chain.proceed()
        }

        // A non-View receiver passes. A non-Float argument reads as null and skips the recording
        // blocks.
        val view = chain.thisObject as? View ?: return chain.proceed()
        var alpha = chain.getArg(0) as? Float

        // TabManager and BottomTabHook views only have the requested alpha recorded. The same
        // value is passed on.
        if (alpha != null && Looper.myLooper() == Looper.getMainLooper()) {
            val group = TabManager.hiddenViews[view] as? GroupState
            if (group != null) {
                // The group keeps the requested alpha in offset.
                group.offset = alpha
                val mutable = chain.args.toTypedArray()
                mutable[0] = alpha
                return chain.proceed(mutable)
            }
        }

        if (alpha != null && Looper.myLooper() == Looper.getMainLooper()) {
            val state = BottomTabHook.viewStates[view]
            if (state != null) {
                state.alpha = alpha
                val mutable = chain.args.toTypedArray()
                mutable[0] = alpha
                return chain.proceed(mutable)
            }
        }

        alpha = chain.getArg(0) as? Float
        if (alpha != null) {
            val savedStates = AppConfig.savedViewStates
            val saved = synchronized(savedStates) { savedStates[view] }
            val forcedStates = AppConfig.pauseForcedStates
            val pauseForced = synchronized(forcedStates) { forcedStates[view] }
            // Only tab views with a saved or pause-forced record have the requested alpha
            // remembered, as in the visibility path.
            if ((saved != null || pauseForced != null)
                && (AppConfig.isLegacyTab(view)
                    || AppConfig.opacityControlOf(view) == OpacityControl.HOME_TABS
                    || AppConfig.isNavTab(view)
                    || AppConfig.isHiddenTab(view))) {
                if (saved != null) {
                    synchronized(savedStates) {
                        // The saved record is replaced with one keeping its visibility and taking
                        // the new alpha.
                        savedStates[view] = SavedViewState(saved.visibility, alpha)
                    }
                }
                if (pauseForced != null) {
                    synchronized(forcedStates) {
                        // The pause-forced record is replaced by a copy carrying the new alpha.
                        forcedStates[view] = PauseForcedState.`copy$default`(pauseForced, 0, alpha, 0, alpha, 17)
                    }
                }
            }
        }

        // Disabled or excluded views get the requested alpha after the recording above.
        if (!AppConfig.enabled || AppConfig.isExcluded(view)) {
            return chain.proceed()
        }

        // Views with no opacity control pass unchanged.
        val controlMode = AppConfig.opacityControlOf(view) ?: return chain.proceed()

        // Opacity-controlled views always receive targetAlpha, whatever was requested.
        if (OpacityStore.instance.isEnabled(controlMode)) {
            val mutable = chain.args.toTypedArray()
            // Example: a request of 0.0 on an enabled control becomes targetAlpha for that
            // control.
            mutable[0] = AppConfig.targetAlpha(controlMode)
            AppLogger.countEvent("uiOpacityAlphaIntercept")
            return chain.proceed(mutable)
        }

        // Only alpha-tracked views get a floor. The remembered alpha comes from savedViewStates,
        // then from the nativeAlpha of pauseForcedStates; with neither, the request passes.
        if (!AppConfig.isAlphaTracked(view)) {
            return chain.proceed()
        }

        // Never let the alpha drop below the remembered value
        val savedAlpha = (AppConfig.savedViewStates[view]?.alpha)
            ?: (AppConfig.pauseForcedStates[view]?.nativeAlpha)
            ?: return chain.proceed()

        // Requests at or above the remembered alpha pass. Lower ones are raised. Example:
        // remembered 1.0 and requested 0.3 gives 1.0.
        val reqAlpha = chain.getArg(0) as? Float
        // A null argument also passes unchanged.
        if (reqAlpha == null || reqAlpha >= savedAlpha) {
            return chain.proceed()
        }

        val mutable = chain.args.toTypedArray()
        // In the copy only argument 0 is raised.
        mutable[0] = savedAlpha
        return chain.proceed(mutable)
    }
}
