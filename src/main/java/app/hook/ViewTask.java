/*
 * Runs one view action chosen by kind: 0 rolls back full height when the view has collapsed below
 * 80 pixels in either dimension, 1 patches the view only when the config flags allow it and then
 * records the patch, 2 patches without checks, and any other value refreshes the view.
 */
package app.hook;

import android.view.View;

import app.ui.AppLogger;

public final class ViewTask implements Runnable {
    public final int kind;
    public final android.view.View view;
    public ViewTask(android.view.View view, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
            case 2:
            case 3:
                AppConfig appConfig = AppConfig.INSTANCE;
                break;
        }
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                android.view.View view = this.view;
                int viewHeight;
                // The laid-out size is preferred, and the measured size is used when layout has
                // not yet given a positive value.
                if (view.getHeight() > 0) {
                    viewHeight = view.getHeight();
                } else {
                    viewHeight = view.getMeasuredHeight();
                }
                int viewWidth;
                if (view.getWidth() > 0) {
                    viewWidth = view.getWidth();
                } else {
                    viewWidth = view.getMeasuredWidth();
                }
                // Rollback happens when either side is under 80: 1080x40 and 60x900 both roll
                // back, while 1080x600 leaves the config unchanged.
                if (viewWidth >= 80) {
                    if (viewHeight >= 80) {
                    } else {
                        AppConfig.rollbackFullHeight();
                        AppLogger.info("满高导致播放器塌缩，已回滚 | " + viewWidth + "x" + viewHeight);
                    }
                    return;
                }
                AppConfig.rollbackFullHeight();
                AppLogger.info("满高导致播放器塌缩，已回滚 | " + viewWidth + "x" + viewHeight);
                return;
            case 1:
                // Patching needs enabled and viewPatchEnabled, and is skipped only when
                // suppression is both enabled and active; onViewPatched runs only after a patch.
                if (AppConfig.enabled && AppConfig.viewPatchEnabled && (!AppConfig.suppressionEnabled || !AppConfig.suppressionActive)) {
                    android.view.View patchedView = this.view;
                    AppConfig.patchView(patchedView);
                    AppConfig.onViewPatched();
                    return;
                }
                return;
            case 2:
                android.view.View viewToPatch = this.view;
                AppConfig.patchView(viewToPatch);
                return;
            // Kind 3 and any unlisted kind both fall through to a refresh.
            default:
                android.view.View viewToRefresh = this.view;
                AppConfig.refreshView(viewToRefresh);
                return;
        }
    }
}
