package app.hook;

import java.lang.reflect.Field;

/**
 * Immutable holder for an enabled flag and three reflected fields, all fixed at construction.
 */
public final class HookFields {
    public final boolean enabled;
    public final Field activityField;
    public final Field threadField;
    public final Field handlerField;

    public HookFields(boolean enabled, Field activityField, Field threadField, Field handlerField) {
        this.enabled = enabled;
        this.activityField = activityField;
        this.threadField = threadField;
        this.handlerField = handlerField;
    }
}
