/*
 * An Xposed hooker whose intercept behaviour depends on dispatchKind. Kind 0 runs on the main
 * thread and compares the hooked object's video with each pending comment page in
 * FullscreenCommentHook.pendingResults; when one matches and its open dialog's decor view contains
 * that video, the original call is skipped. Every other kind skips the original call while the
 * quality guard is active, after handing the three fields to HookUtil.suppressFields and logging
 * the event. Any throwable raised inside intercept leaves unwrapped through sneakyThrow.
 */
package app.hook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import app.ui.AppLogger;

import app.util.HookUtil;
import kotlin.jvm.internal.Intrinsics;

import io.github.libxposed.api.XposedInterface;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public final class QualityNoticeHooker implements XposedInterface.Hooker {
    /**
     * Selects the branch in intercept: 0 is the comment page check, 1 the loading notice, 2 the
     * finish notice, and any other value the window attach check.
     */
    public final int dispatchKind;
    /**
     * Kind 0 reads this on the hooked instance to get the object being compared; the default kind
     * reads it as a static field and compares it with the hooked instance.
     */
    public final Field anchorField;
    /**
     * Kind 0 reads this from the anchor object and compares it with the identity's seriesId; the
     * other kinds only pass it to suppressFields.
     */
    public final Field primaryField;
    /**
     * Kind 0 reads this from the anchor object and compares it with the identity's vid.
     */
    public final Field secondaryField;

    public QualityNoticeHooker(Field field, Field field2, Field field3, int i) {
        this.dispatchKind = i;
        AppConfig appConfig = AppConfig.INSTANCE;
        this.anchorField = field;
        this.primaryField = field2;
        this.secondaryField = field3;
    }

    /**
     * Always uses kind 0; the hook argument is not kept.
     */
    public QualityNoticeHooker(Field field, Field field2, Field field3, FullscreenCommentHook hook) {
        this.dispatchKind = 0;
        this.anchorField = field;
        this.primaryField = field2;
        this.secondaryField = field3;
    }

    /**
     * Returns null to skip the hooked method, or the result of chain.proceed() to let it run.
     */
    public final Object intercept(XposedInterface.Chain chain) {
        try {
            switch (this.dispatchKind) {
                case 0:
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    final Object obj = this.anchorField.get(chain.getThisObject());
                    // With no anchor object there is nothing to compare, so the original call
                    // runs.
                    if (obj == null) return chain.proceed();
                    // Calls made off the main thread pass through unchanged.
                    if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) return chain.proceed();
                    Set entries = FullscreenCommentHook.pendingResults.entrySet();
                    // Only the first entry that passes every check below and whose dialog contains
                    // the video blocks the call; if none does, the loop ends and the original call
                    // runs.
                    for (Object item : entries) {
                        final Map.Entry entry = (Map.Entry) item;
                        final Object key = entry.getKey();
                        final CommentPage value = (CommentPage) entry.getValue();
                        final Reference ownerRef = value.ownerRef;
                        final CommentVideoIdentity info = value.identity;
                        // The owner is reachable only through this Reference, so it may already be
                        // cleared; a null owner leaves both lookups null and the entry is skipped
                        // further down.
                        final Object ownerRef2 = ownerRef.get();
                        CommentHookInfo commentHookInfo;
                        if (ownerRef2 == null) commentHookInfo = null;
                        else commentHookInfo = (CommentHookInfo) FullscreenCommentHook.hookInfoMap.get(ownerRef2);

                        Object object;
                        if (ownerRef2 == null || commentHookInfo == null) object = null;
                        else object = commentHookInfo.holderField.get(ownerRef2);

                        final AppConfig instance3 = AppConfig.INSTANCE;
                        final Activity currentActivity = AppConfig.currentActivity;
                        // An entry applies only when both seriesId and vid are equal, by equals,
                        // to the values read from the anchor object.
                        if (!info.seriesId.equals(this.primaryField.get(obj)) || !info.vid.equals(this.secondaryField.get(obj))) continue;
                        if (ownerRef2 == null || commentHookInfo == null) continue;

                        final ReflectiveViewHooks resolvedHooks = commentHookInfo.hooks;
                        if (object == null || currentActivity == null) continue;

                        if (!FullscreenCommentHook.isShortSeriesLandActivity(currentActivity)) continue;
                        if (!AppConfig.isCommentFeatureActive()) continue;
                        // The owner's current info must still equal the stored identity, so a page
                        // whose owner has moved to another video is skipped.
                        if (!Intrinsics.areEqual(ReflectHelper.readInfo(ownerRef2), info)) continue;
                        if (FullscreenCommentHook.findVisibleControl(ownerRef2, currentActivity) == null) continue;
                        if (!resolvedHooks.matchesHolder(key, object, currentActivity)) continue;

                        // The key must be the current pendingTarget, or fallbackMethod invoked on
                        // the key with no arguments must return exactly Boolean.TRUE.
                        if (FullscreenCommentHook.pendingTarget != key && !Intrinsics.areEqual(resolvedHooks.fallbackMethod.invoke(key, (Object[]) null), Boolean.TRUE)) continue;

                        // auxField on the key must hold a Dialog that has a window and a decor
                        // view; if any of these is missing, the entry is skipped.
                        final Object value2 = resolvedHooks.auxField.get(key);
                        Dialog dialog;
                        if (value2 instanceof Dialog) dialog = (Dialog) value2;
                        else dialog = null;
                        if (dialog == null) continue;

                        final Window window = dialog.getWindow();
                        if (window == null) continue;
                        final View decorView = window.getDecorView();
                        if (decorView == null) continue;

                        // When containsVideoParam finds the anchor object under the dialog's decor
                        // view, the call returns null, so the original does not run, and a message
                        // is logged.
                        if (ReflectiveViewHooks.containsVideoParam(obj, decorView, 0)) {
                            AppLogger.info("\u5168\u5c4f\u53cc\u51fb\u8bc4\u8bba\u4ec5\u6d4f\u89c8\u5217\u8868 | \u5df2\u963b\u6b62\u5f53\u524d\u89c6\u9891\u7a7a\u5217\u8868\u81ea\u52a8\u5524\u8d77\u7f16\u8f91\u5668 | \u624b\u52a8\u8f93\u5165\u4e0d\u53d7\u5f71\u54cd");
                            return null;
                        }
                    }
                    return chain.proceed();
                case 1:
                    final AppConfig instance = AppConfig.INSTANCE;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // While the guard is off, the original call runs untouched.
                    if (!AppConfig.isQualityGuardActive()) return chain.proceed();

                    // Clears through the helper, counts the event under a key specific to this
                    // branch, logs it, and returns null so the original call does not run.
                    HookUtil.suppressFields(this.anchorField, this.primaryField, this.secondaryField);
                    AppLogger.countEvent("qualityNoticeLoadingBeforeCreateBlocked");
                    AppLogger.info("\u753b\u8d28\u5207\u6362\u63d0\u793a\u5df2\u5728\u521b\u5efa\u5bb9\u5668\u524d\u62e6\u622a");
                    return null;
                case 2:
                    final AppConfig instance2 = AppConfig.INSTANCE;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    if (!AppConfig.isQualityGuardActive()) return chain.proceed();

                    HookUtil.suppressFields(this.anchorField, this.primaryField, this.secondaryField);
                    AppLogger.countEvent("qualityNoticeFinishBeforeCreateBlocked");
                    AppLogger.info("\u753b\u8d28\u5b8c\u6210\u63d0\u793a\u5df2\u5728\u521b\u5efa\u7a97\u53e3\u524d\u62e6\u622a");
                    return null;
                default:
                    final AppConfig instance4 = AppConfig.INSTANCE;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    if (!AppConfig.isQualityGuardActive()) return chain.proceed();
                    Object anchor;
                    try {
                        // The field is read statically with a null receiver; if the read fails,
                        // the original call runs instead of being blocked.
                        anchor = this.anchorField.get(null);
                    } catch (Throwable ignored) {
                        return chain.proceed();
                    }
                    // Blocks only when the static anchor is the very instance being hooked; calls
                    // on other instances pass through.
                    if (anchor != chain.getThisObject()) return chain.proceed();
                    HookUtil.suppressFields(this.anchorField, this.primaryField, this.secondaryField);
                    AppLogger.countEvent("qualityNoticeWindowBeforeAttachBlocked");
                    AppLogger.info("\u753b\u8d28\u80f6\u56ca\u7a97\u53e3\u5df2\u5728 WindowManager.addView \u524d\u62e6\u622a");
                    return null;
            }
        } catch (Throwable thrown) {
            // Reflection failures from any branch are rethrown here as they are, not wrapped in a
            // RuntimeException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the chain without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
