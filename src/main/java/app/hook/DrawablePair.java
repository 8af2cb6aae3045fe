/*
 * Holds a replaceable drawable together with a fixed ColorDrawable that is set once at
 * construction.
 */
package app.hook;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class DrawablePair {
    public final ColorDrawable colorDrawable;
    public Drawable drawable;

    public DrawablePair(Drawable drawable, ColorDrawable colorDrawable) {
        this.drawable = drawable;
        this.colorDrawable = colorDrawable;
    }
}
