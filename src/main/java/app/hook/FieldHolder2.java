package app.hook;

import java.lang.reflect.Field;

/**
 * Holds one reflected field; the reference never changes after construction.
 */
public final class FieldHolder2 {
    public final Field field;

    public FieldHolder2(Field field) {
        this.field = field;
    }

}
