/*
 * Immutable bundle of three reflected Field handles and an enabled flag, passed around as one
 * value with no logic of its own.
 */
package app.hook;

import java.lang.reflect.Field;

public final class HookFields {
    public final boolean enabled;
    public final Field seriesField;
    public final Field vidField;
    public final Field postField;

    public HookFields(boolean enabled, Field seriesField, Field vidField, Field postField) {
        this.enabled = enabled;
        this.seriesField = seriesField;
        this.vidField = vidField;
        this.postField = postField;
    }
}
