/*
 * Overwrites the view's whole padding with the bar insets each time insets are dispatched, so
 * padding set earlier is lost. The insets are returned as received, so children still get them.
 */
package app.ui;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the tribute page's root by the system bars: kind 2 reads the API 30 inset types, kind 3 the
 * legacy system window insets.
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public WindowInsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Every kind other than 2 takes the legacy path.
        if (this.kind == 2) {
            Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        } else {
            view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
