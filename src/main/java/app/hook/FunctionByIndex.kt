/*
 * Acts as one function object whose behaviour is picked by hookIndex. Most indices wrap an
 * XposedInterface.Chain: they run the original through proceed() and then adjust host views or
 * AppConfig state, and a few skip the original by returning null or 0. The other indices map a
 * plain value to a label. Index 14 steps from a Context to its base context, so generateSequence
 * can walk a context chain until null. Hook indices read the shared flags in AppConfig and
 * OpacityStore each time they run, so a toggled flag applies from the next intercepted call.
 */
package app.hook

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ui.AppLogger
import io.github.libxposed.api.XposedInterface

/**
 * Dispatches one hook body per hookIndex. The type of the argument depends on the index: most take
 * an XposedInterface.Chain, while 2–9 and 11–14 take a plain value and return a label or context.
 */
class FunctionByIndex(val hookIndex: Int) : (Any?) -> Any? {
    /**
     * The when is an expression, so each branch's last expression is the result. Only indices 20
     * and 27 return early, from inside a try.
     */
    override fun invoke(chain: Any?): Any? {
        return when (hookIndex) {
            0 -> {
                val iChain = chain as XposedInterface.Chain
                // The original runs before the layer update, and its result is returned untouched
                // whatever updateLayer does.
                val res = iChain.proceed()
                AppConfig.updateLayer(iChain.thisObject, true, "LayerHostMediaLayout#onVideoPause", false)
                res
            }
            1 -> {
                val iChain = chain as XposedInterface.Chain
                // proceed() runs outside the try, so an exception from the original reaches the
                // caller. Any failure in the view work below is swallowed, and res is still
                // returned.
                val res = iChain.proceed()
                try {
                    val view = iChain.getArg(0) as? View
                    // Comparing loopers is how main-thread calls are told apart; both the margin
                    // path and the quality path depend on it.
                    val isMain = Looper.myLooper() == Looper.getMainLooper()
                    // The margin path handles views that are not media views. It also handles
                    // media views off the main thread when the layout is not new. Main-thread
                    // media views get the quality path instead.
                    if (!AppConfig.isMediaView(view) || (!isMain && !AppConfig.isNewLayout())) {
                        // This runs only when the feature is on and none of the enabled opacity
                        // controls is switched on.
                        if (view != null && AppConfig.enabled && (AppConfig.basicEnabled || AppConfig.playerEnabled) && (!AppConfig.basicEnabled || !OpacityStore.instance.isEnabled(OpacityControl.BASIC)) && (!AppConfig.playerEnabled || !OpacityStore.instance.isEnabled(
                                OpacityControl.PLAYER
                            ))
                        ) {
                            // The class name is read once and reused for both the container match
                            // and the log line.
                            val name = view.javaClass.name
                            // The view is matched by view id for one host package, or by class
                            // name when the layout is not legacy.
                            if ((AppConfig.targetPackage == "com.phoenix.read" && AppConfig.getViewTag(view) == "kr9") || (!AppConfig.isLegacyLayout() && name.contains("SingleViewPager2Container", false))) {
                                val params = view.layoutParams
                                // Params that are null or not MarginLayoutParams leave the view
                                // untouched and count no event.
                                val mlp = params as? ViewGroup.MarginLayoutParams
                                if (mlp != null) {
                                    val currentBottom = mlp.bottomMargin
                                    // A margin that is already 0 has nothing to reclaim, so
                                    // neither the maximum nor the event counter changes. Example:
                                    // a bottom margin of 120 px first raises maxBottomMargin to
                                    // 120 if it was lower, then becomes 0.
                                    if (currentBottom != 0) {
                                        // The largest nonzero bottom margin seen is recorded
                                        // before the margin is cleared, so the maximum survives
                                        // the reset to 0.
                                        if (currentBottom > AppConfig.maxBottomMargin) AppConfig.maxBottomMargin = currentBottom
                                        // The layout is backed up before any change. The clear is
                                        // skipped only when the margin is both locked and pinned;
                                        // the event is counted either way.
                                        if (!AppConfig.marginLocked || !AppConfig.marginPinned) {
                                            AppConfig.backupLayout(view)
                                            // mlp is changed in place, and the same object is
                                            // handed back to the view below.
                                            val marginParams = mlp
                                            marginParams.bottomMargin = 0
                                            // The params are reassigned and a layout is requested
                                            // so the zeroed margin takes effect.
                                            view.layoutParams = marginParams
                                            view.requestLayout()
                                            AppLogger.info("\u5e95\u90e8\u9884\u7559 margin \u5df2\u6e05\u96f6(\u6e90\u5934) | id=${AppConfig.getViewTag(view)} cls=$name | $currentBottom -> 0")
                                        }
                                        AppLogger.countEvent("kpvMarginReclaim")
                                    }
                                }
                            }
                        }
                    } else {
                        if (isMain) {
                            // The height at argument 4 is filtered. With the new layout every
                            // value except -3 passes; otherwise only values >= 0 pass. A rejected
                            // or non-Int value becomes null.
                            val height = (iChain.getArg(4) as? Int)?.takeIf {
                                // Example: with the new layout a height of -1 passes and -3
                                // becomes null. With the old layout -1 becomes null and 720
                                // passes.
                                if (AppConfig.isNewLayout()) it != -3 else it >= 0
                            }
                            // Off the main thread this branch does nothing. It is reached there
                            // only with the new layout, and the quality call runs only on the main
                            // thread.
                            AppConfig.applyMaxQuality(view!!, height)
                        }
                    }
                } catch (ex: Throwable) {
                }
                res
            }
            // The Int is rendered as 8 hex digits, e.g. 255 -> "0x000000FF". A negative value
            // shows as two's complement, e.g. -1 -> "0xFFFFFFFF".
            2 -> String.format("0x%08X", chain as Int)
            // Indices 3 to 5 format the same way as index 2, e.g. 4096 -> "0x00001000".
            3 -> String.format("0x%08X", chain as Int)
            4 -> String.format("0x%08X", chain as Int)
            5 -> String.format("0x%08X", chain as Int)
            // Indices 6 to 9, 11 and 12 give the binary class name, so a nested class reads like
            // a.B$C.
            6 -> (chain as Class<*>).name
            7 -> (chain as Class<*>).name
            8 -> (chain as Class<*>).name
            9 -> (chain as Class<*>).name
            // Index 10 uses the same feature gate as index 1 but picks the view by tag alone, with
            // a different tag for the one host package.
            10 -> {
                val iChain = chain as XposedInterface.Chain
                val res = iChain.proceed()
                try {
                    val view = iChain.getArg(0) as? View
                    // The visibility != 8 (GONE) check keeps an already hidden view from being
                    // hidden, logged and counted again.
                    if (view != null && AppConfig.enabled && (AppConfig.basicEnabled || AppConfig.playerEnabled) && (!AppConfig.basicEnabled || !OpacityStore.instance.isEnabled(OpacityControl.BASIC)) && (!AppConfig.playerEnabled || !OpacityStore.instance.isEnabled(
                            OpacityControl.PLAYER
                        )) && AppConfig.getViewTag(view) == (if (AppConfig.targetPackage == "com.phoenix.read") "arv" else "bottom_tab_mask") && view.visibility != 8
                    ) {
                        // The bar is hidden through hideBar, then forced to 8 (GONE), and a layout
                        // request gives back the space it held.
                        AppConfig.hideBar(view, null)
                        AppConfig.forceVisibility(view, 8)
                        view.requestLayout()
                        AppLogger.info("\u5e95\u90e8\u906e\u7f69\u6b8b\u6761\u5df2 GONE(\u6e90\u5934) | h=${view.height}px")
                        AppLogger.countEvent("arcResidueGone")
                    }
                } catch (ex: Throwable) {
                }
                res
            }
            11 -> (chain as Class<*>).name
            12 -> (chain as Class<*>).name
            // A frame renders as class.method:line, e.g. a.B.run:42. StackTraceElement reports a
            // negative line number when the line is unknown.
            13 -> (chain as StackTraceElement).let { "${it.className}.${it.methodName}:${it.lineNumber}" }
            // Fed to generateSequence, this walks the wrapper chain. A ContextWrapper over an
            // Activity yields the Activity, then the Activity's own base, and the sequence ends
            // after the first context that is not a ContextWrapper.
            14 -> {
                // Returns the wrapped base context. It returns null when the context is not a
                // ContextWrapper or when the wrapper is its own base.
                val context = chain as Context
                (context as? ContextWrapper)?.baseContext?.takeIf { it !== context }
            }
            15 -> {
                val iChain = chain as XposedInterface.Chain
                // When the side feature is on, the original is skipped and null is returned.
                if (!AppConfig.enabled || !AppConfig.sideEnabled) iChain.proceed() else null
            }
            // Index 16 gates the original exactly like index 15.
            16 -> {
                val iChain = chain as XposedInterface.Chain
                if (!AppConfig.enabled || !AppConfig.sideEnabled) iChain.proceed() else null
            }
            17 -> {
                val iChain = chain as XposedInterface.Chain
                // With the side feature off, the row is left as the original built it.
                if (!AppConfig.enabled || !AppConfig.sideEnabled) iChain.proceed()
                else {
                    // The original runs first, so the row is already built when its itemView is
                    // hidden.
                    val res = iChain.proceed()
                    try {
                        val target = iChain.thisObject
                        // itemView is read as a public field by reflection. Any failure leaves the
                        // row untouched.
                        val itemView = target.javaClass.getField("itemView").get(target) as? View
                        // Visibility 8 is GONE. A missing or non-View itemView skips both writes
                        // through the safe calls.
                        itemView?.visibility = 8
                        // Zero-sized params collapse the row in addition to hiding it.
                        itemView?.layoutParams = ViewGroup.LayoutParams(0, 0)
                    } catch (ex: Exception) {
                    }
                    res
                }
            }
            18 -> {
                val iChain = chain as XposedInterface.Chain
                val res = iChain.proceed()
                // The control is attached only to a returned ViewGroup and only while the filter
                // is active. The result itself is returned unchanged either way.
                if (res is ViewGroup && AppConfig.isFilterActive()) AppConfig.attachControl(res)
                res
            }
            19 -> {
                val iChain = chain as XposedInterface.Chain
                // The original runs before the refresh, so the refresh sees the view state the
                // original left.
                val res = iChain.proceed()
                (iChain.thisObject as? View)?.let {
                    // View work runs only on the main thread, so calls from other threads are
                    // posted to mainHandler.
                    if (Looper.myLooper() == Looper.getMainLooper()) AppConfig.refreshView(it)
                    else AppConfig.mainHandler.post(ViewTask(it, 3))
                }
                res
            }
            20 -> {
                val iChain = chain as XposedInterface.Chain
                // Index 20 leaves the call alone unless both the module and maximum quality are
                // enabled.
                if (!AppConfig.enabled || !AppConfig.maxQualityEnabled) iChain.proceed()
                else {
                    // The receiver is the key into engineMaxResolution, so each engine has its own
                    // stored selection.
                    val engine = iChain.thisObject
                    val target = try {
                        // A failed lookup counts as having no stored selection, and the original
                        // arguments are used.
                        AppConfig.engineMaxResolution[engine]
                    } catch (ex: Throwable) {
                        null
                    }
                    if (target == null) iChain.proceed()
                    else {
                        // overridden tells two failures apart. A failure before the swapped call
                        // falls back to the plain proceed below; a failure of the swapped call
                        // itself is rethrown.
                        var overridden = false
                        try {
                            val currentSelection = iChain.getArg(0)
                            // Swap the requested selection for the one stored for this engine
                            if (currentSelection !== target) {
                                // The args are copied so only argument 0 is replaced when
                                // proceeding.
                                val list = iChain.args.toTypedArray()
                                // Argument 0 is compared by identity, so an equal but distinct
                                // selection object is still replaced.
                                list[0] = target
                                AppLogger.info("\u6700\u9ad8\u753b\u8d28\uff1a\u62e6\u622a $currentSelection -> $target")
                                AppLogger.countEvent("maxQualityOverride")
                                // The engine stays marked while the overridden call runs; an
                                // error of that call reaches the caller.
                                AppConfig.markInternalCall(target, "engine-override")
                                overridden = true
                                try {
                                    return iChain.proceed(list)
                                } finally {
                                    AppConfig.unmarkInternalCall(target, "engine-override")
                                }
                            }
                        } catch (ex: Throwable) {
                            if (overridden) throw ex
                        }
                        // Reached when the engine already got the stored selection or when
                        // preparing the override failed; the original arguments are used.
                        iChain.proceed()
                    }
                }
            }
            21 -> {
                // Index 21 checks the current activity, not the receiver of the call.
                val iChain = chain as XposedInterface.Chain
                // For the target activity the original is skipped and 0 is returned.
                if (AppConfig.isTargetActivity(AppConfig.currentActivity)) 0 else iChain.proceed()
            }
            22 -> {
                val target = chain as XposedInterface.Chain
                val res = target.proceed()
                // Indices 22 to 24 record the call after the original, each under its own label. A
                // receiver that is not an Activity is recorded as null.
                AppConfig.recordInvocation(target.thisObject as? Activity, "multi-window", true)
                res
            }
            23 -> {
                val target = chain as XposedInterface.Chain
                val res = target.proceed()
                AppConfig.recordInvocation(target.thisObject as? Activity, "picture-in-picture", true)
                res
            }
            24 -> {
                val target = chain as XposedInterface.Chain
                val res = target.proceed()
                AppConfig.recordInvocation(target.thisObject as? Activity, "configuration", true)
                res
            }
            25 -> {
                val iChain = chain as XposedInterface.Chain
                val res = iChain.proceed()
                // Resources are released only after the original call has finished.
                AppConfig.releaseResources(iChain.thisObject)
                res
            }
            26 -> {
                val iChain = chain as XposedInterface.Chain
                val res = iChain.proceed()
                // Argument 0 is read again for the posted task; it is the same activity that
                // passed isTargetActivity.
                val param = iChain.getArg(0)
                val target = param as? Activity
                if (AppConfig.isTargetActivity(target)) {
                    // The task is posted so it runs after the original call has returned.
                    AppConfig.mainHandler.post(ActivityLifecycleTask((iChain.getArg(0) as? Activity), 5))
                }
                res
            }
            27 -> {
                val iChain = chain as XposedInterface.Chain
                // The activity is looked up through ActivityTracker first, then taken as the first
                // Activity argument. It may stay null, and the checks below then receive null.
                val activity = ActivityTracker.findActivity(iChain.args)
                    ?: iChain.args.firstOrNull { it is Activity } as? Activity
                if (!ActivityTracker.hasVisibleBlock(activity) && !AppConfig.shouldRestore(activity)) {
                    if (!AppConfig.isTargetActivity(activity)) iChain.proceed()
                    else {
                        // proceeded is set just before each proceed. The catch can then tell a
                        // failure of the original, which is rethrown, from a failure while
                        // preparing the arguments.
                        var proceeded = false
                        try {
                            // Force the boolean flag at index 1 to true for target activities
                            if (iChain.args.size >= 2 && iChain.getArg(1) is Boolean) {
                                // Example: arguments (activity, false) become (activity, true).
                                // (activity, true), or a second argument that is not a Boolean,
                                // goes through unchanged.
                                val flag = iChain.getArg(1) as Boolean
                                if (!flag) {
                                    val list = iChain.args.toTypedArray()
                                    list[1] = true
                                    proceeded = true
                                    return iChain.proceed(list)
                                }
                            }
                            proceeded = true
                            iChain.proceed()
                        } catch (ex: Exception) {
                            // An error of the original itself reaches the caller; it is not run twice.
                            if (proceeded) throw ex
                            // Reached only when reading or copying the arguments failed before any
                            // proceed, so the original still runs exactly once.
                            iChain.proceed()
                        }
                    }
                } else {
                    // Blocked or restorable activities run the original first and are restored
                    // afterwards.
                    val res = iChain.proceed()
                    AppConfig.applyStatusBar(activity)
                    res
                }
            }
            28 -> {
                val iChain = chain as XposedInterface.Chain
                val activity = ActivityTracker.findActivity(iChain.args)
                val result = iChain.proceed()
                // The activity is located before the original runs. Afterwards the status bar is
                // reapplied only when ActivityTracker reports a visible block for that activity.
                if (ActivityTracker.hasVisibleBlock(activity)) AppConfig.applyStatusBar(activity)
                result
            }
            else -> {
                val iChain = chain as XposedInterface.Chain
                // The class name is read before proceed(). It falls back to "" if the lookup
                // throws.
                val dialogClassName = try {
                    // A null receiver gives "" through the safe calls.
                    iChain.thisObject?.javaClass?.name ?: ""
                } catch (ex: Throwable) {
                    ""
                }
                val res = iChain.proceed()
                // Dialog state is left alone while the comment feature is inactive.
                if (AppConfig.isCommentFeatureActive()) {
                    // The tracked dialog is held weakly, so a collected dialog reads as null and
                    // only the class-name checks can match. Those checks are case-sensitive.
                    val currentDialog = AppConfig.lastDialog?.get()
                    // Dialog mode is cleared when the closing dialog is the tracked one or its
                    // class name looks comment-related.
                    if (currentDialog === iChain.thisObject || dialogClassName.contains("community.impl", false) || dialogClassName.contains("VideoComment", false) || dialogClassName.contains("Comment", false)) {
                        // The tracked dialog and dialog mode are cleared together, so a later
                        // dismissal of another dialog cannot match by identity.
                        AppConfig.lastDialog = null
                        AppConfig.setDialogMode(false)
                    }
                }
                res
            }
        }
    }

    // The callers pass a second flag, as for ChainHook; it changes nothing here.
    constructor(hookIndex: Int, @Suppress("UNUSED_PARAMETER") skipInit: Boolean) : this(hookIndex)
}
