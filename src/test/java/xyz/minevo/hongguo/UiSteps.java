/*
 * Provides the shared steps for these host tests. Some act as the user, tapping switches, rows and
 * sliders in the module's panel and sheets. Others act as the host, calling onLayout or a View
 * setter through XposedFramework.call so the hooks run. The lookups walk the view tree depth-first
 * and return the first match in child order. Each acting step ends with idle(), which advances the
 * main looper's clock, so any work the module posts or delays has run before the test checks the
 * result.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.Function;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.hook.AppConfig;
import app.hook.ExpandableCard;

/** The user's taps on the module's panel and sheets, and the host's calls through the framework. */
final class UiSteps {
    private UiSteps() {
    }

    static void idle() {
        // Advances the clock by 500 ms and runs everything due by then, delayed tasks included.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // The host lays a view out; the call goes through the framework.
    static void layout(View view) throws Throwable {
        // getDeclaredMethod on the runtime class: onLayout must be declared by that exact class,
        // not by a superclass.
        Method onLayout = view.getClass().getDeclaredMethod("onLayout", boolean.class, int.class, int.class, int.class, int.class);
        // The bounds are always 0, 0, 1080, 160, with changed set to true.
        XposedFramework.call(onLayout, view, true, 0, 0, 1080, 160);
        idle();
    }

    // The host calls a View method with one argument; the call goes through the framework.
    static void call(String name, Class<?> type, View view, Object value) throws Throwable {
        // The method must be declared on View itself with exactly this one parameter type.
        XposedFramework.call(View.class.getDeclaredMethod(name, type), view, value);
        idle();
    }

    // The user drags a slider to a value.
    static void drag(SeekBar slider, int progress) throws Exception {
        Method internal = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        internal.setAccessible(true);
        // fromUser is true, unlike with setProgress, so listeners see a change made by the user;
        // the last argument is false.
        internal.invoke(slider, progress, true, false);
        idle();
    }

    static View openPanel(Activity activity) {
        AppConfig.openSettings(activity);
        idle();
        return latestSheet();
    }

    static View latestSheet() {
        // The decor view of the most recently shown dialog, which is the sheet the last tap
        // opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // Taps a row's switch until it shows the wanted state.
    static void set(View root, String title, boolean on) {
        Switch toggle = switchOf(root, title);
        assertNotNull(title, toggle);
        // Taps only when the state differs, so calling this with the current state does nothing.
        if (toggle.isChecked() != on) {
            toggle.performClick();
            idle();
        }
        // Fails with the title as its message if the tap did not leave the wanted state.
        assertEquals(title, on, toggle.isChecked());
    }

    static View card(View root, String title) {
        // Climbs from the title's view to its enclosing ExpandableCard. A missing title or a
        // missing card ends in an exception, not a null.
        View view = text(root, title);
        while (!(view instanceof ExpandableCard)) view = (View) view.getParent();
        return view;
    }

    static Switch switchOf(View root, String title) {
        // Switches are matched by content description, not by their text.
        if (root instanceof Switch && title.contentEquals(root.getContentDescription())) return (Switch) root;
        return root instanceof ViewGroup ? child(root, v -> switchOf(v, title)) : null;
    }

    // The view showing the text, or the nearest one around it that takes a tap.
    static View text(View root, String text) {
        // Switches are skipped, so a title matches the row's label, not its toggle.
        if (root instanceof TextView && !(root instanceof Switch) && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof ExpandableCard)) view = (View) view.getParent();
            // Returns the nearest ancestor with a click listener below the card, so performClick
            // hits the row; without one, the text view itself is returned.
            return view.hasOnClickListeners() ? view : root;
        }
        return root instanceof ViewGroup ? child(root, v -> text(v, text)) : null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts, so the search may return the view it was given.
        if (type.isInstance(root)) return type.cast(root);
        return root instanceof ViewGroup ? child(root, v -> find(v, type)) : null;
    }

    static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /**
     * Tries the children in order and returns the first non-null result, or null if none matches.
     */
    private static <T> T child(View root, Function<View, T> search) {
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = search.apply(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
