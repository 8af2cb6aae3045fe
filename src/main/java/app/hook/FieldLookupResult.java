/*
 * Wraps a Field that may be null, so a missed lookup can still be stored as a non-null cache
 * value.
 */
package app.hook;

import java.lang.reflect.Field;

/**
 * Holds one reflected field; the reference never changes after construction.
 */
public final class FieldLookupResult {
    public final Field field;

    public FieldLookupResult(Field field) {
        this.field = field;
    }

}
