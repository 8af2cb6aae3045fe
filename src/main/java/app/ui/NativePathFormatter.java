/*
 * Formats by string concatenation, so a null key or value prints as "null". An argument that is
 * not a Map.Entry throws ClassCastException.
 */
package app.ui;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Turns one native-path entry of the coverage report into its text, "key=path" (kind 29, the only
 * kind constructed).
 */
public final class NativePathFormatter implements Function1 {
    public final int kind;

    public NativePathFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        return entry.getKey() + "=" + entry.getValue();
    }
}
