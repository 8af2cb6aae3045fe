/*
 * Simulated user actions for the tests: flipping a panel switch, tapping a dialog row, building
 * touch events and letting main-looper time pass. turn and tap both search the dialog's view tree
 * depth-first with find.
 */
package xyz.minevo.hongguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

import app.hook.AppConfig;

/** The user's part in the tests: taps on the module's panel rows, touch events, time passing. */
final class HostUi {
    private HostUi() {
    }

    /** Opens the module panel on activity and turns the switch row titled title on or off. */
    static void turn(Activity activity, String title, boolean on) {
        // The activity form opens the panel itself and works on the latest dialog, then dismisses
        // it and idles 500 ms.
        AppConfig.openSettings(activity);
        Dialog panel = ShadowDialog.getLatestDialog();
        turn(panel, title, on);
        panel.dismiss();
        idle(500);
    }

    static void turn(Dialog dialog, String title, boolean on) {
        // Switches are found by content description, not by text; if none matches, toggle is null
        // and the next line throws.
        Switch toggle = (Switch) find(dialog.getWindow().getDecorView(), v -> v instanceof Switch && title.contentEquals(v.getContentDescription()));
        // Clicking only on a mismatch leaves a switch that is already in the wanted state alone.
        if (toggle.isChecked() != on) {
            toggle.performClick();
        }
    }

    /** Taps the row that holds the text in the dialog. */
    static void tap(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        // Climbs from the text view to the nearest ancestor with a click listener, and that
        // ancestor is what gets clicked.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    static View find(View view, Predicate<View> which) {
        if (which.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A touch at (x, y) whose gesture started at downTime, at time (both offsets from now). */
    static MotionEvent touch(int action, long downTime, long time, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both offsets are added to the current uptime: downTime -100 and time 0 give an event
        // happening now, in a gesture that began 100 ms ago.
        return MotionEvent.obtain(now + downTime, now + time, action, x, y, 0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
