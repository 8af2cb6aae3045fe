/*
 * Backs the update prompts with one callable action whose kind picks the job. Kind 0 copies the
 * `version` text to the clipboard, toasts the outcome and returns whether the copy worked. Kind 1
 * builds and shows a confirmation dialog for ignoring `version`. Its confirm button runs a new
 * kind-2 action for the same activity and version, so the dialog and the write run in that order.
 * Any other kind saves the normalized version as ignored for `AppConfig.targetPackage` and marks
 * that package as having no update in `UpdateChecker`. `AppConfig.ignoreDialogShowing` is cleared
 * when the dialog is dismissed, on every early exit or failure of kind 1, and by the write step.
 */
package app.ui

import android.app.Activity
import app.hook.HookUtils
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.hook.AppConfig

class UpdateAction(val activity: Activity, val version: String, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Any exception from the service lookup, the cast or `setPrimaryClip` becomes
                // `false`, so a failed copy shows the long toast instead of crashing.
                val copied = runCatching {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("宿主异常堆栈路径", version))
                }.isSuccess
                if (copied) {
                    Toast.makeText(activity, "堆栈路径已复制", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "复制失败，可长按路径复制", Toast.LENGTH_LONG).show()
                }
                copied
            }

            1 -> {
                // A finishing or destroyed activity has no usable window for a dialog, so the
                // showing flag is reset and nothing is built.
                if (activity.isFinishing || activity.isDestroyed) {
                    AppConfig.ignoreDialogShowing = false
                    // Returns from `invoke` itself, skipping the `Unit` at the end of this branch.
                    return Unit
                }
                runCatching {
                    val palette = AppConfig.palette(activity)
                    val dialog = AnimatedDialog(activity, 10f, 0.98f)
                    val root = LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        // Padding is 22dp on the left, top and right, with a slightly tighter 18dp
                        // at the bottom under the buttons.
                        setPadding(
                            AppConfig.dp(activity, 22f),
                            AppConfig.dp(activity, 22f),
                            AppConfig.dp(activity, 22f),
                            AppConfig.dp(activity, 18f)
                        )
                        background = HookUtils.createRoundRectBackground(activity, palette.page, 26f, palette.divider, 1f)
                    }
                    val title = TextView(activity).apply {
                        text = "确认忽略此版本"
                        textSize = 20f
                        setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        setTextColor(palette.text)
                        includeFontPadding = false
                    }
                    root.addView(title)
                    val message = TextView(activity).apply {
                        text = "确认忽略 $version 吗？确认后，在检测到比 $version 更高的版本之前不会再次提示。"
                        textSize = 14f
                        setTextColor(palette.textSecondary)
                        includeFontPadding = false
                        setLineSpacing(0f, 1.12f)
                        setPadding(0, AppConfig.dp(activity, 10f), 0, AppConfig.dp(activity, 20f))
                    }
                    root.addView(message)
                    val buttons = LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER
                    }
                    val cancel = TextView(activity).apply {
                        text = "再看看"
                        textSize = 14f
                        gravity = Gravity.CENTER
                        setTextColor(palette.text)
                        setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        background = HookUtils.createRoundRectBackground(activity, palette.surfaceAlt, 15f, null, 0f)
                        isClickable = true
                        isFocusable = true
                    }
                    val ok = TextView(activity).apply {
                        text = "确认忽略"
                        textSize = 14f
                        gravity = Gravity.CENTER
                        setTextColor(Color.WHITE)
                        setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                        background = HookUtils.createRoundRectBackground(activity, palette.accent, 15f, null, 0f)
                        isClickable = true
                        isFocusable = true
                    }
                    // Zero width with weight 1 makes the two buttons split the row equally. The
                    // 6dp end margin here and the 6dp start margin on `ok` leave a 12dp gap
                    // between them.
                    buttons.addView(cancel, LinearLayout.LayoutParams(0, AppConfig.dp(activity, 48f), 1f).apply {
                        marginEnd = AppConfig.dp(activity, 6f)
                    })
                    buttons.addView(ok, LinearLayout.LayoutParams(0, AppConfig.dp(activity, 48f), 1f).apply {
                        marginStart = AppConfig.dp(activity, 6f)
                    })
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the button row spans the dialog
                    // width and is as tall as its 48dp buttons.
                    root.addView(buttons, LinearLayout.LayoutParams(-1, -2))
                    cancel.setOnClickListener { dialog.dismiss() }
                    // Dismissing first fires the dismiss listener, which clears the showing flag.
                    // The kind-2 action then stores the ignored version.
                    ok.setOnClickListener {
                        dialog.dismiss()
                        UpdateAction(activity, version, 2).invoke()
                    }
                    dialog.setContentView(root)
                    dialog.setCanceledOnTouchOutside(true)
                    // However the dialog closes (cancel, outside tap or confirm), the showing flag is cleared.
                    dialog.setOnDismissListener { AppConfig.ignoreDialogShowing = false }
                    dialog.configure(0.86f, null, 0.56f, null)
                    dialog.show()
                }.onFailure {
                    AppConfig.ignoreDialogShowing = false
                    AppConfig.ignoreDialogVersion = ""
                    AppLogger.error("忽略目标更新确认弹窗", it)
                }
                Unit
            }

            else -> {
                // Persistence step. The showing flag is cleared here too, since this path can also
                // be reached without the dialog.
                AppConfig.ignoreDialogShowing = false
                val packageName = AppConfig.targetPackage
                // The version is normalized before storing, so "v1.2.3-beta" is saved as "1.2.3"
                // under key "ignored_<package>". `apply` writes asynchronously.
                activity.applicationContext.getSharedPreferences("exampledev_target_update", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ignored_$packageName", UpdateChecker.normalizeVersion(version))
                    .apply()
                // `updateAvailable` is a plain map that `checkForUpdate` reads under the same
                // lock. Setting it to false makes a cached check for this package deliver null.
                synchronized(UpdateChecker.lock) {
                    UpdateChecker.updateAvailable[packageName] = false
                }
                AppLogger.info("已忽略目标应用更新 | package=$packageName | version=${UpdateChecker.normalizeVersion(version)}")
            }
        }
    }
}
