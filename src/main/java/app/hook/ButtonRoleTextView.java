/*
 * A TextView that keeps normal text behaviour but reports the Button class name in its
 * accessibility node, so services treat it as a button.
 */
package app.hook;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

public final class ButtonRoleTextView extends TextView {

    public ButtonRoleTextView(Context context) {
        super(context);
    }

    // Reports this view to accessibility services as a button.
    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName("android.widget.Button");
    }
}
