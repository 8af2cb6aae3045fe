/*
 * Depth-first lookups over a view tree, usually the latest dialog's decor view: by class, by exact
 * text, and by the settings panel's row layout. In that layout the title and subtitle sit inside
 * the row's first child and the switch is its second child. Each search returns the first match in
 * child order, or null.
 */
package app.hook;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Finds the module's panel and sheet views the way a user sees them: by their text. */
final class SheetViews {
    private SheetViews() {
    }

    static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * The view itself is checked first, so a root of the wanted type is returned as it is.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The switch row whose title reads text: title and subtitle in its first child, the switch second. */
    static ViewGroup row(View root, String title) {
        // Two getParent steps go from the title to its title/subtitle group and then to the row. A
        // missing title throws NullPointerException here rather than returning null.
        return (ViewGroup) withText(root, title).getParent().getParent();
    }

    static String subtitle(ViewGroup row) {
        // The subtitle is child 1 of the row's first child; the row's other children are not read.
        return ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).getText().toString();
    }
}
