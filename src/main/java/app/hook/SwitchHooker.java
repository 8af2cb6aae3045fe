/*
 * Chooses between two hook behaviours by kind. Kind 3 either lets the call through or returns null
 * without calling the original. Every other kind calls the original first and then cleans up state
 * held for the hooked object.
 */
package app.hook;

import android.os.SystemClock;

import app.ui.AppLogger;

import io.github.libxposed.api.XposedInterface;

/**
 * Hooker whose job is picked by kind.
 * - 3: CommentDialogHelper.onShowCommentDialog, the native comment request. In the fullscreen
 *   player, a native request that arrives while the likes are blocked after the module opened the
 *   comments (the host's own second request for the same double tap) is dropped and its time kept
 *   in AppConfig.lastBlockTime; the module's own click (FullscreenCommentHook.pendingTarget set) and every
 *   other request go through, with AppConfig.blocked set while they run so that no fullscreen open
 *   starts meanwhile.
 * - 4: the history fragment's onDestroyView/onInvisible/onDetach; after the original, the
 *   fragment's BottomGapFixer is released and dropped.
 */
public final class SwitchHooker implements XposedInterface.Hooker {
    public final int kind;

    public SwitchHooker(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        switch (this.kind) {
            case 3: {
                // Any one of these conditions lets the request through unchanged: a pending module
                // click, the feature switched off, or a host activity that is not the short-series
                // landscape one.
                if (FullscreenCommentHook.pendingTarget != null || !FullscreenCommentHook.isEnabled()
                        || !FullscreenCommentHook.isShortSeriesLandActivity(AppConfig.currentActivity)) {
                    return chain.proceed();
                }
                long now = SystemClock.uptimeMillis();
                // Both times use SystemClock.uptimeMillis, so deep sleep does not shorten the
                // block window.
                if (now < AppConfig.likeBlockUntil) {
                    AppConfig.lastBlockTime = now;
                    AppLogger.countEvent("fullscreenCommentNativeRequestBlocked");
                    // Returning null skips the original, so no comment dialog opens for this
                    // request.
                    return null;
                }
                // The previous value is restored instead of false, so a nested request does not
                // clear a flag an outer one set.
                boolean wasBlocked = AppConfig.blocked;
                AppConfig.blocked = true;
                try {
                    return chain.proceed();
                } finally {
                    AppConfig.blocked = wasBlocked;
                }
            }
            // Any kind other than 3 lands here, not only kind 4.
            default: {
                Object result = chain.proceed();
                Object fragment = chain.getThisObject();
                if (fragment != null) {
                    // remove both looks up and drops the fixer. When several of the hooked
                    // lifecycle methods run for one fragment, release happens only once.
                    BottomGapFixer fixer = BottomGapHook.viewStates.remove(fragment);
                    if (fixer != null) {
                        fixer.release();
                    }
                }
                return result;
            }
        }
    }
}
