/*
 * Keeps the default node info and replaces only the class name, so accessibility services describe
 * the host as a button. Its content and actions are left as the view reports them.
 */
package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * A tribute row is announced as a button that opens its link.
 */
public final class TributeAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(Button.class.getName());
    }
}
