/*
 * Flips a named switch in the module's settings dialog the way a user would. It opens the dialog
 * with AppConfig.openSettings, takes the latest dialog Robolectric has seen, and finds the Switch
 * whose content description equals the title. It clicks only when the state differs, then
 * dismisses. Because of that check, setting the same value twice does nothing the second time.
 */
package app.hook;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import org.robolectric.shadows.ShadowDialog;

/** Sets a switch of the module panel the way the user does: open the panel, tap the switch, close. */
final class Panel {
    private Panel() {
    }

    static void set(Activity activity, String title, boolean on) {
        AppConfig.openSettings(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Switch toggle = find(dialog.getWindow().getDecorView(), title);
        // A missing title fails the test at once instead of silently leaving the switch as it was.
        if (toggle == null) throw new AssertionError("no switch " + title);
        if (toggle.isChecked() != on) toggle.performClick();
        dialog.dismiss();
    }

    private static Switch find(View view, String title) {
        // Matching is on content description, not visible text, and the search is depth-first, so
        // the first switch found in child order wins.
        if (view instanceof Switch && title.contentEquals(view.getContentDescription())) return (Switch) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
