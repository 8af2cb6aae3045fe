/*
 * On every layout change of the view it is attached to, the listener first checks two AppConfig
 * flags. When either flag is off, it detaches itself and stops reacting. Otherwise it calls
 * AppConfig.refreshView, but only when the view is VISIBLE; invisible or gone views are skipped
 * while the listener stays attached.
 */
package app.hook;

import android.view.View;

/**
 * 视图可见时在每次布局变化后重新应用布局；功能关闭后自行注销。
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {

    @Override
    public final void onLayoutChange(View view, int left, int top, int right,
                                     int bottom, int oldLeft, int idx, int previousRight, int previousBottom) {
        if (view == null) return;

        AppConfig config = AppConfig.INSTANCE;
        if (!AppConfig.layoutTrackingEnabled || !AppConfig.layoutTrackingActive) {
            view.removeOnLayoutChangeListener(this);
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            AppConfig.refreshView(view);
        }
    }

}
