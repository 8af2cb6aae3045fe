/*
 * Holds a shared singleton and an AtomicBoolean initialisation flag that starts false.
 */
package app.hook;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagHolder {

    public static final FlagHolder instance = new FlagHolder();
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
